/*
 * One policy group to calculate, carrying its priorities, promotion object, item, minimum quantity
 * and discount rate.
 */
package kd.occ.ocdpm.common.entity;

import java.math.BigDecimal;

import lombok.Data;

/**
 *@Description 需要计算的促销政策分组
 **/
@Data
public class CalculatePromotionVo {
    private long priority;
    private long policyId;
    private long groupPrioritydetail;
    private long promoteObjId;
    private long itemId;
    private BigDecimal minQty;
    private BigDecimal discount;
}
