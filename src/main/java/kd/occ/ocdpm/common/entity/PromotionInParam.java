/*
 * Head values read from the bill plus its entry lines; checkParamsMustInput requires sales
 * organization, business date and at least one line.
 */
package kd.occ.ocdpm.common.entity;

import java.util.Date;
import java.util.List;

import kd.occ.ocbase.common.entity.PromotionDetailParams;
import lombok.Data;

/**
 *@Description 促销政策计算入参
 **/
@Data
public class PromotionInParam {
    private Long saleOrgId;
    private Long customerId;
    private Long promotionParamId;
    private Date bizDate;
    private List<PromotionDetailParams> detailParams;
}
