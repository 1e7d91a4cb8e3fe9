/*
 * One bill entry line given to promotion calculation; the calculation writes the matched promotion
 * and discount amount back onto it.
 */
package kd.occ.ocbase.common.entity;

import java.math.BigDecimal;

import lombok.Data;

/**
 *@Description 促销计算明细入参及结果
 **/
@Data
public class PromotionDetailParams {
    private Long entryId;
    private Long itemId;
    private BigDecimal qty;
    private BigDecimal price;
    private Long promotionId;
    private BigDecimal discountAmount;
    private int resultSeq;
}
