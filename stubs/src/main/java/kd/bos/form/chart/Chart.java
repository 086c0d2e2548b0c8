// Stand-in for the form platform (kd.bos): a chart control; refresh shows its categories and series.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

import standin.Host;
import standin.View;

public class Chart extends Control {

    public Axis xAxis;
    public Axis yAxis;
    public final List<Series> series = new ArrayList<>();
    public final Map<Position, String> margins = new EnumMap<>(Position.class);
    public boolean showTooltip;

    public Chart(String key, View view) {
        super(key, view);
    }

    public Axis createXAxis(String name, AxisType type) {
        return xAxis = new Axis(name, type);
    }

    public Axis createYAxis(String name, AxisType type) {
        return yAxis = new Axis(name, type);
    }

    protected <T extends Series> T add(T s) {
        series.add(s);
        return s;
    }

    public void clearData() {
        series.clear();
        xAxis = null;
        yAxis = null;
    }

    public void setMargin(Position position, String margin) {
        margins.put(position, margin);
    }

    public void setShowTooltip(boolean showTooltip) {
        this.showTooltip = showTooltip;
    }

    /**
     * Shows only the categories and each series' id, name, colour and data; margins, tooltip, axis
     * ranges and animation are kept but never drawn, unlike the platform's chart.
     */
    public void refresh() {
        Axis axis = xAxis != null && xAxis.categorys != null ? xAxis : yAxis;
        view.print("chart " + key + " categories " + Host.json(axis == null ? null : axis.categorys));
        for (Series s : series) {
            view.print("series " + s.props.get("id") + " " + s.name + " " + s.itemColor + " " + Host.json(s.props.get("data")));
        }
    }
}
