package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A definition of an identifier's input (table Definicje): the event code (ccc) and zone/user
 * (ss) it stands for, with a text. Type 0 describes the input, type 1 is an input shown on a plan,
 * type 2 a camera of a Viver device (vavId).
 */
public class Definition extends DBObject {

    private static final long serialVersionUID = 1L;
    /**
     * The values of the type column.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VAV = 2;
    private int id;
    private Identifier identifier;
    private int type;
    private int ccc;
    private int ss;
    private String text = "";
    private String vavId = "";

    public Definition(Identifier identifier, int type, int ccc, int ss, String text) {
        this.identifier = identifier;
        this.type = type;
        this.ccc = ccc;
        this.ss = ss;
        // A null text is kept as "". vavId stays "" until setVavId is called.
        this.text = text == null ? "" : text;
    }

    /**
     * A reference to the stored definition id (the other fields empty).
     */
    Definition(int id) {
        this.id = id;
        // A placeholder identifier 0, so getIdentifier never returns null for a reference.
        identifier = new Identifier(0);
    }

    /**
     * Columns of Definicje: id, ident, type, ccc, ss, text, VAV_id.
     */
    public Definition(DbRowResult r) {
        super(r);
        // The parse calls must follow the column order exactly; each call moves to the next
        // column.
        id = r.parseInteger();
        identifier = new Identifier(r.parseInteger());
        type = r.parseInteger();
        ccc = r.parseInteger();
        ss = r.parseInteger();
        text = r.parseString();
        vavId = r.parseString();
    }

    public int getId() {
        return id;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public int getType() {
        return type;
    }

    public int getCCC() {
        return ccc;
    }

    public int getSS() {
        return ss;
    }

    public String getText() {
        return text;
    }

    public String getVavId() {
        return vavId;
    }

    public void setVavId(String vavId) {
        this.vavId = vavId == null ? "" : vavId;
    }
}
