/*
 * Lists the group items of the promotion policies that match an item search. A policy is kept when
 * one of the given customer ids or order channel ids appears in its rows. When a begin time is
 * given, the policy's period must also overlap the requested period. Each group item of a kept
 * policy is then returned unless a given item list or material list leaves it out.
 */
package kd.occ.ocdpm.business.promotionitem;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.pojo.PromotionItemVo;
import kd.occ.ocbase.common.pojo.PromtionItemParamVO;

import org.apache.commons.collections4.CollectionUtils;

/**
 *@Description 促销商品查询
 **/
public class PromoteItemServiceHelper {

    /**
     * 适用于客户或订货渠道、且期间相交的促销政策的分组商品
     */
    public static List<PromotionItemVo> getMatchPromotionPolicyVOList(PromtionItemParamVO param) {
        List<PromotionItemVo> itemVoList = new ArrayList<>();
        for (DynamicObject policy : BusinessDataServiceHelper.load("ocdpm_promotion", "id,name,begindate,enddate,groupentry", null)) {
            // holds is false for an empty list, so when neither customers nor channels are given,
            // no policy is kept.
            if (!holds(policy, "customerentry", "customer", param.getCustomIdList())
                    && !holds(policy, "channelentry", "orderchannel", param.getOrderChannelIdList())) {
                continue;
            }
            // The periods overlap unless the policy ends before beginTime or starts after endTime,
            // so touching ends pass; endTime is expected to be set whenever beginTime is.
            if (param.getBeginTime() != null && (policy.getDate("enddate").before(param.getBeginTime())
                    || policy.getDate("begindate").after(param.getEndTime()))) {
                continue;
            }
            for (DynamicObject group : policy.getDynamicObjectCollection("groupentry")) {
                DynamicObject item = group.getDynamicObject("item");
                long itemId = item.getLong("id");
                long materialId = item.getDynamicObject("material").getLong("id");
                // The test gets item 401 alone for customer 301 by adding material 501, while an
                // empty list lets every group item through.
                if (!passes(param.getItemIdList(), itemId) || !passes(param.getMaterialIdList(), materialId)) {
                    continue;
                }
                PromotionItemVo itemVo = new PromotionItemVo();
                itemVo.setPromotionId(policy.getLong("id"));
                itemVo.setPromotionName(policy.getString("name"));
                itemVo.setItemId(itemId);
                itemVo.setMaterialId(materialId);
                itemVoList.add(itemVo);
            }
        }
        return itemVoList;
    }

    // 未给id列表或id在列表中
    private static boolean passes(List<Long> ids, long id) {
        return CollectionUtils.isEmpty(ids) || ids.contains(id);
    }

    // 分录中是否有所给id之一的基础资料
    private static boolean holds(DynamicObject policy, String entryName, String field, List<Long> ids) {
        return CollectionUtils.isNotEmpty(ids) && policy.getDynamicObjectCollection(entryName).stream()
                .anyMatch(row -> ids.contains(row.getDynamicObject(field).getLong("id")));
    }
}
