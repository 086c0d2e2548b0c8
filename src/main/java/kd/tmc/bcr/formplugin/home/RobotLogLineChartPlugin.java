/*
 * Draws a line chart of monthly robot execution success rates over a twelve-month window, with one
 * line per bank category saved in the single bcr_homeset record. drawChart in
 * AbstractLineChartEdit is invoked after data binding, on refresh, and after the choosebank dialog
 * closes. This class supplies the axis titles, month labels, per-bank series and line styles
 * through overridden hooks. getSeriesValue also fills bankNameList, which getSeriesTitleName reads
 * by index. getXDateList supplies the month labels, which serve both as axis values and as the
 * range of each point.
 */
package kd.tmc.bcr.formplugin.home;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.LineSeries;
import kd.bos.form.chart.Position;
import kd.bos.form.chart.Series;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.bcr.common.enums.ExeStatusEnum;
import kd.tmc.bcr.common.util.DateUtils;
import kd.tmc.bcr.formplugin.chart.AbstractLineChartEdit;

/**
 * 首页-机器人执行统计
 * 多条折线图，最多九条
 */
public class RobotLogLineChartPlugin extends AbstractLineChartEdit implements ClickListener {

    /**
     * 标题集合
     */
    private List<String> bankNameList = new ArrayList<>(10);

