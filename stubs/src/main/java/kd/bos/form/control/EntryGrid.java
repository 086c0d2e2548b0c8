// Stand-in for the form platform (kd.bos): an entry's grid; its selection is the view's selected rows.
package kd.bos.form.control;

import standin.View;

public class EntryGrid extends Control {

    public EntryGrid(String key, View view) {
        super(key, view);
    }

    public int[] getSelectRows() {
        return view.selectedRows;
    }
}
