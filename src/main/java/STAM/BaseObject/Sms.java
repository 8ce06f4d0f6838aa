package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * An SMS rule of a GSM phone (table Sms): events with the code (0 = any) are sent to the phone as
 * an SMS with the text.
 */
public class Sms extends GsmData {

    /**
     * Both fields are final. A changed rule is a new Sms object.
     */
    private final int code;
    private final String text;

    public Sms(Gsm gsm, int code, String text) {
        super(gsm);
        this.code = code;
        this.text = text == null ? "" : text;
    }

    /**
     * Columns of Sms: id, gsm_id, ident, code, text.
     */
    public Sms(DbRowResult r) {
        // The base constructor reads id, gsm_id and ident, so code and text are the last two
        // columns.
        super(r);
        code = r.parseInteger();
        text = r.parseString();
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
