/*
 * Promotion item search that takes a JSON query and returns a JSON reply.
 */
package kd.occ.ocdpm.mservice.api;

import com.alibaba.fastjson.JSONObject;

/**
 *@Description 促销商品查询服务
 **/
public interface PromotionItemQueryService {
    JSONObject promotionItemSearch(String paramJson);
}
