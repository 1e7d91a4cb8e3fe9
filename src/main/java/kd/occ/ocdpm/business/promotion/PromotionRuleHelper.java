/*
 * Picks the promotion matching rule for a bill entity and throws a business exception when there
 * is none.
 */
package kd.occ.ocdpm.business.promotion;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 *@Description 促销匹配规则
 **/
public class PromotionRuleHelper {

    /**
     * 按单据实体匹配促销规则
     */
    public static DynamicObject getMatchPromotionRule(String billEntity, long pkValue) {
        DynamicObject[] rules = BusinessDataServiceHelper.load("ocdpm_pmt_rule", "id,billentity,promlink,entryentity",
                new QFilter[]{new QFilter("billentity", "=", billEntity)});
        if (rules.length == 0) {
            throw new KDBizException(String.format(ResManager.loadKDString("单据%s未匹配到促销规则。", "PromotionRuleHelper_0", "occ-ocdpm-business"), billEntity));
        }
        // When several rules share the bill entity, the first one loaded is returned.
        return rules[0];
    }
}
