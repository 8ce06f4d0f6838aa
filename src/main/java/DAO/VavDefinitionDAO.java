package DAO;

import STAM.BaseObject.Definition;
import STAM.BaseObject.ViverDevice;

import java.util.ArrayList;

/**
 * The camera definitions of Viver devices: Definicje rows of type 2 keyed by the device's VAV id.
 * The statements for a device's change go into VavIndexDAO's batch, so they hold their values as
 * SQL literals.
 */
public class VavDefinitionDAO extends DefinitionDAO {

    public ArrayList<Definition> list(ViverDevice device) {
        return list("SELECT * FROM Definicje WHERE type=? AND VAV_id=? ORDER BY ccc, ss;", Definition.TYPE_VAV, device.getVAVId());
    }

    /**
     * Moves the device's camera definitions from the old VAV id to the new one. Both ids are
     * quoted literals because the statement runs in a batch without parameters.
     */
    public String updateSQL(ViverDevice o, ViverDevice n) {
        return String.format("UPDATE Definicje SET VAV_id=%s WHERE type=%d AND VAV_id=%s;",
                literal(n.getVAVId()), Definition.TYPE_VAV, literal(o.getVAVId()));
    }

    public String deleteSQL(ViverDevice o) {
        return String.format("DELETE FROM Definicje WHERE type=%d AND VAV_id=%s;", Definition.TYPE_VAV, literal(o.getVAVId()));
    }

    /**
     * A quoted SQL text literal, e.g. O'Neil gives 'O''Neil'.
     */
    private static String literal(String value) {
        // A null id becomes the text null through String.valueOf, so it gives 'null' and not SQL
        // NULL.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
