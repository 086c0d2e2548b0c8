// Stand-in for the form platform (kd.bos): an axis of a chart.
package kd.bos.form.chart;

import java.util.HashMap;
import java.util.Map;

public class Axis {

    public final String name;
    public final AxisType type;
    public String[] categorys;
    public Number min;
    public Number max;
    public Number interval;
    public final Map<String, Object> props = new HashMap<>();

    public Axis(String name, AxisType type) {
        this.name = name;
        this.type = type;
    }

    public void setCategorys(String[] categorys) {
        this.categorys = categorys;
    }

    public void setMin(Number min) {
        this.min = min;
    }

    public void setMax(Number max) {
        this.max = max;
    }

    public void setInterval(Number interval) {
        this.interval = interval;
    }

    public void setPropValue(String name, Object value) {
        props.put(name, value);
    }
}
