/*
 * Reads the multi-promotion strategy configured for a sales organization from the channel
 * deployment rows.
 */
package kd.occ.ocbase.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 *@Description 渠道配置
 **/
public class ChannelDeployUtil {

    /**
     * 销售组织的多促销策略，无配置返回null
     */
    public static String getMultyPromotionStrategy(Long saleOrgId) {
        DynamicObject[] deploys = BusinessDataServiceHelper.load("ocdbd_channeldeploy", "saleorg,multypromotionstrategy",
                new QFilter[]{new QFilter("saleorg.id", "=", saleOrgId)});
        // When an organization has several deployment rows, only the first row's strategy is used.
        return deploys.length == 0 ? null : deploys[0].getString("multypromotionstrategy");
    }
}
