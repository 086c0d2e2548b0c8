/*
 * Dialog that lists the RPA robot clients for the process id passed in the "procid" custom
 * parameter. After binding, it fetches the robot list through RpaServiceHelper, maps each record
 * to entry fields and batch-fills "entryentity". On "ok", it returns the clientid and agentalias
 * of the first selected row to the parent and closes.
 */
package kd.tmc.bcr.formplugin.client;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.orm.util.CollectionUtils;
import kd.tmc.bcr.common.helper.RpaServiceHelper;
import kd.tmc.bcr.common.helper.ViewInputHelper;

public class ClientPlugin extends AbstractFormPlugin implements ListRowClickListener {

    @Override
    public void afterBindData(EventObject e) {
        this.loadClientDetail();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        // Only the "ok" operation is handled, and other operation keys pass through untouched.
        if ("ok".equals(operateKey)) {
            EntryGrid entityGr = this.getControl("entryentity");
            int[] index = entityGr.getSelectRows();
            // With no selection the dialog shows a tip and stays open.
            if (ArrayUtils.isEmpty(index)) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择一条RPA客户端数据。", "ClientPlugin_0", "tmc-bcr-formplugin", new Object[]{}));
                return;
            }
            Map<String, Object> returnData = new HashMap();
            // Only the first selected row, index[0], is returned, even if several rows are
            // selected.
            returnData.put("clientid", getModel().getValue("clientid", index[0]));
            returnData.put("agentalias", getModel().getValue("agentalias", index[0]));
            this.getView().returnDataToParent(returnData);
            this.getView().close();
        }
    }

    // 获取机器人客户端列表
    public void loadClientDetail() {
        // The caller must pass "procid", because a missing parameter makes toString fail.
        String procId = this.getView().getFormShowParameter().getCustomParam("procid").toString();
        List<Map<String, Object>> result = RpaServiceHelper.getRobotList(procId);
        // A null or empty result leaves the entry unfilled and the view unrefreshed.
        if (CollectionUtils.isEmpty(result)) {
            return;
        }
        List<Map<String, Object>> dataMap = new ArrayList(result.size());
        for (int i = 0; i < result.size(); i++) {
            Map<String, Object> data = result.get(i);
            dataMap.add(assembleRow(data));
        }
        ViewInputHelper.batchFillEntity("entryentity", (AbstractFormDataModel) getModel(), dataMap);
        this.getView().updateView("entryentity");
    }

    // 组装每条客户端分录数据
    private Map<String, Object> assembleRow(Map<String, Object> dataMap) {
        Map<String, Object> data = new HashMap<>();
        data.put("clientid", dataMap.get("id"));
        data.put("agentno", dataMap.get("agentNo"));
        data.put("agentalias", dataMap.get("agentAlias"));
        data.put("agenttype", dataMap.get("agentType"));
        data.put("agentip", dataMap.get("agentIp"));
        data.put("agentos", dataMap.get("agentOs"));
        data.put("description", dataMap.get("description"));
        data.put("status", dataMap.get("status"));
        data.put("datastatus", dataMap.get("dataStatus"));
        data.put("licstatus", dataMap.get("licStatus"));
        return data;
    }

}
