// Stand-in for the form platform (kd.bos): a grouping of a DataSet's rows.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {

    private final List<Map<String, Object>> rows;
    private final String[] fields;
    private boolean count;

    GroupbyDataSet(List<Map<String, Object>> rows, String[] fields) {
        this.rows = rows;
        this.fields = fields;
    }

    public GroupbyDataSet count() {
        count = true;
        return this;
    }

    // one row a group: the group's fields and, after count(), a "count" column
    public DataSet finish() {
        Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            List<Object> key = new ArrayList<>();
            for (String field : fields) {
                key.add(row.get(field));
            }
            Map<String, Object> group = groups.computeIfAbsent(key, k -> {
                Map<String, Object> g = new LinkedHashMap<>();
                for (int i = 0; i < fields.length; i++) {
                    g.put(fields[i], k.get(i));
                }
                return g;
            });
            if (count) {
                group.merge("count", 1, (a, b) -> (Integer) a + 1);
            }
        }
        return new DataSet(new ArrayList<>(groups.values()));
    }
}