    /**
     * 折线颜色
     */
    private String[] lineColor={"#ff96ad","#fb2323","#ff991c","#3dccc0","#1ba854","#ffe45c","#45cdff","#276ff5","#9a4dff"};

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(new String[]{"btn_refresh"});
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        super.drawChart();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control=(Control)evt.getSource();
        String key=control.getKey();
        if ("btn_refresh".equals(key)) {
            super.drawChart();
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // choosebank opens the bcr_homeset form as a modal dialog. When a record already exists,
        // it is opened by its id; otherwise no id is set.
        if ("choosebank".equals(formOperate.getOperateKey())) {
            BaseShowParameter showParameter = new BaseShowParameter();
            showParameter.setFormId("bcr_homeset");

            DynamicObject baseData = BusinessDataServiceHelper.loadSingleFromCache("bcr_homeset", "id", new QFilter[0]);
            if (baseData != null) {
                showParameter.setPkId(baseData.getPkValue());
            }
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            // The callback id lets closedCallBack redraw the chart once the dialog closes.
            showParameter.setCloseCallBack(new CloseCallBack(this, "bcr_homeset"));
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        // The chart is redrawn on any close, whether or not the bank choice was saved.
        super.closedCallBack(evt);
        // 刷新
        super.drawChart();
    }

    @Override
    protected String getXTitleName() {
        return ResManager.loadKDString("日期", "RobotLogLineChartPlugin_0", "tmc-bcr-formplugin", new Object[0]);
    }

    @Override
    protected String getYTitleName() {
        return ResManager.loadKDString("执行成功率(%)", "RobotLogLineChartPlugin_1", "tmc-bcr-formplugin", new Object[0]);
    }

    @Override
    protected String getChartCtlName() {
        return "pointlinechartap";
    }

    /**
     * 每个银行类别一条折线的坐标值
     */
    @Override
    protected List<Object> getSeriesValue() {
        // Only id and bank are loaded from the single home-setting record. With no record, an
        // empty list is returned and the chart gets no series.
        DynamicObject baseData = BusinessDataServiceHelper.loadSingleFromCache("bcr_homeset", "id,bank", new QFilter[0]);
        List<Object> allLine = new ArrayList<>(10);
        if (baseData != null) {
            // 银行类别集合
            DynamicObjectCollection banks = baseData.getDynamicObjectCollection("bank");
            // 银行类别id集合
            List<Object> bankIdList = banks.stream().map(b -> b.getDynamicObject("fbasedataid").get("id")).collect(Collectors.toList());
            bankNameList = banks.stream().map(b -> b.getDynamicObject("fbasedataid").getString("name")).collect(Collectors.toList());

            // 横坐标月份集合
            List<String> xDateList = getXDateList();
            // 年份
            int startyear = Integer.parseInt(xDateList.get(0).split("-")[0]);
            // 月份
            int startmonth = Integer.parseInt(xDateList.get(0).split("-")[1]);

            // 开始时间
            Date startDate =getMonthFirst(startyear, startmonth);
            // 结束时间默认当前时间
            Date endDate =new Date() ;

            // Only failed and successful runs are read, so running and pending rows count in
            // neither the numerator nor the denominator of a rate.
            String[] exestatus = new String[]{ExeStatusEnum.FAILED.getValue(),ExeStatusEnum.SUCCESS.getValue()};
            // The window runs from midnight on the first day of the earliest labelled month up to
            // now.
            QFilter qFilter = new QFilter("createtime", ">=", startDate);
            qFilter.and("createtime", "<", endDate);
            qFilter.and("exestatus", "in", exestatus);
            qFilter.and("bank", "in", bankIdList);

            // One query, sorted by createtime, covers every selected bank and month. The later
            // filters work on copies, so this set stays usable for the next bank, and each bank id
            // is concatenated into its filter expression.
            DataSet dataSet = QueryServiceHelper.queryDataSet("oneYearRobotLog", "bcr_robotscheme_log", "id,createtime,exestatus,bank", qFilter.toArray(), "createtime");
            // 遍历银行类别ID集合，获取不同类别银行的成功率
            for (Object bank : bankIdList) {
                DataSet bankDataSet = dataSet.copy().filter("bank = " + bank);
                // 每个银行类别的坐标值，包含12个月的数据
                List<Object> result = new ArrayList<>(12);
                // 遍历月份，计算出当前银行类别下，每个月份的执行成功率
                for (String xDate : xDateList) {
                    // 年份
                     int year = Integer.parseInt(xDate.split("-")[0]);
                    // 月份
                     int month = Integer.parseInt(xDate.split("-")[1]);
                    // Months are matched by comparing createtime formatted as yyyyMMdd against the
                    // month's first and last day, so the whole last day is included whatever the
                    // time of day.
                    String monthFirstDate = DateUtils.formatString(getMonthFirst(year, month), "yyyyMMdd");
                    String monthLastDate = DateUtils.formatString(getMonthLast(year, month), "yyyyMMdd");

                    // 当前银行类别下，当前月份的数据
                    DataSet tempDataSet = bankDataSet.copy().filter("to_char(createtime,'yyyyMMdd') >= " + monthFirstDate + " and to_char(createtime,'yyyyMMdd') <= " + monthLastDate);
                    // 当前银行类别下，当前月份，执行成功的数据
                    DataSet successDataSet = tempDataSet.copy().filter("exestatus = 'success'");

                    // 当前银行类别下，当前月份，执行成功的数据数量
                    BigDecimal successCount = BigDecimal.valueOf(successDataSet.count("id", false));
                    // 当前银行类别下，当前月份所有的数据数量
                    BigDecimal allCount = BigDecimal.valueOf(tempDataSet.count("id", false));
                    // Both counts are taken before the subsets are closed. The rate on the next
                    // line divides to four places with half-up rounding and then shifts two
                    // places, so 1 success out of 3 runs gives 0.3333 and then 33.33; a month with
                    // no runs gives 0.
                    successDataSet.close();
                    tempDataSet.close();
                    // 成功率
                    BigDecimal successRate = allCount.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : successCount.divide(allCount, 4, BigDecimal.ROUND_HALF_UP).movePointRight(2);
                    // 数量小数点后两位百分比  25.00
                    result.add(successRate);
                }
                bankDataSet.close();
                // Each line holds exactly twelve rates, one for each label in xDateList.
                allLine.add(result);
            }
            dataSet.close();
        }
        // 返回结果
        return allLine;
    }

    /**
     * Relies on getSeriesValue having already filled bankNameList; index is the line's position in
     * that list.
     */
    @Override
    protected String getSeriesTitleName(int index) {
        // 集合的银行名称作为标题
        return bankNameList.get(index);
    }

    /**
     * The index must stay below nine, the length of lineColor, because each line takes its colour
     * by position.
     */
    @Override
    protected void initSeriesStyle(int index, Chart chart,Series series, String color) {
        // The margins are set again on every call, once per line, with the same values.
        super.initSeriesStyle(index, chart, series,color);
        chart.setMargin(Position.left,"40px");
        chart.setMargin(Position.right,"60px");
        chart.setMargin(Position.top,"60px");
        LineSeries line=(LineSeries)series;
        // 设置折线颜色
        line.setItemColor(lineColor[index]);
    }

    /**
     * Returns midnight on the first day of the given month; month is 1-based and is converted to
     * Calendar's 0-based field.
     */
    private  Date getMonthFirst(int year, int month) {
        // 获取第一天
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(calendar.YEAR,year);
        calendar.set(calendar.MONTH,month-1);
        int firstDay = calendar.getActualMinimum(calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, firstDay);
        return calendar.getTime();
    }

    /**
     * Setting MONTH to month rather than month-1 moves to the first day of the following month.
     * Subtracting one second then gives 23:59:59 on the last day of the given month. For month 12,
     * the field rolls over to January of the next year.
     */
    private  Date getMonthLast(int year, int month) {
        //获取最后一天， 直接获取下周期第一天，减一秒
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(calendar.YEAR,year);
        calendar.set(calendar.MONTH,month);
        int lastDay = calendar.getActualMinimum(calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastDay);
        calendar.add(Calendar.SECOND, -1);
        return calendar.getTime();
    }

    /**
     * 横坐标内容
     */
    @Override
    protected String[] getXValue() {
        // The array is fixed at twelve entries, matching the twelve labels getXDateList always
        // returns.
        List<String> xDateList = getXDateList();
        String[] x = new String[12];
        for(int i=0;i<xDateList.size();i++) {
            x[i]=xDateList.get(i);
        }
        return x;
    }

    /**
     * 横坐标日期月份
     */
    private List<String> getXDateList(){
        List<String> monthList = new ArrayList<>(20);
        Calendar calendar = Calendar.getInstance();
        int num = 1;
        // isFirstDayOfMonth moves the calendar to tomorrow, so it is set back to the 1st of the
        // current month before the month is moved. When today is the 1st, num is 0 and the window
        // ends at the previous month. Otherwise it ends at the current month. For example, on the
        // 15th of June the window runs from July to June; on the 1st of June it runs from June to May.
        if (this.isFirstDayOfMonth(calendar)) {
            num = 0;
        }
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Adding num to MONTH may pass December; Calendar's lenient handling then rolls the year
        // forward.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + num);
        // Each pass steps back one month before formatting, so the first label is the month before
        // the one set above. Labels are produced newest first and reversed below.
        for (int i = 0; i < 12; ++i) {
            calendar.add(calendar.MONTH, -1);
            // The month is shifted to 1-based and padded, giving yyyy-MM labels that
            // getSeriesValue splits on the dash.
            String month = calendar.get(Calendar.YEAR) + "-" + this.fillZero(calendar.get(Calendar.MONTH) + 1);
            monthList.add(month);
        }
       //升序
        Collections.reverse(monthList);
        return monthList;
    }

    private boolean isFirstDayOfMonth(Calendar calendar) {
        calendar.setTime(new Date());
        // Tomorrow's day of month is 2 only when today is the 1st; at month end the date rolls
        // into the next month's day 1, not 2.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        return calendar.get(Calendar.DAY_OF_MONTH) == 2;
    }

    /**
     * Pads months 1 to 9 with a leading zero, so 6 becomes 06; 10 to 12 are unchanged.
     */
    private String fillZero(int i) {
        String month;
        if (i < 10) {
            month = "0" + i;
        } else {
            month = String.valueOf(i);
        }
        return month;
    }
}
