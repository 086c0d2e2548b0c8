// Stand-in for the form platform: a form's view as the plug-ins see it. Everything it shows is printed (Host.print).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;

public class View {

    public final String formId;
    public final boolean list;
    public final AbstractFormDataModel model;
    public final List<AbstractFormPlugin> plugins = new ArrayList<>();
    public final Map<String, Control> controls = new HashMap<>();
    public final Map<String, String> pageCache = new HashMap<>();
    public int[] selectedRows = {};
    public List<Object> selectedPks = new ArrayList<>();
    private final FormShowParameter parameter;
    private Object returnData;

    public View(String formId, FormShowParameter parameter, boolean list) {
        this.formId = formId;
        this.parameter = parameter;
        this.list = list;
        this.model = new AbstractFormDataModel(formId) {
        };
    }

    /** The control's type comes from the metadata's controls; a base data field's is a BasedataEdit. */
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            JSONObject types = Store.meta(formId).getJSONObject("controls");
            String[] type = String.valueOf(list && "billlistap".equals(k) ? "billlist" : types == null ? null : types.getString(k)).split(" ");
            switch (type[0]) {
                case "label":
                    return new Label(k, this);
                case "entrygrid":
                    return new EntryGrid(k, this);
                case "billlist":
                    return new BillList(k, this);
                case "pointlinechart":
                    return new PointLineChart(k, this);
                case "daterange":
                    return new DateRangeEdit(k, this, type[1], type[2]);
                default:
                    String kind = Store.kind(formId, k);
                    return kind != null && kind.contains("basedata ") ? new BasedataEdit(k, this) : new Control(k, this);
            }
        });
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public void showTipNotification(String message) {
        print("tip " + message);
    }

    public void showErrorNotification(String message) {
        print("error " + message);
    }

    /** Opens the child; its custom params reach it as after a round trip through the client, as JSON. */
    public void showForm(FormShowParameter p) {
        if (p.getCustomParams() != null) {
            p.setCustomParams(JSON.parseObject(Host.json(p.getCustomParams())));
        }
        Object pk = p instanceof BaseShowParameter ? ((BaseShowParameter) p).getPkId() : null;
        print("showForm " + Host.formOf(p) + " " + p.getOpenStyle().showType + (pk == null ? "" : " pk " + pk)
                + (p.getCustomParams() == null ? "" : " " + Host.json(p.getCustomParams())));
        Host.open(p);
    }

    public void returnDataToParent(Object data) {
        returnData = data;
        print("returnData " + Host.json(data));
    }

    public void close() {
        print("close");
        Host.views.remove(this);
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.plugin.closedCallBack(new ClosedCallBackEvent(this, callBack.actionId, returnData));
        }
    }

    public void updateView(String key) {
        print("updateView " + key + " " + Host.json(Store.raw(model.getValue(key))));
    }

    public void openUrl(String url) {
        print("openUrl " + url);
    }

    /**
     * Only the operation's key is printed; the platform would run the operation itself, with its
     * plug-ins, and return its result.
     */
    public void invokeOperation(String operateKey) {
        print("invokeOperation " + operateKey);
    }

    public void setVisible(Boolean visible, String... keys) {
        print("visible " + String.join(",", keys) + " " + visible);
    }

    public void print(String text) {
        Host.print(formId, text);
    }
}
