package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A row of a GSM phone's data: the row id, the phone (Tel rowid, 0 = every phone) and its
 * identifier.
 */
public class GsmData extends DBObject {

    private int id;
    /**
     * The phone's id is copied at construction. A phone not stored yet has id 0, which means every
     * phone.
     */
    private final int gsmId;
    private final int ident;

    public GsmData(Gsm gsm) {
        gsmId = gsm.getId();
        // The phone's identifier must not be null.
        ident = gsm.getIdentifier().getIdentifier();
    }

    /**
     * Reads the columns id, gsm_id, ident.
     */
    public GsmData(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        gsmId = r.parseInteger();
        ident = r.parseInteger();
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
}
