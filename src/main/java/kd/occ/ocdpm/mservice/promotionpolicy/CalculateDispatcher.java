package kd.occ.ocdpm.mservice.promotionpolicy;

import java.util.List;

import kd.occ.ocbase.common.entity.PromotionDetailParams;
import kd.occ.ocdpm.common.entity.CalculatePromotionVo;

/**
 *@Description 促销分组计算插件
 **/
public interface CalculateDispatcher {

    /**
     * 计算分组，每个结果一个明细列表
     */
    List<List<PromotionDetailParams>> execute(List<PromotionDetailParams> details, CalculatePromotionVo vo);
}
