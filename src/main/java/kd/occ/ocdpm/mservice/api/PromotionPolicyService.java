/*
 * Promotion calculation for one bill, given by entity name and primary key, returned either as
 * JSON or as the calculated lines.
 */
package kd.occ.ocdpm.mservice.api;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

import kd.occ.ocbase.common.entity.PromotionDetailParams;

/**
 *@Description 单据促销政策计算服务
 **/
public interface PromotionPolicyService {
    JSONArray calculateBillPromotionPolicyResult(String billEntity, long pkValue);

    List<PromotionDetailParams> getPromotionPolicyCalculateResults(String billEntity, long pkValue);
}
