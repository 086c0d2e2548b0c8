/*
 * Loads the current user's RPA process list into the "entryentity" grid once the model is bound,
 * and on the "ok" operation returns the selected process to the parent form and closes. Rows come
 * from RpaServiceHelper.getProcessList, are renamed by assembleRow from the service's keys to the
 * grid's field keys, and are written in one batch by ViewInputHelper.batchFillEntity. The returned
 * keys procname, proccode and procid are the ones RobotSchemeEdit reads in its process callback.
 */
package kd.tmc.bcr.formplugin.process;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.bcr.common.helper.RpaServiceHelper;
import kd.tmc.bcr.common.helper.ViewInputHelper;

/**
 * <p>获取RPA流程列表</p>
 */
public class ProcessPlugin extends AbstractFormPlugin {

    private static final Log logger = LogFactory.getLog(ProcessPlugin.class);

    @Override
    public void afterBindData(EventObject e) {
        loadProcessDetail();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        if ("ok".equals(args.getOperateKey())) {
            // getSelectRows gives row indices; only index[0] is read below, so with several rows
            // selected only the first one is returned.
            int[] index = ((EntryGrid) this.getControl("entryentity")).getSelectRows();
            if (index == null || index.length <= 0) {
                getView().showTipNotification(ResManager.loadKDString("请选择一条RPA流程数据。",
                        "ProcessPlugin_0", "tmc-bcr-formplugin", new Object[0]));
                return;
            }

            // 将选中行的流程信息返回父页面
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("procname", this.getModel().getValue("procname", index[0]));
            returnData.put("proccode", this.getModel().getValue("proccode", index[0]));
            returnData.put("procid", this.getModel().getValue("procid", index[0]));
            this.getView().returnDataToParent(returnData);
            this.getView().close();
        }
    }

    public void loadProcessDetail() {

        Long userId = RequestContext.get().getCurrUserId();
        // The numeric user id is sent as its decimal string, so id 12345 becomes "12345".
        String userUUID = String.valueOf(userId);
        List<Map<String, Object>> result = RpaServiceHelper.getProcessList(userUUID, null);
        // Returning here before deleteEntryData means an empty or null service result leaves any
        // existing grid rows in place.
        if (result == null || result.isEmpty()) {
            logger.info("RPA getProcessList result is null, userId " + RequestContext.get().getCurrUserId());
            return;
        }

        // 清理分录数据
        this.getModel().deleteEntryData("entryentity");
        List<Map<String, Object>> dataMap = new ArrayList<>(result.size());
        for (int i = 0; i < result.size(); i++) {
            Map<String, Object> data = result.get(i);
            if (result == null || result.isEmpty()) {
                continue;
            }
            dataMap.add(assembleRow(data));
        }
        // The batch fill only changes the model; updateView is what pushes the new rows to the
        // client grid.
        ViewInputHelper.batchFillEntity("entryentity", (AbstractFormDataModel) this.getModel(), dataMap);
        this.getView().updateView("entryentity");
    }

    /**
     * Service keys missing from the input map come through as null field values rather than being
     * skipped.
     */
    private Map<String, Object> assembleRow(Map<String, Object> dataMap) {
        Map<String, Object> data = new HashMap<>();
        data.put("procid", dataMap.get("id"));
        data.put("proccode", dataMap.get("procCode"));
        data.put("procname", dataMap.get("procName"));
        data.put("procver", dataMap.get("procVer"));
        data.put("proclabel", dataMap.get("procLabel"));
        data.put("procdesc", dataMap.get("procDesc"));
        data.put("publishtime", dataMap.get("publishTime"));
        return data;
    }
}
