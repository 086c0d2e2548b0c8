// Stand-in for the form platform (kd.bos): queries the stand-in's stored records.
package kd.bos.servicehelper;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

import standin.Host;
import standin.Store;

public class QueryServiceHelper {

    // the selected fields in the order given, a base data field as its pk
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        List<Map<String, Object>> rows = Host.store.query(entityName, filters).stream().map(r -> {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String f : selectFields.split(",")) {
                row.put(f.trim(), r.get(f.trim()));
            }
            return row;
        }).collect(Collectors.toList());
        if (orderBys != null) {
            rows.sort(Comparator.comparing(r -> r.get(orderBys), Store::compare));
        }
        return new DataSet(rows);
    }
}
