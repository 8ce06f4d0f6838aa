package STAM.BaseObject;

import DAO.SmsControlDAO;
import DAO.SmsDAO;

import STAM.DbRowResult;

/**
 * A GSM phone of an identifier (table Tel, id = rowid); the phones of identifier 0 are global. A
 * phone has its SMS rules (Sms) and the SMS commands it may send (SmsControl); the global phone
 * (id 0) holds the commands any phone may send.
 */
public class Gsm extends DBObject {

    /**
     * One shared instance, made lazily under the class lock. Its id and identifier are both 0.
     */
    private static Gsm global;
    private int id;
    private Identifier identifier;
    private String phoneNumber = "";
    private String name = "";
    /**
     * Transient fields are left out of serialization. They come back null and are rebuilt by the
     * getters on first use.
     */
    private transient DbObjects<Sms> smses;
    private transient DbObjects<SmsControl> smsControls;

    public Gsm(Identifier identifier, String phoneNumber, String name) {
        this.identifier = identifier;
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
        this.name = name == null ? "" : name;
    }

    /**
     * Columns: rowid, then Tel's ident, GSM_tel_nr, Tel_nr (the name).
     */
    public Gsm(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        identifier = new Identifier(r.parseInteger());
        phoneNumber = r.parseString();
        name = r.parseString();
    }

    public static synchronized Gsm getGlobal() {
        if (global == null) {
            global = new Gsm(new Identifier(0), "", "");
        }
        return global;
    }

    public int getId() {
        return id;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public synchronized DbObjects<Sms> getSmses() {
        if (smses == null) {
            try {
                // The loader captures this phone, so each load uses the phone's id at that time.
                smses = new DbObjects<>(Sms.class, () -> new SmsDAO().list(this));
            } catch (NoSuchMethodException ex) {
                // The constructor is checked at creation, so this is reached only when Sms lacks a
                // DbRowResult constructor.
                throw new InternalError(ex.getMessage());
            }
        }
        return smses;
    }

    public synchronized DbObjects<SmsControl> getSmsControlCollection() {
        if (smsControls == null) {
            try {
                smsControls = new DbObjects<>(SmsControl.class, () -> new SmsControlDAO().list(this));
            } catch (NoSuchMethodException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        return smsControls;
    }

    @Override
    public String toString() {
        // With no name, only the number is shown. Otherwise the result is "name (number)", for
        // example "Desk (555)".
        return name.isEmpty() ? phoneNumber : name + " (" + phoneNumber + ")";
    }
}
