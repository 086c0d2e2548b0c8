/*
 * Tests AbstractLineChartEdit through TestChart, whose fields feed each template hook the base
 * class asks for. Each test sets those fields, calls drawChart, and inspects the Chart control
 * that View holds under the control name. The cases cover how value ranges set axis bounds,
 * intervals and the page cache, how series get their ids, how swapped axes place the categories,
 * and which chart types are accepted. setView must run before drawChart so the plug-in has a view
 * to draw on.
 */
package kd.tmc.bcr.formplugin.chart;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarChart;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.HistogramChart;

import standin.View;

public class AbstractLineChartEditTest {

    /**
     * Fields left unset return null (or false), so each test turns on only the hooks it needs.
     * control can be pointed at other registered controls.
     */
    private static class TestChart extends AbstractLineChartEdit {
        String control = "pointlinechartap";
        String[] x;
        Number[] xRange;
        Number[] yRange;
        List<Object> points;
        boolean switchXY;

        @Override
        protected String getXTitleName() {
            return "x";
        }

        @Override
        protected String getYTitleName() {
            return "y";
        }

        @Override
        protected String getChartCtlName() {
            return control;
        }

        @Override
        protected boolean isSwitchXY() {
            return switchXY;
        }

        @Override
        protected String[] getXValue() {
            return x;
        }

        @Override
        protected Number[] getXValueRange() {
            return xRange;
        }

        @Override
        protected Number[] getYValueRange() {
            return yRange;
        }

        @Override
        protected List<Object> getSeriesValue() {
            // Two fixed series mean series 0 and 1 always exist; key points, when given, follow
            // them.
            return asList(asList(1, 2), asList(3, 4));
        }

        @Override
        protected List<Object> getPointValue() {
            return points;
        }
    }

    private final View view = new View("bcr_home_chart", new FormShowParameter(), false);
    private final TestChart plugin = new TestChart();

    @Before
    public void setUp() {
        plugin.setView(view);
    }

    private Chart chart() {
        return view.getControl(plugin.control);
    }

    @Test
    public void valueRangesSetTheAxesAndAreCached() {
        plugin.xRange = new Number[]{0, 25};
        plugin.yRange = new Number[]{5, 25.0005};
        plugin.drawChart();
        // The interval is max/10 rounded half-up to four places, and min takes no part in it. For
        // x, 25/10 gives 2.5000.
        assertEquals(asList(AxisType.value, 0, 25, new BigDecimal("2.5000")), asList(chart().xAxis.type, chart().xAxis.min, chart().xAxis.max, chart().xAxis.interval));
        // 25.0005/10 = 2.50005, which rounds half-up to 2.5001, even though min is 5.
        assertEquals(asList(5, 25.0005, new BigDecimal("2.5001")), asList(chart().yAxis.min, chart().yAxis.max, chart().yAxis.interval));
        // The ranges are also cached as JSON arrays under the keys X and Y.
        assertEquals(asList("[0,25]", "[5,25.0005]"), asList(plugin.getPageCache().get("X"), plugin.getPageCache().get("Y")));
    }

    @Test
    public void seriesTakeTheirIndexAndKeyPointsId999() {
        plugin.points = asList(7, 8);
        plugin.drawChart();
        // Ordinary series take their list index as id, and the key-point series added after them
        // takes id 999.
        assertEquals(asList(0, 1, 999), asList(chart().series.get(0).props.get("id"), chart().series.get(1).props.get("id"), chart().series.get(2).props.get("id")));
        assertEquals(asList(asList(3, 4), asList(7, 8)), asList(chart().series.get(1).props.get("data"), chart().series.get(2).props.get("data")));
        // The key-point series is coloured red.
        assertEquals("#FF0000", chart().series.get(2).itemColor);
    }

    @Test
    public void switchedAxesPutTheCategoriesOnY() {
        plugin.x = new String[]{"a", "b"};
        plugin.switchXY = true;
        plugin.drawChart();
        // When switched, the categories go to the y axis, but each axis keeps its own title: y
        // stays "y", x stays "x".
        assertArrayEquals(new String[]{"a", "b"}, chart().yAxis.categorys);
        assertEquals(asList("y", AxisType.category, "x", AxisType.value), asList(chart().yAxis.name, chart().yAxis.type, chart().xAxis.name, chart().xAxis.type));
        plugin.x = null;
        plugin.xRange = new Number[]{0, 25};
        plugin.drawChart();
        // With no categories and a value range, the range is applied to the y axis when axes are
        // switched. Both axes are then value axes.
        assertEquals(asList("y", 25, "x", AxisType.value), asList(chart().yAxis.name, chart().yAxis.max, chart().xAxis.name, chart().xAxis.type));
    }

    @Test
    public void barAndHistogramChartsGetSeriesAndOthersFail() {
        // Extra controls are registered on the view so drawChart can find them by name.
        view.controls.put("bar", new BarChart("bar", view));
        view.controls.put("histogram", new HistogramChart("histogram", view));
        view.controls.put("other", new Chart("other", view));
        for (String control : new String[]{"bar", "histogram"}) {
            plugin.control = control;
            plugin.drawChart();
            // Bar and histogram charts each receive both series.
            assertEquals(2, chart().series.size());
        }
        plugin.control = "other";
        try {
            plugin.drawChart();
            fail();
        } catch (KDBizException e) {
            // Any other chart type makes drawChart throw KDBizException with this message.
            assertEquals("不支持的图形", e.getMessage());
        }
    }
}
