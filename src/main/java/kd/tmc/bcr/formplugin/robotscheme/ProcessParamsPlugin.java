/*
 * Returns the start and end of the "exectime" date range to the parent form when the "btnok"
 * button is clicked, then closes. The click listener registered in registerListener is what routes
 * the button into click. The "startdate" and "enddate" keys are the ones RobotSchemeList reads
 * before running schemes.
 */
package kd.tmc.bcr.formplugin.robotscheme;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * <p>RPA流程执行参数项</p>
 */
public class ProcessParamsPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners("btnok");
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        switch (key) {
            case "btnok": {
                DateRangeEdit time = getView().getControl("exectime");
                // The date-range control keeps its two ends in separate model fields, so their
                // keys are taken from the control rather than written literally.
                Date startDate = (Date) this.getModel().getValue(time.getStartDateFieldKey());
                Date endDate = (Date) this.getModel().getValue(time.getEndDateFieldKey());
                // If either end is missing, the form stays open with an error and nothing is
                // returned.
                if (startDate == null || endDate == null) {
                    getView().showErrorNotification(ResManager.loadKDString("请设置时间。",
                            "ProcessParamsFormPlugin_0", "tmc-bcr-formplugin", new Object[0]));
                    return;
                }
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("startdate", startDate);
                paramMap.put("enddate", endDate);
                getView().returnDataToParent(paramMap);
                getView().close();
            }
        }
    }
}
