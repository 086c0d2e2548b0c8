// Stand-in for the form platform (kd.bos): a query result held in memory.
package kd.bos.algo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Store;

public class DataSet implements Iterable<Row>, AutoCloseable {

    // a field or to_char(field,'pattern'), an operator, a 'text' or a number
    private static final Pattern TERM = Pattern.compile("(?:to_char\\((\\w+),'([^']+)'\\)|(\\w+))\\s*(>=|<=|<>|!=|=|<|>)\\s*(?:'([^']*)'|(-?[\\d.]+))");

    public final List<Map<String, Object>> rows;

    public DataSet(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    @Override
    public Iterator<Row> iterator() {
        // Each call here gives a fresh iterator over the same rows, whereas the platform's DataSet
        // can be walked only once.
        return rows.stream().map(Row::new).iterator();
    }

    public DataSet copy() {
        return new DataSet(new ArrayList<>(rows));
    }

    public DataSet filter(String expr) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            boolean ok = true;
            for (String term : expr.trim().split("(?i)\\s+and\\s+")) {
                Matcher m = TERM.matcher(term);
                if (!m.matches()) {
                    throw new IllegalArgumentException("filter not understood: " + term);
                }
                Object value = m.group(3) != null ? row.get(m.group(3)) : row.get(m.group(1));
                if (m.group(1) != null && value != null) {
                    value = new SimpleDateFormat(m.group(2)).format((Date) value);
                }
                ok &= Store.test(value, m.group(4), m.group(5) != null ? m.group(5) : new BigDecimal(m.group(6)));
            }
            if (ok) {
                out.add(row);
            }
        }
        return new DataSet(out);
    }

    public int count(String field, boolean distinct) {
        return (int) (distinct ? rows.stream().map(r -> r.get(field)).filter(v -> v != null).distinct().count()
                : rows.stream().filter(r -> r.get(field) != null).count());
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(rows, fields);
    }

    /**
     * Closing does nothing in this stub, while the platform's DataSet releases its query resources
     * on close.
     */
    @Override
    public void close() {
    }
}
