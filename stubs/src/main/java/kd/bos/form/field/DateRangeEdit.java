// Stand-in for the form platform (kd.bos): a date range control over a start and an end date field.
package kd.bos.form.field;

import kd.bos.form.control.Control;

import standin.View;

public class DateRangeEdit extends Control {

    private final String startDateFieldKey;
    private final String endDateFieldKey;

    public DateRangeEdit(String key, View view, String startDateFieldKey, String endDateFieldKey) {
        super(key, view);
        this.startDateFieldKey = startDateFieldKey;
        this.endDateFieldKey = endDateFieldKey;
    }

    public String getStartDateFieldKey() {
        return startDateFieldKey;
    }

    public String getEndDateFieldKey() {
        return endDateFieldKey;
    }
}
