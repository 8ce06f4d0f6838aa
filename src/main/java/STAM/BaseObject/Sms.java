package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * An SMS rule of a GSM phone (table Sms): events with the code (0 = any) are sent to the phone as
 * an SMS with the text.
 */
public class Sms extends DBObject {

    private int id;
    private int gsmId;
    private int ident;
    private int code;
    private String text = "";

    public Sms(Gsm gsm, int code, String text) {
        gsmId = gsm.getId();
        ident = gsm.getIdentifier().getIdentifier();
        this.code = code;
        this.text = text == null ? "" : text;
    }

    /**
     * Columns of Sms: id, gsm_id, ident, code, text.
     */
    public Sms(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        gsmId = r.parseInteger();
        ident = r.parseInteger();
        code = r.parseInteger();
        text = r.parseString();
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

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
