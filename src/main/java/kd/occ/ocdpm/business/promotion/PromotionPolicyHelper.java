/*
 * Finds the promotion policies that apply to a calculation input. The query narrows by sales
 * organization and promotion link. The loaded policies are then kept only when the business date
 * lies within their period and the customer appears in their customer rows. When the rule maps a
 * promotion parameter, the policy's parameter must also match.
 */
package kd.occ.ocdpm.business.promotion;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocdpm.common.entity.PromotionInParam;

/**
 *@Description 促销政策匹配
 **/
public class PromotionPolicyHelper {

    /**
     * 按销售组织、促销环节、业务日期、客户匹配促销政策；规则映射了促销参数时，促销参数也须相同
     */
    public static DynamicObject[] getMatchPromotionPolicyList(PromotionInParam inParam, String promotionLink, boolean isRuleEntryConfigPromParam) {
        QFilter[] filters = {new QFilter("saleorg.id", "=", inParam.getSaleOrgId()), new QFilter("promlink", "=", promotionLink)};
        Date bizDate = inParam.getBizDate();
        return Arrays.stream(BusinessDataServiceHelper.load("ocdpm_promotion", "id,priority,groupentry", filters))
                .filter(p -> !bizDate.before(p.getDate("begindate")) && !bizDate.after(p.getDate("enddate")))
                .filter(p -> p.getDynamicObjectCollection("customerentry").stream()
                        .anyMatch(c -> Objects.equals(inParam.getCustomerId(), c.getDynamicObject("customer").getLong("id"))))
                .filter(p -> !isRuleEntryConfigPromParam || Objects.equals(inParam.getPromotionParamId(), idOf(p.getDynamicObject("promotionparam"))))
                .toArray(DynamicObject[]::new);
    }

    /**
     * A policy with no promotion parameter gives null, which matches only an input whose
     * promotionParamId is also null.
     */
    private static Long idOf(DynamicObject reference) {
        return reference == null ? null : reference.getLong("id");
    }
}
