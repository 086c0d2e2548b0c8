// Stand-in for the form platform (kd.bos): a side of a chart.
package kd.bos.form.chart;

public enum Position {
    left, right, top
}
