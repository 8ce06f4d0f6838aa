package DAO;

import STAM.DbRowResult;
import STAM.ListenerStam;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations on the whole server database.
 */
public class DatabaseDAO extends DAO {

    /**
     * Checks the database's integrity (PRAGMA integrity_check); returns the report rows ("ok" when the database is sound).
     */
    public List<String> checkIntegrity() {
        final List<String> result = new ArrayList<>();
        ListenerStam l = new ListenerStam() {
            @Override
            public boolean message(int method, DbRowResult row) {
                // The report's text is added one row at a time, in the order the server sends it.
                result.add(row.parseString());
                return true;
            }
        };
        // The call waits for the task (except on the client thread), so the list is filled when it
        // is returned.
        select(l, "PRAGMA integrity_check;", 1);
        return result;
    }
}
