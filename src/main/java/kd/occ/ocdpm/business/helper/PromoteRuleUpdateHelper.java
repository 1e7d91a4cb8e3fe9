/*
 * Adds a promotion-parameter mapping row to each rule that has no row for the combo field with id
 * EF_PROMOTIONPARAMID, and then saves all rules. It reuses PromoteRuleInitHelper.addRuleEntry, so
 * the new row copies that field's default bill field.
 */
package kd.occ.ocdpm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocbase.common.pagemodel.OcdpmPromotionRule;

/**
 *@Description 初始化促销匹配规则增加入参字段映射
 **/
public class PromoteRuleUpdateHelper {

    /**
     * 未映射促销参数的促销匹配规则，增加促销参数映射
     */
    public static void updateInitPromoteRules() {
        // 促销参数字段不存在时升级失败
        DynamicObject comboField = BusinessDataServiceHelper.loadSingle(OcdpmPromotionRule.EF_PROMOTIONPARAMID, "ocdpm_pmt_combofield");
        // The combo field is loaded before any rule is looked at, so if loadSingle throws, no rule
        // has been given a row.
        DynamicObject[] rules = BusinessDataServiceHelper.load("ocdpm_pmt_rule", "id,entryentity", null);
        for (DynamicObject rule : rules) {
            // A row counts as mapped when its combo field id equals EF_PROMOTIONPARAMID, whatever
            // bill field it points to.
            boolean mapped = rule.getDynamicObjectCollection("entryentity").stream()
                    .anyMatch(p -> OcdpmPromotionRule.EF_PROMOTIONPARAMID.equals(p.getDynamicObject("combofield").getLong("id")));
            if (!mapped) {
                PromoteRuleInitHelper.addRuleEntry(rule, comboField);
            }
        }
        SaveServiceHelper.save(rules);
    }
}
