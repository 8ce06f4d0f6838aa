/*
 * Stores the SMS commands accepted from GSM phones in table SmsControl; each row is tied to a
 * phone id and an identifier number. Besides the usual statements with placeholders, two helpers
 * build delete statements with the number written into the text. They remove every command of one
 * identifier or of one phone at once.
 */
package DAO;

import STAM.BaseObject.Gsm;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.SmsControl;
import STAM.ListenerStam;

import java.util.ArrayList;

/**
 * DAO of the SMS commands GSM phones may send (table SmsControl); phone 0 holds the global ones.
 * The statements for a phone's change go into GsmDAO's batch, so they hold their values as literals.
 */
public class SmsControlDAO extends DbObjectDAO<SmsControl> {

    public ArrayList<SmsControl> list(Gsm gsm) {
        // The result is sorted by command text.
        return list("SELECT * FROM SmsControl WHERE gsm_id=? ORDER BY command;", gsm.getId());
    }

    public static String clearSQL(Identifier identifier) {
        // %d writes the identifier number into the SQL text, so the statement needs no parameters.
        return String.format("DELETE FROM SmsControl WHERE ident=%d;", identifier.getIdentifier());
    }

    public String deleteSQL(Gsm o) {
        // An overload of the parameterized deleteSQL: it takes a phone and returns a statement
        // without placeholders.
        return String.format("DELETE FROM SmsControl WHERE gsm_id=%d;", o.getId());
    }

    @Override
    protected ListenerStam.Obj<SmsControl> createListener() {
        return new ListenerStam.Obj<>(SmsControl.class);
    }

    @Override
    protected String getTableName() {
        return "SmsControl";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM SmsControl WHERE id=%ld";
    }

    @Override
    protected String insertSQL(SmsControl n) {
        return "INSERT INTO SmsControl(gsm_id, ident, command) VALUES(?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(SmsControl n) {
        return new Object[]{n.getGsmId(), n.getIdent(), n.getCommand()};
    }

    @Override
    protected String updateSQL(SmsControl o, SmsControl n) {
        // Only the command text changes; the phone and the identifier stay as they were.
        return "UPDATE SmsControl SET command=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(SmsControl o, SmsControl n) {
        return new Object[]{n.getCommand(), o.getId()};
    }

    @Override
    protected String deleteSQL(SmsControl o) {
        return "DELETE FROM SmsControl WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(SmsControl o) {
        return new Object[]{o.getId()};
    }
}
