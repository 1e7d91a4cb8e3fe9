/*
 * Computes promotion results for one bill. A promotion rule is matched for the bill entity and
 * key, input parameters are built from it, and the matching policies are fetched and expanded into
 * policy groups. The groups are sorted by priority, policy id and group priority, and each group
 * is computed by a plugin chosen by its promote object id, with DefaultCalculate as the fallback.
 * In priority mode, isNeedCalculate and recordCalculateResult share two maps that limit
 * computation to the first priority level that yields results and, within a policy, to the group
 * recorded first. Every result carries a sequence number that runs across the whole bill.
 */
package kd.occ.ocdpm.mservice.promotionpolicy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.occ.ocbase.common.entity.PromotionDetailParams;
import kd.occ.ocbase.common.pagemodel.OcdpmPromotionRule;
import kd.occ.ocbase.common.util.ChannelDeployUtil;
import kd.occ.ocdpm.business.promotion.PromotionCalculateHelper;
import kd.occ.ocdpm.business.promotion.PromotionParamHelper;
import kd.occ.ocdpm.business.promotion.PromotionPolicyHelper;
import kd.occ.ocdpm.business.promotion.PromotionRuleHelper;
import kd.occ.ocdpm.common.entity.CalculatePromotionVo;
import kd.occ.ocdpm.common.entity.PromotionInParam;
import kd.occ.ocdpm.mservice.api.PromotionPolicyService;

import org.apache.commons.collections4.CollectionUtils;

public class PromotionPolicyServiceImpl implements PromotionPolicyService {
    private static Log logger = LogFactory.getLog(PromotionPolicyServiceImpl.class);

    /**
     * 计算单据促销政策
     */
    @Override
    public JSONArray calculateBillPromotionPolicyResult(String billEntity, long pkValue) {

        //促销计算
        List<PromotionDetailParams> calculateList = getPromotionPolicyCalculateResults(billEntity, pkValue);
        // The detail list is round-tripped through a JSON string, so the caller gets a fastjson
        // JSONArray instead of PromotionDetailParams instances.
        return JSONArray.parseArray(JSON.toJSONString(calculateList));
    }

    @Override
    public List<PromotionDetailParams> getPromotionPolicyCalculateResults(String billEntity, long pkValue) {
        // 匹配促销规则
        DynamicObject promotionRule = PromotionRuleHelper.getMatchPromotionRule(billEntity, pkValue);
        // The rule's promlink value is passed to policy matching, group building and detail
        // filtering.
        String promotionLink = promotionRule.getString("promlink");

        // 构建促销政策入参
        PromotionInParam inputParams = PromotionParamHelper.buildPromotionRuleInputParams(promotionRule, billEntity, pkValue);

        //判断匹配规则是否有促销参数信息
        boolean isRuleEntryConfigPromParam = promotionRule.getDynamicObjectCollection("entryentity").stream()
                .anyMatch(p->OcdpmPromotionRule.EF_PROMOTIONPARAMID.equals(p.getDynamicObject("combofield").getLong("id")));

        // 计算匹配的促销政策
        return calculatePromotionPolicy(inputParams, promotionLink, isRuleEntryConfigPromParam);
    }

    /**
     * 计算促销政策
     *
     * @param inParam 入参
     * @return List<PromotionDetailParams> 输出参数
     */
    private static List<PromotionDetailParams> calculatePromotionPolicy(PromotionInParam inParam, String promotionLink,
                                                                        boolean isRuleEntryConfigPromParam) {
        // 检查必填参数
        PromotionParamHelper.checkParamsMustInput(inParam);

        // 获取匹配的促销政策
        DynamicObject[] policy = PromotionPolicyHelper.getMatchPromotionPolicyList(inParam, promotionLink, isRuleEntryConfigPromParam);

        // 匹配分组促销并计算
        return matchPromotionGroup(inParam, policy, promotionLink);
    }

