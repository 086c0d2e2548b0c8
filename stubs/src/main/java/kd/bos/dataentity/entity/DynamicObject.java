// Stand-in for the form platform (kd.bos): a record or entry row, its properties in order.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

    public final Map<String, Object> values = new LinkedHashMap<>();
    private final DynamicObject parent;

    public DynamicObject(DynamicObject parent) {
        this.parent = parent;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object v = values.get(name);
        return v == null ? null : v.toString();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) values.get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(int index) {
        return (DynamicObjectCollection) new ArrayList<>(values.values()).get(index);
    }

    public Object getParent() {
        return parent;
    }

    /**
     * The pk is read from the "id" value here, whereas the platform reads the entity type's
     * primary key property, whatever its name.
     */
    public Object getPkValue() {
        return values.get("id");
    }
}
