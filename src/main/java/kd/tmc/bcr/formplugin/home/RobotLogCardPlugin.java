/*
 * Drives a home-page card that shows how many robot scheme log records are failed, successful,
 * running or pending within a chosen date range. getDateMap turns the execdaterange choice into
 * start and end times. loadExecutLogNumber queries bcr_robotscheme_log within those bounds, groups
 * the rows by status and writes the four counts into labels. Clicking a count label opens the log
 * list with the same date map and that status. Counts load when the card is created, on refresh,
 * and whenever a preset range is picked.
 */
package kd.tmc.bcr.formplugin.home;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.Row;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.bcr.common.enums.ExeStatusEnum;
import kd.tmc.bcr.common.util.DateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 首页-机器人执行统计-机器人执行结果统计-卡片
 *
 */
public class RobotLogCardPlugin  extends AbstractFormPlugin implements ClickListener {
    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // execdaterange is registered here, but click has no case for it; range changes are
        // handled in propertyChanged.
        this.addClickListeners(new String[]{"failedcount","successcount","runningcount","pendingcount","btn_refresh","execdaterange"});
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The custom start and end fields start hidden and appear only when the custom range is
        // picked.
        this.getView().setVisible(Boolean.FALSE, new String[]{"customdate"});
        // 统计执行结果数量
        this.loadExecutLogNumber();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control=(Control)evt.getSource();
        String key=control.getKey();
        // Each count label opens the log list for its own status; any other key, including
        // execdaterange, falls to default and does nothing.
        switch (key){
            case "failedcount":
                this.getRobotLogList(ExeStatusEnum.FAILED.getValue());
                break;
            case "successcount":
                this.getRobotLogList(ExeStatusEnum.SUCCESS.getValue());
                break;
            case "runningcount":
                this.getRobotLogList(ExeStatusEnum.RUNNING.getValue());
                break;
            case "pendingcount":
                this.getRobotLogList(ExeStatusEnum.PENDING.getValue());
                break;
            case "btn_refresh":
                // 更新统计值
                this.loadExecutLogNumber();
                break;
            default:break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key=e.getProperty().getName();
        // Choosing custom shows the date fields and clears them without recounting, so the labels
        // keep the previous range's numbers until refresh is clicked. Any preset range hides the
        // fields and recounts at once.
        if ("execdaterange".equals(key)){
            String value=(String)this.getModel().getValue("execdaterange");
            if ("custom".equals(value)) {
                this.getView().setVisible(Boolean.TRUE, new String[]{"customdate"});
                this.getModel().setValue("execstartdate",null);
                this.getModel().setValue("execenddate",null);
            } else {
                this.getView().setVisible(Boolean.FALSE, new String[]{"customdate"});
                this.loadExecutLogNumber();
            }
        }
    }

    /**
     * 执行的列表信息
     * @param status 执行状态
     */
    private void getRobotLogList(String status){

        ListShowParameter showList=new ListShowParameter();
        showList.setBillFormId("bcr_robotscheme_log");
        showList.setFormId("bos_list");
        showList.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showList.getOpenStyle().setTargetKey("_submaintab_");
        //设置默认页面加载的数据
        Map<String,Object> params=new HashMap<String,Object>();
        // The list receives the same date map used for the counts, under createtime, and the
        // clicked status under exestatus.
        params.put("createtime",this.getDateMap());
        params.put("exestatus",status);
        showList.setCustomParams(params);
        // 打开列表
        this.getView().showForm(showList);
    }

