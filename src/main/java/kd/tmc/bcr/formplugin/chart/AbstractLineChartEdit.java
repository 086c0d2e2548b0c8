/*
 * Abstract base for chart forms that draw point-line, bar or histogram charts. Subclasses supply
 * the chart control name, the axis titles, the series data and, optionally, the categories, value
 * ranges and key points. drawChart clears the control, builds both axes and adds one series per
 * data element. It then optionally adds a key-point series and refreshes the chart. Along the way
 * it stores the series count and the axis ranges in the page cache under "index", "X" and "Y".
 */
package kd.tmc.bcr.formplugin.chart;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarChart;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.HistogramChart;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.chart.Position;
import kd.bos.form.chart.Series;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 图表抽象基类
 */
public abstract class AbstractLineChartEdit extends AbstractFormPlugin {

    /**
     * Non-final statics, so a change made through any subclass affects every chart in the JVM.
     */
    protected static String AxisColor = "#999999";
    protected static String splitColor = "#E2E2E2";
    protected static String LineColor = "#3f007f";
    protected static String PointColor = "#FF0000";

    /**
     * 初始化 Chart控件 及其他相关控件数据
     */
    protected void drawChart() {
        // clearData() can be overridden by subclasses, so the control is also cleared directly
        // here.
        clearData();
        Chart chart = getControl(getChartCtlName());
        chart.clearData();
        // 装载XY轴数据
        if (isSwitchXY()) {
            this.drawXAxis(chart, this.getYTitleName());
            this.drawYAxis(chart, this.getXTitleName());
        } else {
            this.drawXAxis(chart, this.getXTitleName());
            this.drawYAxis(chart, this.getYTitleName());
        }
        // 装载图表数据
        List<Object> Ys = getSeriesValue();
        // Each list element becomes its own series whose id equals its index, so three elements
        // give ids 0, 1 and 2.
        for (int index = 0; index < Ys.size(); index++) {
            Object Y = Ys.get(index);
            drawSeries(index, chart, getSeriesTitleName(index), Y);
        }

        // 缓存系列数量
        getPageCache().put("index", String.valueOf(Ys.size()));

        // 是否绘制关键的点
        List<Object> point = getPointValue();
        if (point != null) {
            // The fixed id 999, and the title looked up for index 999, set the key-point series
            // apart from the ordinary series numbered from 0.
            drawPoint(999, chart, getSeriesTitleName(999), point);
        }

        chart.refresh();
    }

    protected abstract String getXTitleName();

    protected abstract String getYTitleName();

    /**
     * Override to return true to put the logical X data on the vertical axis and the values on the
     * horizontal one.
     */
    protected boolean isSwitchXY() {
        return false;
    }

    protected abstract String getChartCtlName();

    // 设置X轴 数据
    private void drawXAxis(Chart chart, String name) {
        Axis axis = null;

        // Category labels take precedence, and the numeric range is consulted only when getXValue
        // returns null.
        if (getXValue() != null) {
            // x轴文字(字符串)
            if (isSwitchXY()) {
                axis = chart.createYAxis(name, AxisType.category);
            } else {
                axis = chart.createXAxis(name, AxisType.category);
            }
            axis.setCategorys(getXValue());

        } else {
            // x轴文字(数字)
            Number[] X = this.getXValueRange();
            // A range needs exactly two non-null bounds. The interval is the max divided by 10 to
            // four decimals, ignoring the min, so [0, 250] gives 25.0000 and [100, 200] gives
            // 20.0000.
            if (X != null && X.length == 2 && X[0] != null && X[1] != null) {
                axis = isSwitchXY() ? chart.createYAxis(name, AxisType.value) : chart.createXAxis(name, AxisType.value);

                axis.setMin(X[0]);
                axis.setMax(X[1]);
                axis.setInterval(new BigDecimal(X[1].toString()).divide(BigDecimal.TEN, 4,BigDecimal.ROUND_HALF_UP));
            }

            // Cached under "X" whatever getXValueRange returned, even when it failed the check
            // above.
            getPageCache().put("X", JSON.toJSONString(X));
        }

        // Falls back to a value axis without fixed bounds when there are neither categories nor a
        // valid range.
        if (axis == null) {
            axis = isSwitchXY() ? chart.createYAxis(name, AxisType.value) : chart.createXAxis(name, AxisType.value);
        }

        initXStyle(axis);
    }

