// Stand-in for the form platform (kd.bos): a column of a list's filter, with its default.
package kd.bos.filter;

public class FilterColumn {

    public Object defaultValue;

    public void setDefaultValue(String value) {
        defaultValue = value;
    }

    public void setDefaultValues(Object... values) {
        defaultValue = values;
    }
}
