// Stand-in for the form platform (kd.bos): a chart control that makes its own series.
package kd.bos.form.chart;

import standin.View;

public class HistogramChart extends Chart {

    public HistogramChart(String key, View view) {
        super(key, view);
    }

    public Series createSeries(String name) {
        return add(new Series(name));
    }
}
