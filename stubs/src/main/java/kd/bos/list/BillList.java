// Stand-in for the form platform (kd.bos): a list's grid of records; its selection is the view's selected pks.
package kd.bos.list;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.control.Control;

import standin.View;

public class BillList extends Control {

    public BillList(String key, View view) {
        super(key, view);
    }

    public List<ListSelectedRow> getSelectedRows() {
        return view.selectedPks.stream().map(ListSelectedRow::new).collect(Collectors.toList());
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return view.selectedPks.isEmpty() ? null : new ListSelectedRow(view.selectedPks.get(0));
    }
}
