package STAM.BaseObject;

import DAO.ConfigDAO;

import STAM.DbRowResult;

import SyriNia.CardModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * A row of the table Config (id, name, kind, value, comm, visible). Card rows: name "CARD",
 * kind = card address, value = card kind, comm = COM port of the card.
 */
public class Config extends DBObject {

    public static final String CARD = "CARD";

    private int id;
    private String name = "";
    private int kind;
    private String value = "";
    private String comm = "";
    private boolean visible = true;

    public Config() {
    }

    public Config(DbRowResult r) {
        id = r.parseInteger();
        name = r.parseString();
        kind = r.parseInteger();
        value = r.parseString();
        comm = r.parseString();
        // A NULL in the column visible counts as visible.
        visible = r.isNull() || r.parseBoolean();
    }

    /** The card row of the card model. */
    public static Config create(CardModel cm) {
        Config c = new Config();
        c.name = CARD;
        // The card address goes into kind and the card kind into value as text, e.g. 3 becomes
        // "3".
        c.kind = cm.getAddress();
        c.value = Integer.toString(cm.getKind());
        // A card without a port gets "" rather than null.
        c.comm = cm.getComm() == null ? "" : cm.getComm();
        c.visible = cm.isVisible();
        return c;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getKind() {
        return kind;
    }

    public String getValue() {
        return value;
    }

    /** Card rows: the card address (column kind). */
    public int getAddress() {
        return kind;
    }

    /** Card rows: the card kind (column value); -1 when it is not a number. */
    public int getCardKind() {
        // Spaces are cut before parsing, so " 2" gives 2; an empty or other non-number value gives
        // -1.
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    public String getComm() {
        return comm;
    }

    public boolean isVisible() {
        return visible;
    }

    /** A COM port of the server on which cards can be searched. */
    public static class ComPort {

        private final String name;

        public ComPort(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The COM ports the server knows (Config rows name "COM" and the ports of the cards). Fires
     * "clear" then one "add" a port when the list changes; while the refresher is on, the list is
     * read again every REFRESH_PERIOD ms.
     */
    public static class ComPorts {

        /**
         * 10000 ms: the list is read every 10 seconds, the first time 10 seconds after the
         * refresher starts.
         */
        private static final long REFRESH_PERIOD = 10000;
        private static ComPorts instance;

        private final PropertyChangeSupport support = new PropertyChangeSupport(this);
        private ArrayList<ComPort> ports = new ArrayList<>();
        private Timer refresher;

        public static synchronized ComPorts getDefault() {
            if (instance == null)
                instance = new ComPorts();
            return instance;
        }

        public synchronized ArrayList<ComPort> getComPorts() {
            // A copy: callers may keep or change it without touching ports.
            return new ArrayList<>(ports);
        }

        /** Reads the ports from the server; listeners hear of it on the event thread. */
        public void refresh() {
            reload(true);
        }

        private void reload(boolean always) {
            // The server is read outside the lock, so getComPorts is not held up by it.
            ArrayList<String> names = new ConfigDAO().listComPorts();
            final ArrayList<ComPort> list = new ArrayList<>();
            synchronized (this) {
                ArrayList<String> old = new ArrayList<>();
                for (ComPort p : ports)
                    old.add(p.getName());
                // The refresher fires only when the names differ, order included; refresh always
                // fires.
                if (!always && old.equals(names))
                    return;
                for (String n : names)
                    list.add(new ComPort(n));
                // The list is replaced, not changed, so copies already handed out and the list
                // passed to the listeners stay as they were.
                ports = list;
            }
            // Listeners run on the event thread and get the new list captured here.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // "clear" comes first, then one "add" a port in the server's order, so
                    // listeners can rebuild their list from scratch.
                    support.firePropertyChange("clear", null, null);
                    for (ComPort p : list)
                        support.firePropertyChange("add", null, p);
                }
            });
        }

        public synchronized void setEnabledRefresher(boolean enabled) {
            // The old timer is cancelled first, so at most one refresher runs.
            if (refresher != null) {
                refresher.cancel();
                refresher = null;
            }
            if (enabled) {
                // A daemon thread, so the refresher does not keep the application running.
                refresher = new Timer("ComPorts", true);
                refresher.schedule(new TimerTask() {
                    public void run() {
                        reload(false);
                    }
                }, REFRESH_PERIOD, REFRESH_PERIOD);
            }
        }

        public void addPropertyChangeListener(PropertyChangeListener l) {
            support.addPropertyChangeListener(l);
        }
    }
}
