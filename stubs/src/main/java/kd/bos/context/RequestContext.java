// Stand-in for the form platform (kd.bos): the current request; the host sets the user from the data file.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    public long userId;

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return userId;
    }
}
