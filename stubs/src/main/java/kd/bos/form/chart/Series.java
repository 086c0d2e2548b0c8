// Stand-in for the form platform (kd.bos): a series of a chart.
package kd.bos.form.chart;

import java.util.HashMap;
import java.util.Map;

public class Series {

    public final String name;
    public String itemColor;
    public int animationDuration;
    public final Map<String, Object> props = new HashMap<>();

    public Series(String name) {
        this.name = name;
    }

    public void setPropValue(String name, Object value) {
        props.put(name, value);
    }

    public void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }
}
