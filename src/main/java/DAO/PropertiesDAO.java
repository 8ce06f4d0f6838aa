package DAO;

import STAM.DbRowResult;
import STAM.ListenerStam;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Server-side settings: the table Properties (name, value).
 */
public class PropertiesDAO extends DAO {

    private static final Logger logger = Logger.getLogger(PropertiesDAO.class.getName());
    /** Key of the server language (a language tag). */
    public static final String SERVER_LANGUAGE = "Server_language";

    /** One stored setting. */
    public static class Item {

        private final String value;

        public Item(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** All settings, by name. */
    public Map<String, String> getAll() {
        final HashMap<String, String> map = new HashMap<>();
        select(new ListenerStam() {
            @Override
            public boolean message(int method, DbRowResult row) {
                // The columns arrive in order, name first and then value, so these two parseString
                // calls must stay in this order.
                String n = row.parseString();
                map.put(n, row.parseString());
                return true;
            }
        }, "SELECT name, value FROM Properties", 1);
        return map;
    }

    /** The stored value, or def when the setting is not stored. */
    public String get(String name, String def) {
        // This is an array so the listener can set it. With no row, def is returned; with several
        // rows, the last one wins.
        final String[] v = {def};
        select(new ListenerStam() {
            @Override
            public boolean message(int method, DbRowResult row) {
                v[0] = row.parseString();
                return true;
            }
        }, "SELECT value FROM Properties WHERE name=?", 1, name);
        return v[0];
    }

    /** Stores the setting; false (and logged) when the server refused it. */
    public boolean set(String name, String value) {
        try {
            // INSERT OR REPLACE writes a new name and overwrites the row that conflicts on a
            // unique key, so no prior read is needed.
            execute(UPDATE, "INSERT OR REPLACE INTO Properties(name, value) VALUES(?, ?)", name, value);
            return true;
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
    }

    public boolean remove(String name) {
        try {
            execute(DELETE, "DELETE FROM Properties WHERE name=?", name);
            return true;
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * The server settings read once (at creation); set writes through to the server.
     */
    public static class Cached {

        private final PropertiesDAO dao = new PropertiesDAO();
        private final Map<String, String> values;

        public Cached() {
            // The values are read once here, so changes made elsewhere afterwards are not seen by
            // this instance.
            values = dao.getAll();
        }

        /** The setting, or one holding def when it is not stored. */
        public Item get(String name, String def) {
            String v = values.get(name);
            return new Item(v != null ? v : def);
        }

        public void set(String name, String value) {
            // The cache changes only after the server took the value, so it never holds a setting
            // the server refused.
            if (dao.set(name, value))
                values.put(name, value);
        }

        /** The language of the server; the default locale when none is stored. */
        public Locale getServerLocale() {
            String tag = get(SERVER_LANGUAGE, "").getValue();
            // An empty stored tag counts as none and gives the default locale.
            return tag.isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(tag);
        }

        public void setServerLocale(Locale locale) {
            set(SERVER_LANGUAGE, locale.toLanguageTag());
        }
    }
}
