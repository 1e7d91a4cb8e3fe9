/*
 * Fills promotion matching rules that have no entry rows with one mapping row per combo field, and
 * then saves all rules. Each new row points at its combo field and copies that field's default
 * bill field path.
 */
package kd.occ.ocdpm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 *@Description 初始化促销匹配规则
 **/
public class PromoteRuleInitHelper {

    /**
     * 分录为空的促销匹配规则，按入参字段各加一行映射
     */
    public static void updateInitPromoteRules() {
        DynamicObject[] comboFields = BusinessDataServiceHelper.load("ocdpm_pmt_combofield", "id,number,billfield", null);
        DynamicObject[] rules = BusinessDataServiceHelper.load("ocdpm_pmt_rule", "id,entryentity", null);
        for (DynamicObject rule : rules) {
            // A rule that already has any row is left as it is, so running this again does not
            // duplicate rows on rules it filled before.
            if (rule.getDynamicObjectCollection("entryentity").isEmpty()) {
                for (DynamicObject comboField : comboFields) {
                    addRuleEntry(rule, comboField);
                }
            }
        }
        // Every loaded rule is saved, including rules that were not changed.
        SaveServiceHelper.save(rules);
    }

    /**
     * 规则增加一行入参字段映射，取字段默认的单据字段
     */
    public static void addRuleEntry(DynamicObject rule, DynamicObject comboField) {
        DynamicObject entry = rule.getDynamicObjectCollection("entryentity").addNew();
        entry.set("combofield", comboField);
        entry.set("billfield", comboField.getString("billfield"));
    }
}
