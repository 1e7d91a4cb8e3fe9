/*
 * One group item of a matched promotion policy with its material, as the item search returns it.
 */
package kd.occ.ocbase.common.pojo;

import lombok.Data;

/**
 *@Description 促销商品
 **/
@Data
public class PromotionItemVo {
    private Long promotionId;
    private String promotionName;
    private Long itemId;
    private Long materialId;
}
