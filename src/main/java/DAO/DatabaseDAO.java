package DAO;

import STAM.DbRowResult;
import STAM.ListenerStam;

import java.util.ArrayList;
import java.util.List;

/**
 * Operacje na całej bazie serwera.
 */
public class DatabaseDAO extends DAO_2 {

    /**
     * Sprawdza spójność bazy (PRAGMA integrity_check); zwraca wiersze raportu ("ok", gdy baza jest poprawna).
     */
    public List<String> checkIntegrity() {
        final List<String> result = new ArrayList<>();
        ListenerStam l = new ListenerStam() {
            @Override
            public boolean message(int method, DbRowResult row) {
                result.add(row.parseString());
                return true;
            }
        };
        select(l, "PRAGMA integrity_check;", 1);
        return result;
    }
}
