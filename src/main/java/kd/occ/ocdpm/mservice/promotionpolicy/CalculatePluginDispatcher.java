/*
 * Maps each promotion object id to the class name of its calculation plug-in, and creates plug-in
 * instances from such names by reflection.
 */
package kd.occ.ocdpm.mservice.promotionpolicy;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 *@Description 促销对象的计算插件
 **/
public class CalculatePluginDispatcher {

    /**
     * 促销对象id对应的计算插件类名
     */
    public static Map<Long, String> getCalculatePluginMap() {
        Map<Long, String> pluginMap = new HashMap<>();
        for (DynamicObject promoteObj : BusinessDataServiceHelper.load("ocdpm_promoteobj", "id,plugin", null)) {
            // A later row with the same id overwrites the earlier class name.
            pluginMap.put(promoteObj.getLong("id"), promoteObj.getString("plugin"));
        }
        return pluginMap;
    }

    /**
     * 插件类名为空返回null，否则创建其实例
     */
    public static Object toInstance(String plugin) {
        if (plugin == null || plugin.isBlank()) {
            return null;
        }
        try {
            // The class needs an accessible no-argument constructor; a class that cannot be found,
            // a missing or inaccessible constructor, or a constructor that throws all end in
            // KDBizException.
            return Class.forName(plugin).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(String.format(ResManager.loadKDString("促销计算插件%s无法创建。", "CalculatePluginDispatcher_0", "occ-ocdpm-mservice"), plugin));
        }
    }
}