    /**
     * 匹配分组促销
     *
     * @param inputParams         入参
     * @param promotionPolicyList 匹配的促销政策
     * @return List<PromotionDetailParams> 输出参数
     */
    private static List<PromotionDetailParams> matchPromotionGroup(PromotionInParam inputParams,
                                                                   DynamicObject[] promotionPolicyList, String promotionLink) {
        List<PromotionDetailParams> calculateResultList = new ArrayList<>(8);
        //需要匹配计算的分组集合
        List<CalculatePromotionVo> calculatePromotionVoList = PromotionCalculateHelper.buildCalculatePromotionVoList(promotionPolicyList, promotionLink);

        // 按照优先级，政策顺序，分组顺序排序取得计算的政策分组
        Comparator<CalculatePromotionVo> byPriority = Comparator.comparing(CalculatePromotionVo::getPriority);
        Comparator<CalculatePromotionVo> byPolicyId = Comparator.comparing(CalculatePromotionVo::getPolicyId);
        Comparator<CalculatePromotionVo> byGroupPriorityDetail = Comparator.comparing(CalculatePromotionVo::getGroupPrioritydetail);
        // The order matters because priority mode keeps only the first priority level that yields
        // results. Example: groups (priority 1, policy 5, group 2) and (1, 5, 1) run with (1, 5,
        // 1) first.
        calculatePromotionVoList.sort(byPriority.thenComparing(byPolicyId).thenComparing(byGroupPriorityDetail));

        // 过滤为促销板块所需要的入参
        List<PromotionDetailParams> paramsDetails = PromotionCalculateHelper.getParamsDetails(inputParams.getDetailParams(), promotionLink);

        // 记录每个计算结果的顺序，整单累计
        int seq = 1;
        // Maps a promote object id to the plugin name that calculatePluginResult turns into a
        // calculator.
        Map<Long, String> pluginMap = CalculatePluginDispatcher.getCalculatePluginMap();
        // Both maps are filled only in priority mode and only after a group yields results. They
        // hold the recorded priority level with its policy ids, and the group priority kept for
        // each policy.
        Map<Long/*priority*/, List<Long>/*promotionids*/> existPriorityPromotionIdMap = new HashMap<>();
        Map<Long/*promotionid*/, Long>/*groupPriority*/ existPromotionGroupPriorityMap = new HashMap<>();
        //判断当前是否是优先级模式
        boolean isEnablePriority = "P".equals(ChannelDeployUtil.getMultyPromotionStrategy(inputParams.getSaleOrgId()));
        for (CalculatePromotionVo vo : calculatePromotionVoList) {

            //判断当前计算开关
            if (!isNeedCalculate(isEnablePriority, vo, existPriorityPromotionIdMap, existPromotionGroupPriorityMap)) {
                // Groups at another priority level, or other groups of a policy that has already
                // been computed, are skipped here.
                continue;
            }
            //根据分组模式计算
            List<List<PromotionDetailParams>> result = calculatePluginResult(paramsDetails, vo, pluginMap);
            // 无计算结果则跳过
            if (CollectionUtils.isEmpty(result)) {
                // An empty result records nothing, so in priority mode a later group, even at a
                // lower priority, can still become the first one recorded.
                continue;
            }
            // 记录每个计算结果的顺序，整单累计
            for (List<PromotionDetailParams> paramList : result) {
                for (PromotionDetailParams param : paramList) {
                    param.setResultSeq(seq);
                }
                // Each inner list shares one sequence number. For example, a first group returning
                // two lists gives seq 1 and 2, and the next group's first list gets 3.
                seq++;
                calculateResultList.addAll(paramList);
            }
            //记录被计算过的促销政策信息
            recordCalculateResult(isEnablePriority, vo, existPriorityPromotionIdMap, existPromotionGroupPriorityMap);

        }

        return calculateResultList;
    }

    /**
     * 记录分组计算结果
     */
    private static void recordCalculateResult(boolean isEnablePriority, CalculatePromotionVo vo,
                                              Map<Long, List<Long>> existPriorityPromotionIdMap, Map<Long, Long> existPromotionGroupPriorityMap) {
        // Outside priority mode nothing is tracked and every group is computed.
        if (!isEnablePriority) {
            return;
        }
        // The first recorded group fixes the priority level for the rest of the loop. A group at
        // any other level is never recorded, since isNeedCalculate has already skipped it.
        if (existPriorityPromotionIdMap.isEmpty()) {
            List<Long> promotionIds = new ArrayList<>();
            promotionIds.add(vo.getPolicyId());
            existPriorityPromotionIdMap.put(vo.getPriority(), promotionIds);
            existPromotionGroupPriorityMap.put(vo.getPolicyId(), vo.getGroupPrioritydetail());
        } else if (existPriorityPromotionIdMap.containsKey(vo.getPriority())) {
            if (existPriorityPromotionIdMap.get(vo.getPriority()).contains(vo.getPolicyId())) {
                // A policy that is already listed keeps the group priority it was first recorded
                // with.
                return;
            }
            existPriorityPromotionIdMap.get(vo.getPriority()).add(vo.getPolicyId());
            existPromotionGroupPriorityMap.put(vo.getPolicyId(), vo.getGroupPrioritydetail());
        }
    }

    /**
     * 判断是否需要计算，优先级模式下只计算首个计算出结果的优先级，同一政策只计算已记录的分组
     */
    private static boolean isNeedCalculate(boolean isEnablePriority, CalculatePromotionVo vo, Map<Long, List<Long>> existPriorityPromotionIdMap,
                                           Map<Long, Long> existPromotionGroupPriorityMap) {
        //若优先级模式未启用或尚无计算记录，则直接返回true
        if (!isEnablePriority || existPriorityPromotionIdMap.isEmpty()) {
            // In priority mode every group is computed until some group has been recorded.
            return true;
        }
        //该优先级不是已计算的优先级，不需要计算
        if (!existPriorityPromotionIdMap.containsKey(vo.getPriority())) {
            // Example: after a priority 1 group has produced results, any priority 2 group returns
            // false here.
            return false;
        }
        List<Long> promotionids = existPriorityPromotionIdMap.get(vo.getPriority());
        //若当前政策已计算过，只有分组优先级与记录的相同时才需要计算
        if (promotionids.contains(vo.getPolicyId())) {

            if (vo.getGroupPrioritydetail() == existPromotionGroupPriorityMap.get(vo.getPolicyId())) {
                return true;
            }
            return false;

        }
        // A new policy at the recorded priority level is computed as well, and
        // recordCalculateResult then adds it to that level's list.
        return true;
    }

    /**
     * 根据分组模式计算
     */
    private static List<List<PromotionDetailParams>> calculatePluginResult(List<PromotionDetailParams> paramsDetails, CalculatePromotionVo vo, Map<Long, String> pluginMap) {

        //根据分组类型获取计算插件
        String plugin = pluginMap.get(vo.getPromoteObjId());
        CalculateDispatcher calculateDispatcher = (CalculateDispatcher) CalculatePluginDispatcher.toInstance(plugin);
        if (calculateDispatcher == null) {
            // When toInstance yields null, the group is computed by DefaultCalculate.
            calculateDispatcher = new DefaultCalculate();
        }
        //获取计算入参
        List<PromotionDetailParams> inParamList = PromotionCalculateHelper.getCalculateParamsDetails(vo, paramsDetails);
        return calculateDispatcher.execute(inParamList, vo);
    }

}