    // Y轴设置
    private void drawYAxis(Chart chart, String name) {
        Axis axis = null;
        Number[] Y = this.getYValueRange();
        if (isSwitchXY()) {
            axis = chart.createXAxis(name, AxisType.value);
        } else {
            axis = chart.createYAxis(name, AxisType.value);
        }
        // Unlike the X range, the elements are not null-checked, so a two-element range must have
        // both bounds set.
        if (Y != null && Y.length == 2) {
            axis.setMin(Y[0]);
            axis.setMax(Y[1]);
            axis.setInterval(new BigDecimal(Y[1].toString()).divide(BigDecimal.TEN, 4,BigDecimal.ROUND_HALF_UP));
        }

        initYStyle(axis);
        getPageCache().put("Y", JSON.toJSONString(Y));
    }

    /**
     * Every ordinary series is styled with LineColor, and subclasses may override this to vary it
     * by index.
     */
    protected void drawSeries(int index, Chart chart, String name, Object Val) {
        Series series = createSeries(chart, name);
        series.setPropValue("id", index);
        series.setPropValue("data", Val);
        initSeriesStyle(index, chart, series, LineColor);
    }

    /**
     * 创建点线图、条形图、柱状图的系列
     */
    protected Series createSeries(Chart chart, String name) {
        // Only these three chart kinds are supported, and any other Chart raises a KDBizException
        // with a localized message.
        if (chart instanceof PointLineChart) {
            return ((PointLineChart) chart).createSeries(name);
        } else if (chart instanceof BarChart) {
            return ((BarChart) chart).createSeries(name);
        } else if (chart instanceof HistogramChart) {
            return ((HistogramChart) chart).createSeries(name);
        }
        throw new KDBizException(ResManager.loadKDString("不支持的图形", "AbstractLineChartEdit_0", "tmc-fbp-formplugin", new Object[0]));
    }

    /**
     * 绘制关键点系列
     *
     * @param Val   关键点数据
     */
    private void drawPoint(int index, Chart chart, String name, Object Val) {
        Series series = createSeries(chart, name);
        series.setPropValue("id", index);
        series.setPropValue("data", Val);
        // 动画时长
        series.setAnimationDuration(2000);
        //设置图形颜色
        series.setItemColor(PointColor);
        //显示Tooltip
        chart.setShowTooltip(true);

        series.setPropValue("symbolSize", 10);
        //style	标记的图形
        series.setPropValue("symbol", "circle");

    }

    /**
     * The X axis hides its split lines, while the Y axis shows them dotted in splitColor.
     */
    protected void initXStyle(Axis axis) {
        Map<String, Object> splitLine = new HashMap<>();
        splitLine.put("show", false);
        axis.setPropValue("splitLine", splitLine);
        // 设置轴样式
        setAxisStyle(axis, AxisColor);
    }

    protected void initYStyle(Axis axis) {
        setLineStyle(axis, splitColor, "dotted");
        // 设置轴样式
        setAxisStyle(axis, AxisColor);
    }

    /**
     * Margins are set on the chart for every series, so repeated calls simply reapply the same
     * values.
     */
    protected void initSeriesStyle(int index, Chart chart, Series series, String color) {

        chart.setMargin(Position.left, "80px");
        chart.setMargin(Position.right, "100px");
        chart.setMargin(Position.top, "50px");
        // 动画时长
        series.setAnimationDuration(2000);
        //设置图形颜色
        series.setItemColor(color);
        //显示Tooltip
        chart.setShowTooltip(true);
    }

    /**
     * Writes a nested splitLine, then lineStyle, map into the axis property "splitLine".
     */
    private void setLineStyle(Axis axis, String color, String type) {

        Map<String, Object> splitLine = new HashMap<>();
        Map<String, Object> lineStyle = new HashMap<>();
        if (type != null) {
            lineStyle.put("type", "dotted");
        }

        lineStyle.put("color", color);
        splitLine.put("lineStyle", lineStyle);
        axis.setPropValue("splitLine", splitLine);
    }

    private void setAxisStyle(Axis axis, String color) {
        Map<String, Object> axisLine = new HashMap<>();
        Map<String, Object> lineStyle = new HashMap<>();

        lineStyle.put("color", color);
        axisLine.put("lineStyle", lineStyle);
        axis.setPropValue("axisLine", axisLine);
    }

    /**
     * These null defaults mean no fixed range, no category labels, no key points and no series
     * titles, until a subclass overrides them.
     */
    protected Number[] getXValueRange() {
        return null;
    }

    protected Number[] getYValueRange() {
        return null;
    }

    protected String[] getXValue() {
        return null;
    }

    /**
     * Each element is the data for one series and is passed as-is to the series "data" property.
     */
    protected abstract List<Object> getSeriesValue();

    protected List<Object> getPointValue() {
        return null;
    }

    protected String getSeriesTitleName(int index) {
        return null;
    }

    protected void clearData() {
        Chart chart = getControl(getChartCtlName());
        chart.clearData();
    }

    protected boolean isDreawPoint() {
        return false;
    }

}
