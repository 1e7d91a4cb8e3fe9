// Stand-in for the platform's save service: loaded rows are the stored ones.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
    public static void save(DynamicObject[] dataEntities) {
    }
}
