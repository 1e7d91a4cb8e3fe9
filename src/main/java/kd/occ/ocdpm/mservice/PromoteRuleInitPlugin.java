/*
 * Runs after an upgrade SQL script and rebuilds the promotion matching rule data through
 * PromoteRuleInitHelper inside a new transaction of its own. The upgrade result is marked
 * successful, or failed with the exception message, and an application log entry records the same
 * outcome. The log entry is written in the finally block, so it is added whether the helper
 * succeeds or throws.
 */
package kd.occ.ocdpm.mservice;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.form.upgrade.AbstractUpgradePlugin;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.ServiceFactory;
import kd.bos.service.upgrade.UpgradeResult;
import kd.occ.ocdpm.business.helper.PromoteRuleInitHelper;

/**
 *@Description 初始化促销匹配规则
 **/
public class PromoteRuleInitPlugin extends AbstractUpgradePlugin {
    private static Log log = LogFactory.getLog(PromoteRuleInitPlugin.class);

    @Override
    public UpgradeResult afterExecuteSql(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult upgradeResult = super.afterExecuteSql(ver, iteration, dbKey, sqlFileName);
        AppLogInfo appLogInfo = new AppLogInfo();
        appLogInfo.setBizAppID("ocdpm");
        appLogInfo.setBizObjID("ocdpm_pmt_rule");
        appLogInfo.setOpName(ResManager.loadKDString("初始化促销匹配规则", "PromoteRuleInitPlugin_0", "occ-ocdpm-mservice"));
        // requiresNew opens a separate transaction, so a rollback here is confined to the helper's
        // data changes.
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                PromoteRuleInitHelper.updateInitPromoteRules();
                upgradeResult.setSuccess(Boolean.TRUE);
                appLogInfo.setOpDescription(ResManager.loadKDString("初始化促销匹配规则数据升级成功", "PromoteRuleInitPlugin_1", "occ-ocdpm-mservice"));

            } catch (Exception ex) {
                log.error(ex);
                // Marking the rollback instead of rethrowing lets the method still return a
                // result, flagged as failed, to the upgrade caller.
                txHandle.markRollback();
                upgradeResult.setSuccess(Boolean.FALSE);
                appLogInfo.setOpDescription(ex.getMessage());
            } finally {
                //记录升级操作结果日志
                ILogService service = ServiceFactory.getService(ILogService.class);
                // The log is added whether or not the helper threw.
                service.addLog(appLogInfo);
            }
        }
        return upgradeResult;
    }

}
