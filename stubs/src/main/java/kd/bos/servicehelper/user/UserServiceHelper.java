// Stand-in for the form platform (kd.bos): users, read from the data file's bos_user records.
package kd.bos.servicehelper.user;

import kd.bos.orm.query.QFilter;

import standin.Host;

public class UserServiceHelper {

    public static long getUserMainOrgId(long userId) {
        QFilter[] filters = new QFilter("id", "=", userId).toArray();
        return ((Number) Host.store.query("bos_user", filters).get(0).get("mainorg")).longValue();
    }
}
