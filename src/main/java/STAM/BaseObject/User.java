/*
 * Holds one operator row and the areas assigned to it, and answers questions about rights. Rights
 * are bits of one integer: hasRight tests one bit, and the administrator status passes every test
 * whatever the bits hold. The area list is owned by the object: setAreas and clone each make a new
 * list, so a change to one list does not reach the other. getInputDataException checks a password
 * text against the rules and throws the message to show.
 */
package STAM.BaseObject;

import STAM.Bundle;
import STAM.DbRowResult;

import STAM_Exception.InputDataException;

import SyriNia.JMessage;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An operator: a row of the table User (id, name, password, status, statusEx, rights, address,
 * phone) with the areas assigned to it (User2Area). Status 3 (administrator) has every right.
 */
public class User extends DBObject {

    public static final int STATUS_TECHNIK = 0;
    public static final int STATUS_MISTRZ = 1;
    public static final int STATUS_KIEROWNIK = 2;
    public static final int STATUS_ADMIN = 3;
    /**
     * Indexed by the status value 0..3; getTextStatus looks the key up in the bundle.
     */
    public static final String[] STATUS_KEYS = {"Technik", "Mistrz", "Kierownik", "Administrator"};

    // bits of the column rights
    public static final int ADD_SUB = 1, EDIT_SUB = 2, DELETE_SUB = 4, DELETE_ALARM = 8, DELETE_FAILURE = 16,
            EDIT_EMPLOYEE = 32, EVENT_SERVICE = 64, HIST_BROWSING = 128, SYNOPTIC = 256, CONFIG_SERVER = 512,
            MANAGE_AREA = 1024, EDIT_OMIT = 2048, EVENT_SIMPLE_SERVICE = 4096;
    /** The rights bits in the order of RIGHT_KEYS. */
    public static final int[] RIGHTS = {ADD_SUB, EDIT_SUB, DELETE_SUB, DELETE_ALARM, DELETE_FAILURE, EDIT_EMPLOYEE,
        EVENT_SERVICE, HIST_BROWSING, SYNOPTIC, CONFIG_SERVER, MANAGE_AREA, EDIT_OMIT, EVENT_SIMPLE_SERVICE};
    /**
     * Parallel to RIGHTS: the key at index i names the bit at index i, so both arrays must change
     * together.
     */
    public static final String[] RIGHT_KEYS = {"Prawo_dodawanie_abonentow", "Prawo_edycja_abonentow",
        "Prawo_usuwanie_abonentow", "Prawo_usuwanie_alarmow", "Prawo_usuwanie_awarii", "Prawo_edycja_pracownikow",
        "Prawo_obsluga_zdarzen", "Prawo_przegladanie_historii", "Prawo_synoptyka", "Prawo_konfiguracja_serwera",
        "Prawo_zarzadzanie_rejonami", "Prawo_edycja_pomijania", "Prawo_uproszczona_obsluga"};
    public static final int MAX_PASSWORD = 32;

    private int id;
    private String name = "";
    private String password = "";
    private int status;
    private int statusEx;
    private int rights;
    private String address = "";
    private String phoneNumber = "";
    /**
     * getAreas returns this live list, so changes through it change the user; setAreas and clone
     * copy it.
     */
    private ArrayList<User2Area> areas = new ArrayList<>();

    public User() {
    }

    /**
     * Reads the columns in the order of the class comment; the areas are not in the row and stay
     * empty until setAreas.
     */
    public User(DbRowResult r) {
        id = r.parseInteger();
        name = r.parseString();
        password = r.parseString();
        status = r.parseInteger();
        statusEx = r.parseInteger();
        rights = r.parseInteger();
        address = r.parseString();
        phoneNumber = r.parseString();
    }

    @Override
    public User clone() {
        User u;
        try {
            u = (User) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError(ex.toString());
        }
        // Copies the list but not its elements; without the copy the clone and the original would
        // share one list.
        u.areas = new ArrayList<>(areas);
        return u;
    }

    /**
     * Checks a password against the rules (1 to MAX_PASSWORD characters, no white space, no
     * quotes); throws the message to show when it breaks them.
     */
    public void getInputDataException(String pass) throws InputDataException {
        // A null, empty or longer than 32 character text fails before the loop, and the loop stops
        // at the first bad character, so "ab c" fails at the space and "O'Neil" at the quote.
        boolean ok = pass != null && !pass.isEmpty() && pass.length() <= MAX_PASSWORD;
        for (int i = 0; ok && i < pass.length(); i++) {
            char c = pass.charAt(i);
            ok = !Character.isWhitespace(c) && !Character.isISOControl(c) && c != '\'' && c != '"';
        }
        // The rules text gets MAX_PASSWORD formatted in and is shown as a warning.
        if (!ok)
            throw new InputDataException(Bundle.getString("Nieprawidlowe_haslo"),
                    String.format(Bundle.getString("Haslo_zasady"), MAX_PASSWORD), JMessage.WARNING);
    }

    public boolean hasRight(int bit) {
        // With rights 6, hasRight(EDIT_SUB) and hasRight(DELETE_SUB) are true and
        // hasRight(ADD_SUB) false; for status 3 every call is true.
        return isConstant() || (rights & bit) != 0;
    }

    /** The administrator (status 3): every right, not limited by the rights bits. */
    public boolean isConstant() {
        return status == STATUS_ADMIN;
    }

    public boolean isAddSub() { return hasRight(ADD_SUB); }
    public boolean isEditSub() { return hasRight(EDIT_SUB); }
    public boolean isDeleteSub() { return hasRight(DELETE_SUB); }
    public boolean isDeleteAlarm() { return hasRight(DELETE_ALARM); }
    public boolean isDeleteFailure() { return hasRight(DELETE_FAILURE); }
    public boolean isEditEmployee() { return hasRight(EDIT_EMPLOYEE); }
    public boolean isEventService() { return hasRight(EVENT_SERVICE); }
    public boolean isHistBrowsing() { return hasRight(HIST_BROWSING); }
    public boolean isSynoptic() { return hasRight(SYNOPTIC); }
    public boolean isConfigServer() { return hasRight(CONFIG_SERVER); }
    public boolean canManageArea() { return hasRight(MANAGE_AREA); }
    public boolean isEditOmit() { return hasRight(EDIT_OMIT); }
    public boolean isEventSimpleService() { return hasRight(EVENT_SIMPLE_SERVICE); }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTextStatus() {
        // A status outside 0..3 shows as its number, e.g. 7 gives "7".
        return status >= 0 && status < STATUS_KEYS.length ? Bundle.getString(STATUS_KEYS[status]) : Integer.toString(status);
    }

    public int getStatusEx() {
        return statusEx;
    }

    public void setStatusEx(int statusEx) {
        this.statusEx = statusEx;
    }

    public int getRights() {
        return rights;
    }

    public void setRights(int rights) {
        this.rights = rights;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Collection<User2Area> getAreas() {
        return areas;
    }

    public void setAreas(Collection<User2Area> areas) {
        // Copies the given collection, so the caller may change it afterwards; null throws
        // NullPointerException from the ArrayList constructor.
        this.areas = new ArrayList<>(areas);
    }
}