    /**
     * 根据条件情况统计执行结果
     */
    private void loadExecutLogNumber() {
        // A counter stays zero when no log row in range has that status, so the label is
        // overwritten with 0 rather than keeping an old value.
        int failed = 0;
        int success = 0;
        int running = 0;
        int pending = 0;
        Label failedLable=this.getView().getControl("failedcount");
        Label succeessLable=this.getView().getControl("successcount");
        Label runningLable=this.getView().getControl("runningcount");
        Label pendingLable=this.getView().getControl("pendingcount");
        // Both bounds below are inclusive and are read from the map's execstartdate and
        // execenddate keys, so a range value that getDateMap does not handle leaves both bounds
        // null.
        Map<String,Object> dateMap=getDateMap();
        // 时间筛选
        QFilter[] dateFilters={new QFilter("createtime", ">=", dateMap.get("execstartdate")),
                new QFilter("createtime", "<=", dateMap.get("execenddate"))};
        // 获取运行的数据
        try (DataSet dataSet =QueryServiceHelper.queryDataSet("loadExecutLogNumber()", "bcr_robotscheme_log", "exestatus", dateFilters, null)) {
            // Grouping by exestatus and counting yields one row per status with a count column;
            // for example, three failed rows and five successful rows give (failed, 3) and
            // (success, 5).
            GroupbyDataSet groupbyDataSet = dataSet.groupBy(new String[]{"exestatus"});
            groupbyDataSet.count();
            DataSet finishSet = groupbyDataSet.finish();
            Iterator<Row>iterator=finishSet.iterator();
            while (iterator.hasNext()){
                Row row=iterator.next();
                String status = row.getString("exestatus");
                // A null count is read as 0.
                int newCount = null == row.getInteger("count") ? 0 : row.getInteger("count");
                // Statuses other than the four enum values are skipped and add to no label.
                if (StringUtils.equals(ExeStatusEnum.FAILED.getValue(), status)) {
                    failed = newCount;
                }else if (StringUtils.equals(ExeStatusEnum.SUCCESS.getValue(), status)) {
                    success = newCount;
                }else if (StringUtils.equals(ExeStatusEnum.RUNNING.getValue(), status)) {
                    running = newCount;
                }else if (StringUtils.equals(ExeStatusEnum.PENDING.getValue(), status)) {
                    pending = newCount;
                }
            }
            // The grouped result is closed here, while the source data set is closed by the try
            // block.
            finishSet.close();
        }
        failedLable.setText(String.valueOf(failed));
        succeessLable.setText(String.valueOf(success));
        runningLable.setText(String.valueOf(running));
        pendingLable.setText(String.valueOf(pending));
    }

    /**
     * Every preset range ends at the current moment and starts at a boundary from DateUtils: the
     * truncated current date, the first day of the week, the first day of the month, or three
     * months back via getLastMonth. custom takes both ends from the model fields as entered, and
     * these are null right after propertyChanged clears them. An unmatched value leaves the map
     * empty.
     */
    private Map<String,Object> getDateMap(){
        Date curtime=new Date();
        Map<String,Object> dateMap=new HashMap<String,Object>();
        String daterange=(String)this.getModel().getValue("execdaterange");
        switch (daterange){
            case "today":
                dateMap.put("execdaterange","today");
                dateMap.put("execstartdate",DateUtils.truncateDate(curtime));
                dateMap.put("execenddate",curtime);
                break;
            case "thisweek":
                dateMap.put("execdaterange","thisweek");
                dateMap.put("execstartdate",DateUtils.getFirstDayOfWeek(curtime));
                dateMap.put("execenddate",curtime);
                break;
            case "thismonth":
                dateMap.put("execdaterange","thismonth");
                dateMap.put("execstartdate",DateUtils.getFirstDayOfMonth(curtime));
                dateMap.put("execenddate",curtime);
                break;
            case "threemonth":
                dateMap.put("execdaterange","threemonth");
                dateMap.put("execstartdate",DateUtils.getLastMonth(curtime, 3));
                dateMap.put("execenddate",curtime);
                break;
            case "custom":
                dateMap.put("execdaterange","custom");
                dateMap.put("execstartdate",this.getModel().getValue("execstartdate"));
                dateMap.put("execenddate",this.getModel().getValue("execenddate"));
                break;
            default:break;
        }
        return dateMap;
    }
}
