/*
 * Holds one subscriber row and lazily built collections of its rows in other tables. Each text
 * setter turns null into an empty string, and most setters pass the old and the new value to fire;
 * setCreated and setPattern store without it. The five collection getters are synchronized on the
 * object and build their collection on the first call; setId drops all five when the id really
 * changes, so the next call reads the rows of the new id. checkValidateFields throws at the first
 * broken rule, and equality and hash code rest on the id alone.
 */
package STAM.BaseObject;

import DAO.AreaStore;
import DAO.PictureDAO;

import STAM.Calendar;
import STAM.DbRowResult;

import java.util.ResourceBundle;

/**
 * A subscriber (table Abonent). A deleted one (in the trash) has a negative number; the pattern
 * of new subscribers is the row with id 0. Its collections are read when first asked for and are
 * shared with copies made by {@link #Subscriber(Subscriber)} until the copy gets another id.
 */
public class Subscriber extends DBObject {

    private static final long serialVersionUID = 1L;

    /**
     * Maps the integer stored in the state column to a constant; toString gives the text of the
     * bundle key, so the key must exist in resources/Bundle.
     */
    public enum State {
        ACTIVE(0, "Aktywny"), INACTIVE(1, "Nieaktywny"), SERVICE(2, "Serwis");

        private final int value;
        private final String key;

        State(int value, String key) {
            this.value = value;
            this.key = key;
        }

        public int value() {
            return value;
        }

        public boolean isService() {
            return this == SERVICE;
        }

        /**
         * Unknown stored values fall back to ACTIVE, e.g. 7 gives ACTIVE, so a row with a bad
         * state never yields null.
         */
        public static State valueOf(int value) {
            for (State s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return ACTIVE;
        }

        @Override
        public String toString() {
            // The bundle is looked up on each call, for the default locale.
            return ResourceBundle.getBundle("resources/Bundle").getString(key);
        }
    }

    private int id;
    private int number = -1;
    private String name = "";
    private String address = "";
    private String phoneNumber = "";
    private String info = "";
    private String installer = "";
    private int pass;
    /**
     * Starts at 1 so that a new subscriber already lies in the 1..30 range that
     * checkValidateFields asks for once the omit bits 2 or 4 are set.
     */
    private int passTime = 1;
    private int priority;
    private boolean easyHandle;
    private State state = State.ACTIVE;
    private Calendar created = new Calendar();
    private String mapsUrl = "";
    private boolean pattern;
    /**
     * Null means no area link: getArea then gives an area with id 0, and SubscriberEdited writes
     * no Subscriber2area row.
     */
    private Subscriber2Area subscriber2Area;
    /**
     * The transient collections are not written when the object is serialized; after it is read
     * back they are null and the getters build them again on first use.
     */
    private transient Identifiers identifiers;
    private transient DbObjects<Picture> pictures;
    private transient Notifications notifications;
    private transient Shortcuts shortcuts;
    private transient SiaIpAccounts siaIpAccounts;

    /**
     * A new subscriber: number -1 until it is stored.
     */
    public Subscriber() {
    }

    /**
     * Copies the fields of s and shares its collections.
     */
    public Subscriber(Subscriber s) {
        // Plain field copies: created and subscriber2Area are the same objects as in s, so
        // changing one through the copy changes it in s as well.
        id = s.id;
        number = s.number;
        name = s.name;
        address = s.address;
        phoneNumber = s.phoneNumber;
        info = s.info;
        installer = s.installer;
        pass = s.pass;
        passTime = s.passTime;
        priority = s.priority;
        easyHandle = s.easyHandle;
        state = s.state;
        created = s.created;
        mapsUrl = s.mapsUrl;
        pattern = s.pattern;
        subscriber2Area = s.subscriber2Area;
        // Shortcuts and SIA-IP accounts built by s still read with s as their owner; setSubscriber
        // on them can hand them to this copy, which reads the same rows while both ids match.
        identifiers = s.identifiers;
        pictures = s.pictures;
        notifications = s.notifications;
        shortcuts = s.shortcuts;
        siaIpAccounts = s.siaIpAccounts;
    }

