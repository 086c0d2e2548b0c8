// Stand-in for the form platform (kd.bos): one row of a DataSet.
package kd.bos.algo;

import java.util.Map;

public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String field) {
        Object v = values.get(field);
        return v == null ? null : v.toString();
    }

    public Integer getInteger(String field) {
        Object v = values.get(field);
        return v == null ? null : ((Number) v).intValue();
    }

    public Long getLong(String field) {
        Object v = values.get(field);
        return v == null ? null : ((Number) v).longValue();
    }
}
