// Stand-in for the form platform (kd.bos): the kind of a chart axis.
package kd.bos.form.chart;

public enum AxisType {
    category, value
}
