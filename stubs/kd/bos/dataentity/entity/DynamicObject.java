// Stand-in for the platform's DynamicObject: property values by name.
package kd.bos.dataentity.entity;

import com.alibaba.fastjson.util.TypeUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

public class DynamicObject extends HashMap<String, Object> {

    public void set(String name, Object value) {
        put(name, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String name) {
        return TypeUtils.castToString(get(name));
    }

    public long getLong(String name) {
        Long value = TypeUtils.castToLong(get(name));
        return value == null ? 0L : value;
    }

    public BigDecimal getBigDecimal(String name) {
        return TypeUtils.castToBigDecimal(get(name));
    }

    public Date getDate(String name) {
        return TypeUtils.castToDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        // Any name gets an empty collection stored and returned here; the platform accepts only
        // properties its entity type defines.
        return (DynamicObjectCollection) computeIfAbsent(name, n -> new DynamicObjectCollection());
    }
}
