// Stand-in for the form platform (kd.bos): a line of a point-line chart.
package kd.bos.form.chart;

public class LineSeries extends Series {

    public LineSeries(String name) {
        super(name);
    }
}
