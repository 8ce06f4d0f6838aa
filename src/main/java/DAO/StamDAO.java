package DAO;

import STAM.BaseObject.LoggedUser;
import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.Calendar;
import STAM.DbRowResult;
import STAM.Factory;
import STAM.ListenerStam;
import STAM.myTask;

import SyriNia.JMessage;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * Commands of instruction 22 about the server itself: slots, connected operators, cards.
 */
public class StamDAO extends DAO {

    /** Runs a 22 command and returns its rows, each as the values after the leading tag. */
    private myTask command(final ArrayList<String[]> rows, Object... argv) {
        // Callers read rows as soon as this returns, so they count on addTask having completed the
        // task by then.
        myTask task = new myTask();
        task.setInstruction(22);
        task.setArgv(argv);
        task.setMessageCreate(new ListenerStam() {
            @Override
            public boolean message(int method, DbRowResult row) {
                // Column 0 is the tag and is dropped. Math.max keeps an empty row at length 0
                // rather than a negative size.
                String[] r = new String[Math.max(0, row.size() - 1)];
                for (int i = 0; i < r.length; i++)
                    r[i] = row.getString(i + 1);
                rows.add(r);
                return true;
            }
        }, 1);
        addTask(task);
        return task;
    }

    /** The number of clients that can still connect ("" when the server did not say). */
    public String getFreeSlots() {
        ArrayList<String[]> rows = new ArrayList<>();
        command(rows, "SLOTS");
        // No row, or an empty first row, gives "".
        return rows.isEmpty() || rows.get(0).length == 0 ? "" : rows.get(0)[0];
    }

    /** The operators connected to the server, with their accounts. */
    public ArrayList<LoggedUser> getLoggedUsers() {
        ArrayList<String[]> rows = new ArrayList<>();
        command(rows, "USERS");
        HashMap<String, User> users = new HashMap<>();
        // The accounts are read only when at least one operator is connected.
        if (!rows.isEmpty()) {
            for (User u : new UserDAO().list())
                users.put(u.getName(), u);
        }
        ArrayList<LoggedUser> result = new ArrayList<>();
        for (String[] r : rows) {
            // Each row needs the name, a second value and the login time in millis; shorter rows
            // are skipped.
            if (r.length < 3)
                continue;
            User u = users.get(r[0]);
            // An operator without a stored account still appears, as a bare User holding only the
            // name.
            if (u == null) {
                u = new User();
                u.setName(r[0]);
            }
            // A time that is not a number throws NumberFormatException out of this method.
            result.add(new LoggedUser(u, r[1], new Calendar(Long.parseLong(r[2]))));
        }
        return result;
    }

    /** The server's clock (epoch millis), -1 when it did not answer. */
    public long getServerTime() {
        final long[] t = {-1};
        select(new ListenerStam() {
            @Override
            public boolean message(int method, DbRowResult row) {
                t[0] = row.parseLong();
                return true;
            }
        }, "SELECT CAST(round((julianday('now') - 2440587.5) * 86400000) AS INTEGER)", 1);
        return t[0];
    }

    /** Asks the server to configure all cards again. */
    public void reconfig() {
        command(new ArrayList<String[]>(), "CARD", "RECONFIG", "-1");
    }

    /**
     * Asks the server to search cards on the COM port; the server's answer when it found none
     * (or failed) is shown to the operator and returned (null when the search went well).
     */
    public String searchCards(String comPort) {
        final String error = command(new ArrayList<String[]>(), "CARD", "SEARCH", comPort).getError();
        if (error != null) {
            // The message is shown on the event thread, with the configuration frame as its parent
            // when that frame exists.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Component parent = Factory.isFrameConfig() ? Factory.getFrameConfig() : null;
                    JMessage.ShowMessage(parent, Bundle.getString("Szukanie_kart"), error, JMessage.WARNING);
                }
            });
        }
        return error;
    }
}
