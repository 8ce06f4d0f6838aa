package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A command a GSM phone may send to the station by SMS (table SmsControl); rows of phone 0 hold
 * for every phone.
 */
public class SmsControl extends GsmData {

    /**
     * Final, so a changed command is a new object.
     */
    private final String command;

    public SmsControl(Gsm gsm, String command) {
        super(gsm);
        this.command = command == null ? "" : command;
    }

    /**
     * Columns of SmsControl: id, gsm_id, ident, command.
     */
    public SmsControl(DbRowResult r) {
        super(r);
        // The base constructor reads id, gsm_id and ident, so the command is the last column.
        command = r.parseString();
    }

    public String getCommand() {
        return command;
    }
}
