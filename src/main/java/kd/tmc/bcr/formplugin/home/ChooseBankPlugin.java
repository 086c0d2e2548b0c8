/*
 * Narrows the bank base-data picker to bank categories that appear in robot scheme execution log
 * rows, and blocks saving when more than nine are chosen. registerListener hooks the picker so
 * beforeF7Select can add an id filter each time it opens, while beforeDoOperation checks the
 * multi-select value only for the save operation.
 */
package kd.tmc.bcr.formplugin.home;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 首页-机器人执行统计-机器人执行结果统计-选择
 *
 */
public class ChooseBankPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Attaching here makes each opening of the bank picker pass through beforeF7Select below.
        BasedataEdit banktype = this.getView().getControl("bank");
        banktype.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String propName = event.getProperty().getName();
        if ("bank".equals(propName)) {
            // No filter is passed, so the bank column of every log row is read, and the query runs
            // again on each opening.
            DataSet dataSet = QueryServiceHelper.queryDataSet("bankOfRobotSchemeLog", "bcr_robotscheme_log","bank", null,null);
            // 银行类别id集合
            Set<Long> bankTypeSet = new HashSet<>(10);
            // The set drops repeated ids, so ten log rows for the same bank give one id.
            dataSet.forEach(row -> bankTypeSet.add(row.getLong("bank")));
            dataSet.close();
            QFilter qFilter = new QFilter("id", "in", bankTypeSet);

            // 获取list列表
            ListShowParameter sp = (ListShowParameter) event.getFormShowParameter();
            // The id filter is added to the list's existing filters rather than replacing them.
            sp.getListFilterParameter().getQFilters().add(qFilter);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        if ("save".equals(operate.getOperateKey())) {
            DynamicObjectCollection bankType = (DynamicObjectCollection) getModel().getValue("bank");
            // The value is the collection of selected banks; nine passes, while ten or more shows
            // the tip and cancels the save.
            if (bankType.size() > 9) {
                this.getView().showTipNotification(ResManager.loadKDString("请重新选择，最多可选择9种银行类别。", "ChooseBankPlugin_0", "tmc-bcr-formplugin", new Object[0]));
                args.setCancel(true);
            }
        }
    }
}
