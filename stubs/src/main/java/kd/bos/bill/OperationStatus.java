// Stand-in for the form platform (kd.bos): the status a form opens in.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, VIEW
}
