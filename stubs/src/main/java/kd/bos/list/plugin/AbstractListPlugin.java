// Stand-in for the form platform (kd.bos): the base of list plug-ins.
package kd.bos.list.plugin;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;

public class AbstractListPlugin extends AbstractFormPlugin {

    public void filterContainerInit(FilterContainerInitArgs args) {
    }

    public List<ListSelectedRow> getSelectedRows() {
        return ((BillList) getControl("billlistap")).getSelectedRows();
    }
}
