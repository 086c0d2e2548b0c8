// Stand-in for the form platform (kd.bos): a base data field's control; its listeners run before its picker opens.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectListener;

import standin.View;

public class BasedataEdit extends Control {

    public final List<BeforeF7SelectListener> listeners = new ArrayList<>();
    public boolean multipleSelect;

    public BasedataEdit(String key, View view) {
        super(key, view);
    }

    public void setF7MultipleSelect(boolean multipleSelect) {
        this.multipleSelect = multipleSelect;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }
}
