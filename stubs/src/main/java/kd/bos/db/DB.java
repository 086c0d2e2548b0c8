// Stand-in for the form platform (kd.bos): runs SQL on the stand-in's in-memory H2 database.
package kd.bos.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import standin.Host;

public class DB {

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (PreparedStatement ps = Host.store.db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return handler.handle(rs);
            }
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
    }
}
