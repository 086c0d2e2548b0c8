// Stand-in for the form platform (kd.bos): a control of a form's view.
package kd.bos.form.control;

import standin.View;

public class Control {

    protected final String key;
    protected final View view;

    public Control(String key, View view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() {
        return key;
    }
}