    /**
     * Columns of Abonent: abonent_id, number, name, address, phone, info, installer, pass, passTime,
     * priority, easyHandle, state, created, mapsUrl, pattern.
     */
    public Subscriber(DbRowResult r) {
        // The parse calls consume columns in order, so their order must follow the column list
        // above; adding a column means adding a parse at its place.
        super(r);
        id = r.parseInteger();
        number = r.parseInteger();
        name = r.parseString();
        address = r.parseString();
        phoneNumber = r.parseString();
        info = r.parseString();
        installer = r.parseString();
        pass = r.parseInteger();
        passTime = r.parseInteger();
        priority = r.parseInteger();
        easyHandle = r.parseBoolean();
        // Stored as an integer; State.valueOf turns an unknown value into ACTIVE.
        state = State.valueOf(r.parseInteger());
        String c = r.parseString();
        // An empty created column gives a new Calendar instead of parsing the empty text.
        created = c.isEmpty() ? new Calendar() : new Calendar(c);
        mapsUrl = r.parseString();
        pattern = r.parseBoolean();
    }

    public int getId() {
        return id;
    }

    /**
     * Another id means other rows: the collections are read again for it.
     */
    public void setId(int id) {
        // An unchanged id keeps the collections and fires nothing. A new id drops all five,
        // because pictures captured the old id and the other collections would go on reading the
        // old rows.
        if (this.id != id) {
            int old = this.id;
            this.id = id;
            identifiers = null;
            pictures = null;
            notifications = null;
            shortcuts = null;
            siaIpAccounts = null;
            // Fired only after the field and the collections are updated, so anything called from
            // fire sees the new id.
            fire("id", old, id);
        }
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        int old = this.number;
        this.number = number;
        // Unlike setId, there is no comparison first: fire gets old and new even when they are
        // equal.
        fire("number", old, number);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String old = this.name;
        // The normalized value, not the argument, is passed to fire, so null shows up as an empty
        // string.
        this.name = name == null ? "" : name;
        fire("name", old, this.name);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        String old = this.address;
        this.address = address == null ? "" : address;
        fire("address", old, this.address);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        String old = this.phoneNumber;
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
        fire("phoneNumber", old, this.phoneNumber);
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        String old = this.info;
        this.info = info == null ? "" : info;
        fire("info", old, this.info);
    }

    public String getInstaller() {
        return installer;
    }

    public void setInstaller(String installer) {
        String old = this.installer;
        this.installer = installer == null ? "" : installer;
        fire("installer", old, this.installer);
    }

    /**
     * Omit options as a mask: 1, 2 or 4 the omit mode, 8 omit troubles.
     */
    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        int old = this.pass;
        this.pass = pass;
        fire("pass", old, pass);
    }

    public int getPassTime() {
        return passTime;
    }

    public void setPassTime(int passTime) {
        int old = this.passTime;
        this.passTime = passTime;
        fire("passTime", old, passTime);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        int old = this.priority;
        this.priority = priority;
        fire("priority", old, priority);
    }

    public boolean isEasyHandle() {
        return easyHandle;
    }

    public void setEasyHandle(boolean easyHandle) {
        boolean old = this.easyHandle;
        this.easyHandle = easyHandle;
        fire("easyHandle", old, easyHandle);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        State old = this.state;
        // Null becomes ACTIVE, so getState never returns null after this setter.
        this.state = state == null ? State.ACTIVE : state;
        fire("state", old, this.state);
    }

    public Calendar getCreated() {
        return created;
    }

    public void setCreated(Calendar created) {
        // Stores without calling fire, as does setPattern.
        this.created = created;
    }

    public String getMapsUrl() {
        return mapsUrl;
    }

    public void setMapUrl(String mapsUrl) {
        String old = this.mapsUrl;
        this.mapsUrl = mapsUrl == null ? "" : mapsUrl;
        fire("mapsUrl", old, this.mapsUrl);
    }

