package DAO;

import STAM.BaseObject.Gsm;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Sms;
import STAM.ListenerStam;

import java.util.ArrayList;

/**
 * DAO of the SMS rules of GSM phones (table Sms). The statements for a phone's change go into
 * GsmDAO's batch, so they hold their (numeric) values as literals.
 */
public class SmsDAO extends DbObjectDAO<Sms> {

    public ArrayList<Sms> list(Gsm gsm) {
        return list("SELECT * FROM Sms WHERE gsm_id=? ORDER BY code;", gsm.getId());
    }

    /**
     * This removes the rules of every phone of the identifier, with the number as a %d literal for
     * the batch.
     */
    public static String clearSQL(Identifier identifier) {
        return String.format("DELETE FROM Sms WHERE ident=%d;", identifier.getIdentifier());
    }

    /**
     * This overloads the inherited deleteSQL(Sms) and clears all rules of one phone.
     */
    public String deleteSQL(Gsm o) {
        return String.format("DELETE FROM Sms WHERE gsm_id=%d;", o.getId());
    }

    /**
     * The rules stay with the phone's row and follow its identifier.
     */
    public String updateSQL(Gsm o, Gsm n) {
        // n.getIdentifier() must not be null. For example, phone id 7 moved to identifier 1234
        // gives "UPDATE Sms SET ident=1234 WHERE gsm_id=7;".
        return String.format("UPDATE Sms SET ident=%d WHERE gsm_id=%d;", n.getIdentifier().getIdentifier(), o.getId());
    }

    @Override
    protected ListenerStam.Obj<Sms> createListener() {
        return new ListenerStam.Obj<>(Sms.class);
    }

    @Override
    protected String getTableName() {
        return "Sms";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM Sms WHERE id=%ld";
    }

    @Override
    protected String insertSQL(Sms n) {
        return "INSERT INTO Sms(gsm_id, ident, code, text) VALUES(?, ?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(Sms n) {
        return new Object[]{n.getGsmId(), n.getIdent(), n.getCode(), n.getText()};
    }

    @Override
    protected String updateSQL(Sms o, Sms n) {
        // Only code and text change here; gsm_id and ident change through updateSQL(Gsm, Gsm).
        return "UPDATE Sms SET code=?, text=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(Sms o, Sms n) {
        return new Object[]{n.getCode(), n.getText(), o.getId()};
    }

    @Override
    protected String deleteSQL(Sms o) {
        return "DELETE FROM Sms WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(Sms o) {
        return new Object[]{o.getId()};
    }
}
