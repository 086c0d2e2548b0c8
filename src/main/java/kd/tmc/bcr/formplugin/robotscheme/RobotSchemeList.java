/*
 * Adds a "tblexecute" toolbar action to the robot scheme list. With rows selected, it opens the
 * "bcr_process_params" modal; when that returns data, closedCallBack passes the dates to exeTasks.
 * exeTasks runs the "execute" operation on "bcr_robotscheme" once for each selected row. The
 * action id "selectprocessparams" ties the modal to its callback branch.
 */
package kd.tmc.bcr.formplugin.robotscheme;

import java.util.Date;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.tmc.bcr.common.helper.RobotExecuteHelper;

/**
 * <p>机器人方案列表插件</p>
 */
public class RobotSchemeList extends AbstractListPlugin {

    /**
     * Yields a four-digit year, two-digit month and two-digit day joined by hyphens; any time of
     * day is dropped.
     */
    public static final String FORMAT_YMD = "yyyy-MM-dd";

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        switch (itemKey) {
            case "tblexecute": {
                // With nothing selected only a tip is shown and no date form opens.
                if (this.getBilllistap().getSelectedRows().size() == 0) {
                    getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。",
                            "RobotSchemeList_0", "tmc-bcr-formplugin", new Object[0]));
                } else {
                    FormShowParameter parameter = new FormShowParameter();
                    parameter.getOpenStyle().setShowType(ShowType.Modal);
                    parameter.setFormId("bcr_process_params");
                    parameter.setStatus(OperationStatus.ADDNEW);
                    parameter.setCloseCallBack(new CloseCallBack(this, "selectprocessparams"));
                    this.getView().showForm(parameter);
                }
                break;
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        switch (e.getActionId()) {
            case "selectprocessparams": {
                Map<String, Object> resultMap = (Map<String, Object>) e.getReturnData();
                // A null return, as when the date form closes without its OK button, runs nothing.
                if (resultMap != null) {
                    this.exeTasks(resultMap);
                }
                break;
            }
        }
    }

    /**
     * <p>按所选时间范围逐个执行选中的机器人方案</p>
     */
    private void exeTasks(Map<String, Object> execParam) {
        // Selected rows are read again when the callback runs, and each row is executed as its own
        // operation call.
        for (ListSelectedRow row : this.getSelectedRows()) {
            // The cast requires the list's primary keys to be Long values.
            Long robotSchemeId = (Long) row.getPrimaryKeyValue();
            OperateOption operate = OperateOption.create();
            // The dates go to the operation as yyyy-MM-dd strings in option variables.
            operate.setVariableValue("startdate", RobotExecuteHelper.format((Date) execParam.get("startdate"), FORMAT_YMD));
            operate.setVariableValue("enddate", RobotExecuteHelper.format((Date) execParam.get("enddate"), FORMAT_YMD));
            OperationResult result = OperationServiceHelper.executeOperate("execute", "bcr_robotscheme", new Object[]{robotSchemeId}, operate);
            if (!result.isSuccess()) {
                // A failing row shows its own error, and the loop goes on to the remaining rows.
                this.getView().showErrorNotification(result.getMessage());
            }
        }
    }

    /**
     * [机器人方案]数据列表控件
     */
    private BillList getBilllistap() {
        return this.getControl("billlistap");
    }
}
