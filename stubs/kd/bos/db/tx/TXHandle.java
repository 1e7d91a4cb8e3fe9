// Stand-in for the platform's transaction handle: a rollback puts back the data as it was when opened.
package kd.bos.db.tx;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TXHandle implements AutoCloseable {
    private final String snapshot = JSON.toJSONString(BusinessDataServiceHelper.DATA, SerializerFeature.DisableCircularReferenceDetect);
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            BusinessDataServiceHelper.DATA.clear();
            BusinessDataServiceHelper.putData(snapshot);
        }
    }
}
