/*
 * List plugin for robot scheme execution logs. After "viewloginfo", it reads the current row's
 * task id, asks the RPA service for that task's log URL and opens it. After "syncstatus" or
 * "reexecute", it reloads the list. When the filter panel initializes, it presets the "exestatus"
 * and "createtime" common filters from custom parameters supplied by whoever opened the list.
 */
package kd.tmc.bcr.formplugin.execlog;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.bcr.common.helper.RpaServiceHelper;

import org.apache.commons.lang.StringUtils;

public class SchemeExecLogList extends AbstractListPlugin {

    private static final Log logger = LogFactory.getLog(SchemeExecLogList.class);

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();

        switch (operateKey) {

            // 查看执行日志
            case "viewloginfo":
                // Takes the row under the cursor in "billlistap" and reloads only the "taskid"
                // field of "bcr_robotscheme_log" by its primary key.
                ListSelectedRow listSelectedRow = ((BillList) this.getView().getControl("billlistap")).getCurrentSelectedRowInfo();
                DynamicObject originalRow = BusinessDataServiceHelper.loadSingle(listSelectedRow.getPrimaryKeyValue(), "bcr_robotscheme_log", "taskid");
                String taskId = (String) originalRow.get("taskid");
                // Without a task id there is nothing to ask the RPA service for, so it logs the
                // key, shows a tip and stops.
                if (StringUtils.isBlank(taskId)) {
                    logger.warn("taskId is empty,primaryKeyValue " + listSelectedRow.getPrimaryKeyValue());
                    this.getView().showTipNotification(ResManager.loadKDString("无法查看。", "SchemeExeLogList_0", "tmc-bcr-formplugin", new Object[]{}));
                    return;
                }

                String url = RpaServiceHelper.getTaskLogUrl(taskId);
                // An empty URL from the service is logged and shown as an error rather than a tip.
                if (StringUtils.isEmpty(url)) {
                    logger.warn("RPA getTaskLogUrl result is empty,taskId " + taskId);
                    this.getView().showErrorNotification(ResManager.loadKDString("无法查看。", "SchemeExeLogList_1", "tmc-bcr-formplugin", new Object[]{}));
                    return;
                }

                // 打开任务日志地址
                getView().openUrl(url);
                break;

            // 同步执行状态
            case "syncstatus":

                // The operation has already run here, and the refresh reloads the list so the new
                // status is shown.
                this.getView().invokeOperation("refresh");
                break;

            // 重新执行
            case "reexecute":

                this.getView().invokeOperation("refresh");
                break;

        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> filterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns();
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = parameter.getCustomParams();
        // Without custom parameters every filter keeps its own default.
        if (null != paramMap) {
            for (FilterColumn filterColumn : filterColumns) {
                // The cast requires every common filter column to be a CommonFilterColumn.
                String fieldName = ((CommonFilterColumn) filterColumn).getFieldName();
                if ("exestatus".equals(fieldName)) {
                    String status = (String) paramMap.get(fieldName);
                    // A missing status sets an empty default rather than null.
                    filterColumn.setDefaultValue(status == null ? "" : status);
                    continue;
                }

                if ("createtime".equals(fieldName)) {
                    // "createtime" is expected as a map holding "execdaterange" and, for custom
                    // ranges, "execstartdate" and "execenddate".
                    Map<String, Object> dateMap = (Map<String, Object>) paramMap.get(fieldName);
                    setDateFilter(dateMap, (CommonFilterColumn) filterColumn);
                }
            }
        }
    }

    // 按执行日期范围设置过滤默认值（预置的日期范围编码或自定义起止日期）
    private void setDateFilter(Map<String, Object> dateMap, CommonFilterColumn filterColumn ) {
        // A null map or an empty range code leaves the date filter untouched.
        if (null != dateMap) {
            String range = (String) dateMap.get("execdaterange");
            if (StringUtils.isEmpty(range)) {
                return;
            }
            // Each named range maps to one of the filter's preset option codes, and any
            // unrecognized range sets nothing.
            switch (range) {
                case "today":
                    filterColumn.setDefaultValue("13");
                    break;
                case "thisweek":
                    filterColumn.setDefaultValue("10");
                    break;
                case "thismonth":
                    filterColumn.setDefaultValue("63");
                    break;
                case "threemonth":
                    filterColumn.setDefaultValue("24");
                    break;
                case "custom":
                    String execstartdate = (String) dateMap.get("execstartdate");
                    String execenddate = (String) dateMap.get("execenddate");
                    // The start and end strings become the two default values as given, so either
                    // may be null if absent from the map.
                    filterColumn.setDefaultValues(new Object[] {execstartdate, execenddate});
                    break;
            }
        }
    }

}
