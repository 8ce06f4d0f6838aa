package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A command a GSM phone may send to the station by SMS (table SmsControl); rows of phone 0 hold
 * for every phone.
 */
public class SmsControl extends DBObject {

    private int id;
    private int gsmId;
    private int ident;
    private String command = "";

    public SmsControl(Gsm gsm, String command) {
        gsmId = gsm.getId();
        ident = gsm.getIdentifier().getIdentifier();
        this.command = command == null ? "" : command;
    }

    /**
     * Columns of SmsControl: id, gsm_id, ident, command.
     */
    public SmsControl(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        gsmId = r.parseInteger();
        ident = r.parseInteger();
        command = r.parseString();
    }

    public int getId() {
        return id;
    }

    public int getGsmId() {
        return gsmId;
    }

    public int getIdent() {
        return ident;
    }

    public String getCommand() {
        return command;
    }
}
