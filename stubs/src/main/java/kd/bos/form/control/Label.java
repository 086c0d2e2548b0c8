// Stand-in for the form platform (kd.bos): a label; its text is shown.
package kd.bos.form.control;

import standin.View;

public class Label extends Control {

    public Label(String key, View view) {
        super(key, view);
    }

    public void setText(String text) {
        view.print("label " + key + " " + text);
    }
}
