// Stand-in for the form platform (kd.bos): where and how a form opens.
package kd.bos.form;

public class OpenStyle {

    public ShowType showType;
    public String targetKey;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }
}
