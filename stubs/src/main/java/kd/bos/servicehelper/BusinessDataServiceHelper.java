// Stand-in for the form platform (kd.bos): loads the stand-in's stored records.
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

import standin.Host;

public class BusinessDataServiceHelper {

    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        return Host.store.load(entityName, pk);
    }

    // the first stored record that the filters take, or null
    public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
        List<Map<String, Object>> records = Host.store.query(entityName, filters);
        return records.isEmpty() ? null : Host.store.read(entityName, records.get(0));
    }
}
