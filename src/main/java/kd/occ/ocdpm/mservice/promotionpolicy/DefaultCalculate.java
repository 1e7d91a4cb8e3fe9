/*
 * Applies a group's discount rate to each of its lines when their combined quantity reaches the
 * group's minimum, and returns a single result list or no list.
 */
package kd.occ.ocdpm.mservice.promotionpolicy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import kd.occ.ocbase.common.entity.PromotionDetailParams;
import kd.occ.ocdpm.common.entity.CalculatePromotionVo;

/**
 *@Description 默认促销计算：分组数量达到起订量时按折扣计算优惠金额
 **/
public class DefaultCalculate implements CalculateDispatcher {

    @Override
    public List<List<PromotionDetailParams>> execute(List<PromotionDetailParams> details, CalculatePromotionVo vo) {
        BigDecimal totalQty = details.stream().map(PromotionDetailParams::getQty).reduce(BigDecimal.ZERO, BigDecimal::add);
        // Quantities 4 and 6 against a minQty of 10 pass, because only a total below minQty is
        // rejected.
        if (details.isEmpty() || totalQty.compareTo(vo.getMinQty()) < 0) {
            return List.of();
        }
        for (PromotionDetailParams detail : details) {
            detail.setPromotionId(vo.getPolicyId());
            // The lines are changed in place; for example, quantity 3 at price 9.99 with discount
            // 0.15 gives 4.4955, which rounds half-up to 4.50.
            detail.setDiscountAmount(detail.getQty().multiply(detail.getPrice()).multiply(vo.getDiscount()).setScale(2, RoundingMode.HALF_UP));
        }
        return List.of(details);
    }
}
