// Stand-in for the form platform (kd.bos): a common filter column of a list, on one field.
package kd.bos.filter;

public class CommonFilterColumn extends FilterColumn {

    private final String fieldName;

    public CommonFilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
