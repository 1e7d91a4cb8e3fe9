/*
 * Runs after an upgrade SQL script and adds input-parameter field mappings to the promotion
 * matching rules through PromoteRuleUpdateHelper, using a new transaction of its own. Success or
 * failure is set on the returned upgrade result. The same outcome goes into an application log
 * entry, which the finally block writes after the helper has either completed or failed with the
 * exception message as its description.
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
import kd.occ.ocdpm.business.helper.PromoteRuleUpdateHelper;

/**
 *@Description 初始化促销匹配规则增加入参字段映射
 **/
public class PromoteRuleUpdatePlugin extends AbstractUpgradePlugin {
    private static Log log = LogFactory.getLog(PromoteRuleUpdatePlugin.class);

    @Override
    public UpgradeResult afterExecuteSql(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult upgradeResult = super.afterExecuteSql(ver, iteration, dbKey, sqlFileName);
        AppLogInfo appLogInfo = new AppLogInfo();
        appLogInfo.setBizAppID("ocdpm");
        appLogInfo.setBizObjID("ocdpm_pmt_rule");
        appLogInfo.setOpName(ResManager.loadKDString("初始化促销匹配规则增加入参字段映射", "PromoteRuleUpdatePlugin_0", "occ-ocdpm-mservice"));
        // A separate transaction keeps a rollback limited to what PromoteRuleUpdateHelper changed.
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                PromoteRuleUpdateHelper.updateInitPromoteRules();
                upgradeResult.setSuccess(Boolean.TRUE);
                appLogInfo.setOpDescription(ResManager.loadKDString("初始化促销匹配规则增加入参字段映射数据升级成功", "PromoteRuleUpdatePlugin_1", "occ-ocdpm-mservice"));

            } catch (Exception ex) {
                log.error(ex);
                // The exception is swallowed after the rollback mark, so the caller sees failure
                // only through the returned result.
                txHandle.markRollback();
                upgradeResult.setSuccess(Boolean.FALSE);
                appLogInfo.setOpDescription(ex.getMessage());
            } finally {
                //记录升级操作结果日志
                ILogService service = ServiceFactory.getService(ILogService.class);
                // Reached on both paths.
                service.addLog(appLogInfo);
            }
        }
        return upgradeResult;
    }

}
