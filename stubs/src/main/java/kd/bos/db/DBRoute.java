// Stand-in for the form platform (kd.bos): names a database; the stand-in has one.
package kd.bos.db;

public class DBRoute {

    public DBRoute(String name) {
    }
}
