/*
 * Edits a robot scheme. New records get the current user's main organization, clicking "procname"
 * opens the process picker, and clicking "client" opens the client picker for the chosen process.
 * Each modal carries one of the two callback ids, which closedCallBack uses to pick the branch
 * that copies the returned values into the model. fillUshieldSet, run during listener
 * registration, makes "ushield" and "acctbank" single-select and filters the acctbank selector to
 * enabled banks, narrowed to the banks linked to the chosen ushield.
 */
package kd.tmc.bcr.formplugin.robotscheme;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;

import org.apache.commons.lang.StringUtils;

/**
 * <p>机器人方案插件类</p>
 */
public class RobotSchemeEdit extends AbstractBasePlugIn {

    /**
     * <p>选择机器人流程回调</p>
     */
    private static final String CALLBACKID_PROCESS_FORM = "callbackid_process_form";

    /**
     * <p>选择机器人客户端回调</p>
     */
    private static final String CALLBACKID_CLIENT_FORM = "callbackid_client_form";

    @Override
    public void afterCreateNewData(EventObject e) {
        long userId = RequestContext.get().getCurrUserId();
        long userMainOrgId = UserServiceHelper.getUserMainOrgId(userId);
        // Only new records get this default; existing records keep their stored org.
        this.getModel().setValue("org", userMainOrgId);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("procname", "client");
        // The acctbank selector listener has to be attached here, before the user can open the
        // selector.
        fillUshieldSet();
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        if ("procname".equals(key)) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("bcr_process");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            CloseCallBack closeCallBack = new CloseCallBack(this, CALLBACKID_PROCESS_FORM);
            showParameter.setCloseCallBack(closeCallBack);
            this.getView().showForm(showParameter);
        } else if ("client".equals(key)) {
            String procName = (String) this.getModel().getValue("procname");
            // StringUtils.isEmpty treats both null and "" as no process, so the client picker
            // never opens without a chosen process.
            if (StringUtils.isEmpty(procName)) {
                // 提示校验rpa流程值清单中没有值
                this.getView().showTipNotification(ResManager.loadKDString("请选择RPA流程。",
                        "RobotSchemeEdit_0", "tmc-bcr-formplugin", new Object[0]));
                return;
            }
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("bcr_client");
            // The chosen process id goes to the client form as a custom parameter, which is why a
            // process is required first.
            showParameter.setCustomParam("procid", this.getModel().getValue("procid"));
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setStatus(OperationStatus.VIEW);
            CloseCallBack closeCallBack = new CloseCallBack(this, CALLBACKID_CLIENT_FORM);
            showParameter.setCloseCallBack(closeCallBack);
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // A null return, as when the picker closes without handing back data, leaves the model
        // unchanged.
        if (StringUtils.equals(closedCallBackEvent.getActionId(), CALLBACKID_PROCESS_FORM)
                && closedCallBackEvent.getReturnData() != null) {
            Map<String, String> paramMap = (HashMap<String, String>) closedCallBackEvent.getReturnData();
            this.getModel().setValue("procname", paramMap.get("procname"));
            this.getModel().setValue("proccode", paramMap.get("proccode"));
            this.getModel().setValue("procid", paramMap.get("procid"));
            // Picking a process clears client and clientid, so a client chosen under the previous
            // process is not kept with the new one.
            this.getModel().setValue("client", null);
            this.getModel().setValue("clientid", null);
        } else if (StringUtils.equals(closedCallBackEvent.getActionId(), CALLBACKID_CLIENT_FORM)
                && closedCallBackEvent.getReturnData() != null) {
            Map<String, String> paramMap = (HashMap<String, String>) closedCallBackEvent.getReturnData();
            // The client's agentalias is shown in "client" while its id is kept separately in
            // "clientid".
            this.getModel().setValue("client", paramMap.get("agentalias"));
            this.getModel().setValue("clientid", paramMap.get("clientid"));
        }
    }

    /**
     * <p>处理网银执行范围</p>
     */
    private void fillUshieldSet() {
        BasedataEdit ushieldEdit = this.getControl("ushield");
        ushieldEdit.setF7MultipleSelect(false);

        BasedataEdit acctbank = this.getControl("acctbank");
        acctbank.setF7MultipleSelect(false);
        // Runs each time the acctbank selector is about to open and sets the list filter from the
        // current ushield value.
        acctbank.addBeforeF7SelectListener(beforeF7SelectEvent -> {
            ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            DynamicObject ushield = (DynamicObject) this.getModel().getValue("ushield");
            if (ushield == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择网银登录信息。",
                        "RobotSchemeEdit_1", "tmc-bcr-formplugin", new Object[0]));
                // Cancelling stops the selector from opening, but the rest of the listener still
                // runs with a null ushield and sets only the enable filter.
                beforeF7SelectEvent.setCancel(true);
            }

            QFilter qFilter = new QFilter("enable", "=", "1");
            // The ushield's property at index 3 is read as a collection; the bank lookup runs only
            // when it has at least one row.
            if (ushield != null && !ushield.getDynamicObjectCollection(3).isEmpty()) {
                DynamicObjectCollection acctbankCols = ushield.getDynamicObjectCollection(3);
                String sql = "select facctbankid from t_bcr_bankudset_entry where fid = ?";
                // The primary key of the first row's parent object is bound to the fid
                // placeholder.
                Object[] params = new Object[]{((DynamicObject)acctbankCols.get(0).getParent()).getPkValue()};
                // Reads every matching facctbankid on the "tmc" route as a long into a list
                // (initial capacity 16).
                List<Long> bankIDs = DB.query(new DBRoute("tmc"), sql, params, rs -> {
                    List<Long> ret = new ArrayList<>(16);
                    while (rs.next()) {
                        ret.add(rs.getLong(1));
                    }
                    return ret;
                });
                // If the query finds no rows, the "in" filter uses an empty list.
                qFilter.and(new QFilter("id", "in", bankIDs));
            }
            showParameter.getListFilterParameter().setFilter(qFilter);
        });
    }
}
