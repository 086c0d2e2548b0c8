// Stand-in for the form platform (kd.bos): a chart control that makes its own series.
package kd.bos.form.chart;

import standin.View;

public class PointLineChart extends Chart {

    public PointLineChart(String key, View view) {
        super(key, view);
    }

    public LineSeries createSeries(String name) {
        return add(new LineSeries(name));
    }
}