    public boolean isPattern() {
        return pattern;
    }

    public void setPattern(boolean pattern) {
        this.pattern = pattern;
    }

    public Subscriber2Area getSubscriber2Area() {
        return subscriber2Area;
    }

    public void setSubscriber2Area(Subscriber2Area subscriber2Area) {
        Subscriber2Area old = this.subscriber2Area;
        this.subscriber2Area = subscriber2Area;
        fire("subscriber2Area", old, subscriber2Area);
    }

    /**
     * The area of the subscriber; without one (or an unknown one) an area with id 0 and no name.
     */
    public Area getArea() {
        // Looks the area id up in AreaStore; with areaId 5 and no area 5 in the store the result
        // is new Area(5, ""), and with no link new Area(0, "").
        Area area = null;
        if (subscriber2Area != null) {
            area = AreaStore.getDefault().findById(subscriber2Area.getAreaId());
        }
        return area != null ? area : new Area(subscriber2Area == null ? 0 : subscriber2Area.getAreaId(), "");
    }

    /**
     * Synchronized so two threads cannot build two collections for one subscriber; the checked
     * NoSuchMethodException from the constructor becomes an InternalError, and the same holds for
     * the other lazy getters.
     */
    public synchronized Identifiers getIdentifiers() {
        if (identifiers == null) {
            try {
                identifiers = new Identifiers(this);
            } catch (NoSuchMethodException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        return identifiers;
    }

    public synchronized DbObjects<Picture> getPictures() {
        if (pictures == null) {
            // The id is copied into a local so the loader keeps reading this id; when setId
            // changes it, pictures is dropped and the next call builds a loader for the new one.
            final int subId = id;
            try {
                pictures = new DbObjects<>(Picture.class, () -> new PictureDAO().list(subId));
            } catch (NoSuchMethodException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        return pictures;
    }

    public synchronized Notifications getNotifications() {
        if (notifications == null) {
            try {
                notifications = new Notifications(this);
            } catch (NoSuchMethodException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        return notifications;
    }

    public synchronized Shortcuts getShortcuts() {
        if (shortcuts == null) {
            try {
                shortcuts = new Shortcuts(this);
            } catch (NoSuchMethodException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        return shortcuts;
    }

    public synchronized SiaIpAccounts getSiaIpAccounts() {
        if (siaIpAccounts == null) {
            try {
                siaIpAccounts = new SiaIpAccounts(this);
            } catch (NoSuchMethodException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        return siaIpAccounts;
    }

    /**
     * A name is needed; the number lies in 0..99999 (a deleted subscriber's negative number is kept),
     * the omit time in 1..30 minutes when an omit mode is on, the priority in 0..9.
     */
    @Override
    public void checkValidateFields() throws DBObjectFieldException {
        ResourceBundle b = ResourceBundle.getBundle("resources/Bundle");
        if (name.trim().isEmpty()) {
            throw new DBObjectFieldException(this, b.getString("Nie_podano_nazwy_abonenta"));
        }
        // Only the upper bound is tested, so a deleted subscriber's negative number such as -12
        // passes, and so does -1 of a new one.
        if (number > 99999) {
            throw new DBObjectFieldException(this, b.getString("Nieprawidlowa_liczba_porzadkowa"));
        }
        // Only bits 2 and 4 are tested: pass 2, 4 or 10 with passTime 0 throws, while pass 1 or 8
        // skips the range test.
        if ((pass & 6) != 0 && (passTime < 1 || passTime > 30)) {
            throw new DBObjectFieldException(this, b.getString("Nieprawidlowy_czas_pominiecia"));
        }
        // Reached only when the earlier tests pass, so the message shown is that of the first
        // broken rule.
        if (priority < 0 || priority > 9) {
            throw new DBObjectFieldException(this, b.getString("Nieprawidlowy_priorytet"));
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids only, so two new subscribers, both with id 0, are equal; hashCode returns
        // the id to stay in step with this.
        return obj instanceof Subscriber && ((Subscriber) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
