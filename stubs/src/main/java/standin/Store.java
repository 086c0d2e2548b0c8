// Stand-in for the form platform: the data store. Each entity's records are kept as plain maps (a base data
// value as its pk, a multi-select one as a list of pks, an entry as a list of rows) and read into DynamicObjects by
// the form metadata; DB.query runs on an in-memory H2 database made from src/main/resources/sql.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class Store {

    private static final Map<String, JSONObject> METADATA = new HashMap<>();

    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    public final Connection db;

    public Store(JSONObject entities, JSONObject tables) throws SQLException {
        for (Map.Entry<String, Object> e : entities.entrySet()) {
            for (Object o : (List<?>) norm(e.getValue())) {
                Map<String, Object> r = (Map<String, Object>) o;
                fields(e.getKey()).forEach((k, kind) -> {
                    if ("date".equals(kind) && r.get(k) instanceof String) {
                        r.put(k, date((String) r.get(k)));
                    }
                });
                records(e.getKey()).add(r);
            }
        }
        db = DriverManager.getConnection("jdbc:h2:mem:");
        db.createStatement().execute("RUNSCRIPT FROM 'classpath:sql/bcr.sql'");
        for (Map.Entry<String, Object> t : tables.entrySet()) {
            for (Object o : (List<?>) norm(t.getValue())) {
                Map<String, Object> row = (Map<String, Object>) o;
                String sql = "insert into " + t.getKey() + " (" + String.join(",", row.keySet()) + ") values ("
                        + String.join(",", Collections.nCopies(row.size(), "?")) + ")";
                try (PreparedStatement ps = db.prepareStatement(sql)) {
                    int i = 1;
                    for (Object v : row.values()) {
                        ps.setObject(i++, v);
                    }
                    ps.execute();
                }
            }
        }
    }

    /** The form's metadata (src/main/resources/metadata), empty for an entity that has none. */
    public static JSONObject meta(String formId) {
        return METADATA.computeIfAbsent(formId, id -> {
            try (InputStream in = Store.class.getResourceAsStream("/metadata/" + id + ".json")) {
                return in == null ? new JSONObject() : JSON.parseObject(in, JSONObject.class, Feature.OrderedField);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static JSONObject fields(String formId) {
        JSONObject fields = meta(formId).getJSONObject("fields");
        return fields == null ? new JSONObject() : fields;
    }

    /** The kind of a field of the form or of its entries ("basedata bos_org", "date" ...), or null. */
    public static String kind(String formId, String key) {
        String entry = entryOf(formId, key);
        return entry == null ? fields(formId).getString(key) : meta(formId).getJSONObject("entries").getJSONObject(entry).getString(key);
    }

    /** The entry that holds the field, or null. */
    public static String entryOf(String formId, String key) {
        JSONObject entries = meta(formId).getJSONObject("entries");
        if (entries != null) {
            for (String entry : entries.keySet()) {
                if (entries.getJSONObject(entry).containsKey(key)) {
                    return entry;
                }
            }
        }
        return null;
    }

    public List<Map<String, Object>> records(String entity) {
        return records.computeIfAbsent(entity, e -> new ArrayList<>());
    }

    public List<Map<String, Object>> query(String entity, QFilter[] filters) {
        return records(entity).stream().filter(r -> filters == null || Arrays.stream(filters).allMatch(f -> f.test(r)))
                .collect(Collectors.toList());
    }

    public DynamicObject load(String entity, Object pk) {
        return records(entity).stream().filter(r -> test(r.get("id"), "=", pk)).findFirst()
                .map(r -> read(entity, r)).orElse(null);
    }

    /** A new record of the form: its combos at their defaults, its entries empty. */
    public DynamicObject create(String formId) {
        Map<String, Object> raw = new HashMap<>();
        fields(formId).forEach((k, kind) -> {
            if (((String) kind).startsWith("combo ")) {
                raw.put(k, ((String) kind).substring(6));
            }
        });
        return read(formId, raw);
    }

    public DynamicObject read(String entity, Map<String, Object> raw) {
        JSONObject entries = meta(entity).getJSONObject("entries");
        // A form with no metadata gets a record with no type that takes every stored key as a
        // property, while the platform's DynamicObject only has the properties its type defines.
        if (meta(entity).isEmpty()) {
            DynamicObject o = new DynamicObject(null);
            raw.forEach(o::set);
            return o;
        }
        DynamicObject o = row(fields(entity), raw, null);
        if (entries != null) {
            for (String e : entries.keySet()) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                for (Object r : list(raw.get(e))) {
                    rows.add(row(entries.getJSONObject(e), (Map<String, Object>) r, o));
                }
                o.set(e, rows);
            }
        }
        return o;
    }

    /** A new row of the form's entry. */
    public DynamicObject row(String formId, String entry, DynamicObject parent) {
        return row(meta(formId).getJSONObject("entries").getJSONObject(entry), new HashMap<>(), parent);
    }

    private DynamicObject row(JSONObject fields, Map<String, Object> raw, DynamicObject parent) {
        DynamicObject o = new DynamicObject(parent);
        o.set("id", raw.get("id"));
        fields.forEach((k, kind) -> o.set(k, value((String) kind, raw.get(k), o)));
        return o;
    }

    /** A field's value as the model holds it: base data given by pk is loaded, a date given as text parsed. */
    public Object value(String kind, Object v, DynamicObject parent) {
        String[] k = kind == null ? new String[]{""} : kind.split(" ");
        switch (k[0]) {
            case "basedata":
                return v == null || v instanceof DynamicObject ? v : load(k[1], v);
            case "mulbasedata":
                if (v instanceof DynamicObjectCollection) {
                    return v;
                }
                DynamicObjectCollection rows = new DynamicObjectCollection();
                for (Object pk : v instanceof String ? Arrays.asList(((String) v).split(",")) : list(v)) {
                    DynamicObject row = new DynamicObject(parent);
                    row.set("fbasedataid", load(k[1], pk));
                    rows.add(row);
                }
                return rows;
            case "date":
                return v instanceof String ? date((String) v) : v;
            default:
                return v;
        }
    }

    /** Writes the record; a new one gets the next id. */
    public Object save(String entity, DynamicObject o) {
        List<Map<String, Object>> list = records(entity);
        if (o.getPkValue() == null) {
            // A new record's id is one more than the largest stored id, so the first record of an
            // entity gets 1; the platform draws new pks from its own id generator instead.
            o.set("id", list.stream().mapToLong(r -> ((Number) r.get("id")).longValue()).max().orElse(0) + 1);
        }
        list.removeIf(r -> test(r.get("id"), "=", o.getPkValue()));
        list.add(raw(o));
        return o.getPkValue();
    }

    /** A record as it is stored. */
    public static Map<String, Object> raw(DynamicObject o) {
        Map<String, Object> r = new LinkedHashMap<>();
        o.values.forEach((k, v) -> r.put(k, raw(v)));
        return r;
    }

    public static Object raw(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (!(v instanceof DynamicObjectCollection)) {
            return v;
        }
        List<Object> rows = new ArrayList<>();
        for (DynamicObject row : (DynamicObjectCollection) v) {
            rows.add(row.values.containsKey("fbasedataid") ? raw(row.get("fbasedataid")) : raw(row));
        }
        return rows;
    }

    /** Compares as the database would: =, <>, <, <=, >, >= and in; null matches nothing. */
    public static boolean test(Object a, String cp, Object b) {
        if ("in".equals(cp)) {
            return (b instanceof Object[] ? Arrays.asList((Object[]) b) : (Collection<?>) b).stream().anyMatch(x -> test(a, "=", x));
        }
        if (a == null || b == null) {
            return false;
        }
        int c = compare(a, b);
        switch (cp) {
            case "=":
                return c == 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            default:
                return c != 0;
        }
    }

    public static int compare(Object a, Object b) {
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        return x != null && y != null ? x.compareTo(y) : a.toString().compareTo(b.toString());
    }

    private static BigDecimal number(Object o) {
        try {
            return o instanceof Date ? null : new BigDecimal(o.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** yyyy-MM-dd[ HH:mm:ss]; in the data file also today or today-N (N days back) for the day. */
    public static Date date(String s) {
        String[] p = (s.trim() + " 00:00:00").split("\\s+");
        String day = p[0].startsWith("today") ? LocalDate.now().minusDays(p[0].length() > 5 ? Long.parseLong(p[0].substring(6)) : 0).toString() : p[0];
        return Date.from(LocalDateTime.parse(day + "T" + p[1]).atZone(ZoneId.systemDefault()).toInstant());
    }

    private static List<?> list(Object v) {
        return v == null ? Collections.emptyList() : (List<?>) v;
    }

    // whole numbers of the data file as Long, as the platform's pks are
    private static Object norm(Object v) {
        if (v instanceof Integer) {
            return ((Integer) v).longValue();
        }
        if (v instanceof Map) {
            ((Map<String, Object>) v).replaceAll((k, x) -> norm(x));
        } else if (v instanceof List) {
            ((List<Object>) v).replaceAll(Store::norm);
        }
        return v;
    }
}
