/*
 * Turns matched promotion policies into one calculation object for each group row, and prepares
 * the bill lines that each group works on. First the lines with a positive quantity are kept. Then
 * each group gets its own copy of the lines for its item. Because of the copies, a calculation can
 * write a promotion and a discount onto its lines without changing what other groups see.
 */
package kd.occ.ocdpm.business.promotion;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.occ.ocbase.common.entity.PromotionDetailParams;
import kd.occ.ocdpm.common.entity.CalculatePromotionVo;

/**
 *@Description 促销政策分组计算
 **/
public class PromotionCalculateHelper {

    /**
     * 每个政策分组一个计算对象
     */
    public static List<CalculatePromotionVo> buildCalculatePromotionVoList(DynamicObject[] promotionPolicyList, String promotionLink) {
        List<CalculatePromotionVo> voList = new ArrayList<>();
        for (DynamicObject policy : promotionPolicyList) {
            // A policy with no group rows adds nothing; two policies with two groups each give
            // four objects.
            for (DynamicObject group : policy.getDynamicObjectCollection("groupentry")) {
                CalculatePromotionVo vo = new CalculatePromotionVo();
                vo.setPriority(policy.getLong("priority"));
                vo.setPolicyId(policy.getLong("id"));
                vo.setGroupPrioritydetail(group.getLong("grouppriority"));
                vo.setPromoteObjId(group.getDynamicObject("promoteobj").getLong("id"));
                vo.setItemId(group.getDynamicObject("item").getLong("id"));
                vo.setMinQty(group.getBigDecimal("minqty"));
                vo.setDiscount(group.getBigDecimal("discount"));
                voList.add(vo);
            }
        }
        return voList;
    }

    /**
     * 数量大于0的明细参与促销
     */
    public static List<PromotionDetailParams> getParamsDetails(List<PromotionDetailParams> detailParams, String promotionLink) {
        // A line whose quantity is null, zero or negative is dropped; for example, quantities 5, 0
        // and null keep only the line with 5.
        return detailParams.stream().filter(d -> d.getQty() != null && d.getQty().compareTo(BigDecimal.ZERO) > 0)
                .collect(Collectors.toList());
    }

    /**
     * 分组商品的明细副本，各分组的结果互不影响
     */
    public static List<PromotionDetailParams> getCalculateParamsDetails(CalculatePromotionVo vo, List<PromotionDetailParams> paramsDetails) {
        // Each copy is made by serializing the line to JSON and parsing it back, so setting fields
        // on the copy leaves the input line untouched.
        return paramsDetails.stream().filter(d -> Objects.equals(d.getItemId(), vo.getItemId()))
                .map(d -> JSON.parseObject(JSON.toJSONString(d), PromotionDetailParams.class)).collect(Collectors.toList());
    }
}
