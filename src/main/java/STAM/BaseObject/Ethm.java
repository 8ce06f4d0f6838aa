package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * An ETHM module of an identifier (table Ethm): the card it reports to, its record slot on the card,
 * its own id and address, and the test periods.
 */
public class Ethm extends DBObject {

    private int id;
    private int address;
    private String identEthm = "";
    private Identifier identifier;
    private int record_nr;
    private int test;
    private int nTest;
    /**
     * May be null when the column is null, unlike identEthm, which is never null.
     */
    private String ip;

    public Ethm(Identifier identifier, int address, String identEthm, int test, int nTest, String ip) {
        this.identifier = identifier;
        this.address = address;
        this.identEthm = identEthm == null ? "" : identEthm;
        this.test = test;
        this.nTest = nTest;
        this.ip = ip;
    }

    /**
     * Columns of Ethm: id, card_address, identEthm, ident, record_nr, test, nTest, ip; a row read
     * back after an insert starts with the rowid, which is skipped.
     */
    public Ethm(DbRowResult r) {
        // More than 8 columns means a leading rowid. For example, 9 columns skip the first one,
        // while exactly 8 columns start at id.
        this(r, r.size() > 8);
    }

    /**
     * The Ethm columns from the row's position on (other columns may follow).
     */
    Ethm(DbRowResult r, boolean rowidFirst) {
        super(r);
        if (rowidFirst) {
            // Without the skip, every field would be read one column off.
            r.skip();
        }
        id = r.parseInteger();
        address = r.parseInteger();
        identEthm = r.parseString();
        identifier = new Identifier(r.parseInteger());
        record_nr = r.parseInteger();
        test = r.parseInteger();
        nTest = r.parseInteger();
        // The null test is made before parseString reads the same column. A null ip column gives
        // null rather than the parsed text.
        boolean noIp = r.isNull();
        String text = r.parseString();
        ip = noIp ? null : text;
    }

    public int getId() {
        return id;
    }

    public int getAddress() {
        return address;
    }

    public String getIdentEthm() {
        return identEthm;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public int getRecord_nr() {
        return record_nr;
    }

    public void setRecord_nr(int record_nr) {
        this.record_nr = record_nr;
    }

    public int getTest() {
        return test;
    }

    public int getNTest() {
        return nTest;
    }

    public String getIp() {
        return ip;
    }
}
