// Stand-in for the form platform: the console host. It loads the data file, opens forms and lists with the
// plug-ins their metadata names, runs the console's commands on them and prints everything the views show.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainerInitEvent;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.tmc.bcr.common.helper.RpaServiceHelper;

public class Host {

    public static Store store;
    /** Every line the views have shown since the data file was loaded. */
    public static final List<String> shown = new ArrayList<>();
    /** The open views, the current one first. */
    public static final Deque<View> views = new ArrayDeque<>();

    /** Host DATAFILE [SCRIPT]: runs the script's commands, or else those of standard input. */
    public static void main(String[] args) throws Exception {
        load(args[0]);
        try (BufferedReader in = args.length > 1 ? Files.newBufferedReader(Paths.get(args[1]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                try {
                    exec(line);
                } catch (RuntimeException e) {
                    System.out.println("! " + line + ": " + e);
                }
            }
        } finally {
            RpaServer.stop();
        }
    }

    public static void load(String dataFile) throws Exception {
        JSONObject data;
        try (InputStream in = new FileInputStream(dataFile)) {
            data = JSON.parseObject(in, JSONObject.class, Feature.OrderedField);
        }
        store = new Store(data.getJSONObject("entities"), data.getJSONObject("tables"));
        RequestContext.get().userId = data.getLongValue("user");
        String url = RpaServer.start(data.getJSONObject("rpa"));
        if (System.getProperty(RpaServiceHelper.RPA_URL) == null) {
            System.setProperty(RpaServiceHelper.RPA_URL, url);
        }
        shown.clear();
        views.clear();
    }

    public static void exec(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return;
        }
        View v = views.peek();
        if (v == null && !w[0].matches("open|list")) {
            throw new IllegalStateException("no form is open");
        }
        switch (w[0]) {
            case "open":
                BaseShowParameter form = new BaseShowParameter();
                form.setFormId(w[1]);
                form.setPkId(w.length > 2 ? Long.valueOf(w[2]) : null);
                views.clear();
                open(form);
                break;
            case "list":
                ListShowParameter list = new ListShowParameter();
                list.setFormId("bos_list");
                list.setBillFormId(w[1]);
                views.clear();
                open(list);
                break;
            case "set":
                set(v, w);
                break;
            case "select":
                List<String> keys = Arrays.asList(w).subList(1, w.length);
                if (v.list) {
                    v.selectedPks = keys.stream().map(Long::valueOf).collect(Collectors.toList());
                } else {
                    v.selectedRows = keys.stream().mapToInt(Integer::parseInt).toArray();
                }
                break;
            case "click":
                Control control = v.getControl(w[1]);
                for (AbstractFormPlugin p : v.plugins) {
                    if (p.clickKeys.contains(w[1])) {
                        p.click(new EventObject(control));
                    }
                }
                break;
            case "item":
                ItemClickEvent item = new ItemClickEvent(v, w[1]);
                v.plugins.forEach(p -> p.itemClick(item));
                break;
            case "op":
                operate(v, w[1]);
                break;
            case "f7":
                f7(v, w[1]);
                break;
            case "close":
                v.close();
                break;
            case "show":
                v.print("show " + json(v.list ? store.records(v.formId) : Store.raw(v.model.getDataEntity())));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    /** Opens a form, a list (ListShowParameter) or a record (BaseShowParameter with a pk) and runs its plug-ins' events. */
    public static View open(FormShowParameter p) {
        boolean list = p instanceof ListShowParameter;
        View v = new View(formOf(p), p, list);
        JSONObject meta = Store.meta(v.formId);
        if (meta.isEmpty()) {
            throw new IllegalArgumentException("no metadata for " + v.formId);
        }
        views.push(v);
        for (Object name : meta.getJSONArray(list ? "listPlugins" : "plugins")) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName((String) name).getDeclaredConstructor().newInstance();
                plugin.setView(v);
                v.plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        EventObject e = new EventObject(v);
        v.plugins.forEach(AbstractFormPlugin::initialize);
        v.plugins.forEach(plugin -> plugin.registerListener(e));
        if (list) {
            List<FilterColumn> columns = new ArrayList<>();
            JSONArray filters = meta.getJSONArray("filters");
            (filters == null ? new JSONArray() : filters).forEach(f -> columns.add(new CommonFilterColumn((String) f)));
            FilterContainerInitArgs args = new FilterContainerInitArgs(new FilterContainerInitEvent(columns));
            v.plugins.forEach(plugin -> ((AbstractListPlugin) plugin).filterContainerInit(args));
            Map<String, Object> defaults = new LinkedHashMap<>();
            columns.stream().filter(c -> c.defaultValue != null).forEach(c -> defaults.put(((CommonFilterColumn) c).getFieldName(), c.defaultValue));
            v.print("filters " + json(defaults));
            return v;
        }
        Object pk = p instanceof BaseShowParameter ? ((BaseShowParameter) p).getPkId() : null;
        v.model.setDataEntity(pk == null ? store.create(v.formId) : store.load(v.formId, pk));
        if (pk == null) {
            v.plugins.forEach(plugin -> plugin.afterCreateNewData(e));
        }
        v.plugins.forEach(plugin -> plugin.beforeBindData(e));
        v.plugins.forEach(plugin -> plugin.afterBindData(e));
        return v;
    }

    static String formOf(FormShowParameter p) {
        return p instanceof ListShowParameter ? ((ListShowParameter) p).getBillFormId() : p.getFormId();
    }

    // set FIELD VALUE [ROW]: the row where the field is an entry's; an empty value is null
    private static void set(View v, String[] w) {
        boolean entry = Store.entryOf(v.formId, w[1]) != null;
        String value = String.join(" ", Arrays.copyOfRange(w, 2, w.length - (entry ? 1 : 0)));
        if (entry) {
            v.model.setValue(w[1], value.isEmpty() ? null : value, Integer.parseInt(w[w.length - 1]));
        } else {
            v.model.setValue(w[1], value.isEmpty() ? null : value);
        }
        PropertyChangedArgs args = new PropertyChangedArgs(() -> w[1]);
        v.plugins.forEach(p -> p.propertyChanged(args));
    }

    private static void operate(View v, String key) {
        FormOperate operate = new FormOperate(key);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        v.plugins.forEach(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return;
        }
        // Only save writes to the stored records here; any other key just runs the before and
        // after events, while the platform carries the operation out itself.
        if ("save".equals(key)) {
            v.print("saved " + store.save(v.formId, v.model.getDataEntity()));
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, key);
        v.plugins.forEach(p -> p.afterDoOperation(after));
    }

    // the field's picker: its listeners run first, and it opens unless they cancel
    private static void f7(View v, String key) {
        BasedataEdit edit = v.getControl(key);
        ListShowParameter picker = new ListShowParameter();
        picker.setFormId("bos_listf7");
        picker.setBillFormId(Store.kind(v.formId, key).split(" ")[1]);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, () -> key, picker);
        edit.listeners.forEach(l -> l.beforeF7Select(event));
        if (!event.isCancel()) {
            // The picker is printed, not opened, so no chosen record ever comes back to the field,
            // unlike the platform, which shows the list and writes the selection.
            v.print("f7 " + picker.getBillFormId() + " " + picker.getListFilterParameter()
                    + (picker.getCustomParams() == null ? "" : " " + json(picker.getCustomParams())));
        }
    }

    public static void print(String formId, String text) {
        String line = formId + ": " + text;
        System.out.println(line);
        shown.add(line);
    }

    public static String json(Object o) {
        return JSON.toJSONStringWithDateFormat(o, "yyyy-MM-dd HH:mm:ss");
    }
}
