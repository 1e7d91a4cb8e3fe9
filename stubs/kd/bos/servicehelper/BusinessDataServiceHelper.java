// Stand-in for the platform's data service: the rows of each entity, held in memory.
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static final Map<String, List<DynamicObject>> DATA = new HashMap<>();

    public static void putData(String json) {
        JSON.parseObject(json).forEach((entity, rows) -> DATA.put(entity, (DynamicObjectCollection) toData(rows)));
    }

    private static Object toData(Object value) {
        if (value instanceof JSONObject) {
            DynamicObject row = new DynamicObject();
            ((JSONObject) value).forEach((name, v) -> row.set(name, toData(v)));
            return row;
        }
        if (value instanceof JSONArray) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((JSONArray) value).forEach(v -> rows.add((DynamicObject) toData(v)));
            return rows;
        }
        return value;
    }

    /**
     * selectProperties is ignored in this stub, which returns every property of each row, unlike
     * the platform, which loads only the listed properties.
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return DATA.getOrDefault(entityName, List.of()).stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(f -> f.test(row)))
                .toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject[] rows = load(entityName, "id", new QFilter[]{new QFilter("id", "=", pk)});
        if (rows.length == 0) {
            throw new KDBizException(entityName + " " + pk + " does not exist.");
        }
        return rows[0];
    }
}
