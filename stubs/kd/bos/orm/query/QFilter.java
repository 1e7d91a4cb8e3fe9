// Stand-in for the platform's QFilter: "=" only, on a property or a path such as "saleorg.id".
package kd.bos.orm.query;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public boolean test(DynamicObject row) {
        Object current = row;
        for (String name : property.split("\\.")) {
            if (!(current instanceof DynamicObject)) {
                return false;
            }
            current = ((DynamicObject) current).get(name);
        }
        return String.valueOf(current).equals(String.valueOf(value));
    }
}
