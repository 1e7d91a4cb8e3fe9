/*
 * Answers promotion item queries: the JSON request is parsed into PromtionItemParamVO and
 * validated by checkParamValid, and PromoteItemServiceHelper then returns the matching promotion
 * items. Success and KDBizException failures are both wrapped in a ResultMessage and converted to
 * a JSONObject. Other exceptions are not caught and propagate to the caller.
 */
package kd.occ.ocdpm.mservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.occ.ocbase.common.pojo.PromotionItemVo;
import kd.occ.ocbase.common.pojo.PromtionItemParamVO;
import kd.occ.ocdpm.business.promotionitem.PromoteItemServiceHelper;
import kd.occ.ocdpm.common.model.result.ResultMessage;
import kd.occ.ocdpm.mservice.api.PromotionItemQueryService;

import org.apache.commons.collections.CollectionUtils;

/**
 *@Description 促销商品查询服务接口
 **/
public class PromotionItemQueryServiceImpl implements PromotionItemQueryService {

    private Log logger = LogFactory.getLog(PromotionItemQueryServiceImpl.class);

    @Override
    public JSONObject promotionItemSearch(String paramJson) {

        logger.info("促销商品查询入参:" + paramJson);

        //构建返回报文
        ResultMessage<Object> result = new ResultMessage<>();
        try {
            //转换入参
            PromtionItemParamVO promtionItemParamVO = JSON.parseObject(paramJson, PromtionItemParamVO.class);

            //校验参数格式
            checkParamValid(promtionItemParamVO);

            // This is reached only after validation has passed, and the helper's list becomes the
            // success payload.
            List<PromotionItemVo> promotionItemVoList = PromoteItemServiceHelper.getMatchPromotionPolicyVOList(promtionItemParamVO);

            result.success(promotionItemVoList);
            return (JSONObject) JSON.toJSON(result);

        } catch (KDBizException e) {
            logger.error("促销商品查询接口失败:" + e);
            result.fail(e.getMessage());
            return (JSONObject) JSON.toJSON(result);
        }


    }

    /**
     * Throws a KDBizException with a localized message at the first rule that is broken, and
     * returns normally when the parameters are usable.
     */
    private void checkParamValid(PromtionItemParamVO param) {

        if (param == null) {
            throw new KDBizException(ResManager.loadKDString("促销商品查询参数转换失败。", "PromotionItemQueryServiceImpl_0", "occ-ocdpm-mservice"));
        }
        // Exactly one of the customer and order-channel lists must be non-empty.
        boolean customerEmpty = CollectionUtils.isEmpty(param.getCustomIdList());
        // CollectionUtils.isEmpty treats null and empty lists alike, so an absent list counts as
        // not provided.
        boolean channelEmpty = CollectionUtils.isEmpty(param.getOrderChannelIdList());

        //不能二者都存在
        if (!customerEmpty && !channelEmpty) {
            throw new KDBizException(ResManager.loadKDString("客户跟订货渠道不能同时必填。", "PromotionItemQueryServiceImpl_1", "occ-ocdpm-mservice"));

        }
        //但是必须二者有其一
        if (channelEmpty && customerEmpty) {
            throw new KDBizException(ResManager.loadKDString("客户跟订货渠道至少一个必填。", "PromotionItemQueryServiceImpl_2", "occ-ocdpm-mservice"));
        }

        Date beginTime = param.getBeginTime();
        Date endTime = param.getEndTime();
        // The time range is optional, but a half-given range, such as a begin time with no end
        // time, is rejected.
        if ((beginTime != null && endTime == null) || (beginTime == null && endTime != null)) {
            throw new KDBizException(ResManager.loadKDString("开始时间跟结束时间需同时存在。", "PromotionItemQueryServiceImpl_3", "occ-ocdpm-mservice"));
        }
        // Equal begin and end times pass, because only a begin time strictly after the end time
        // fails.
        if ((beginTime != null && endTime != null) &&
                (beginTime.after(endTime))) {
            throw new KDBizException(ResManager.loadKDString("开始时间不能晚于结束时间。", "PromotionItemQueryServiceImpl_4", "occ-ocdpm-mservice"));
        }

        List<Long> itemList = param.getItemIdList();
        List<Long> materialList = param.getMaterialIdList();
        // The item and material lists are mutually exclusive, but unlike customer and channel both
        // may be empty.
        if (CollectionUtils.isNotEmpty(itemList) && CollectionUtils.isNotEmpty(materialList)) {
            throw new KDBizException(ResManager.loadKDString("商品跟物料互斥,只能填一个。", "PromotionItemQueryServiceImpl_5", "occ-ocdpm-mservice"));
        }

    }
}
