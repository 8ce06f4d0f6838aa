package DAO;

import SOLVANO.DialogHandle;
import STAM.BaseObject.Reaction;
import STAM.BaseObject.Zdarzenie;
import STAM.EditEvent;
import STAM.Factory;
import STAM.FilterEvent;
import STAM.ListenerStam;
import STAM.StamProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Events (table Zdarzenia): the operators' log entries, the history and the cache of the events
 * the server sent.
 */
public class EventDAO extends DbObjectDAO<Zdarzenie> {

    private static final Logger logger = Logger.getLogger(EventDAO.class.getName());
    /**
     * This is static, so every EventDAO instance shares one cache.
     */
    private static final Cache cache = new Cache();

    public static Cache getCache() {
        return cache;
    }

    /**
     * Stores the log entry and its reactions; the entry gets its index. A failure is logged.
     */
    public void insert_(EditEvent e) {
        try {
            // The rowid from execute becomes the entry's index. The reactions are stored after it,
            // because each one needs that index.
            e.setIndex(execute(INSERT, insertSQL(e), insertParams(e)));
            ArrayList<Reaction> reactions = e.getArrayReaction();
            // A null list means the entry has no reactions.
            if (reactions != null) {
                ReactionDAO dao = new ReactionDAO();
                for (Reaction r : reactions) {
                    r.setEventIndex(e.getIndex());
                    dao.insert_(r);
                }
            }
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Ends all open events of the class of e (alarms, troubles or arming) of e's subscriber.
     */
    public void deleteAllEvent(Zdarzenie e) {
        int command;
        // Only kinds 1, 4 and 40 have a matching command. Any other kind sends nothing.
        switch (e.getKind_0()) {
            case 1:
                command = DialogHandle.ServeFactory.DELETE_ALL_ALARMS;
                break;
            case 4:
                command = DialogHandle.ServeFactory.DELETE_ALL_FAILURES;
                break;
            case 40:
                command = DialogHandle.ServeFactory.DELETE_ALL_TIMEZONE;
                break;
            default:
                return;
        }
        Factory.addTask(new DialogHandle.ServeFactory().serve(command, Integer.toString(e.getSubId())));
    }

    /**
     * The last events matching the filter, newest first, at most its limit.
     */
    public ArrayList<Zdarzenie> list(FilterEvent f) {
        List<Object> params = new ArrayList<>();
        // getWhere adds the values for its own ? marks to params. The limit is added after them,
        // so the order matches the SQL.
        String sql = "SELECT * FROM Zdarzenia WHERE " + f.getWhere(params) + " ORDER BY idx DESC";
        if (f.isLimit()) {
            sql += " LIMIT ?";
            int limit = f.getLimitEvents();
            // A limit of 0 or less falls back to the FILTER_LIMIT property, which defaults to 300.
            params.add(limit > 0 ? limit : StamProperties.getDefault().getInteger(StamProperties.FILTER_LIMIT, 300));
        }
        return list(sql + ";", params.toArray());
    }

    @Override
    protected String insertSQL(Zdarzenie n) {
        return "INSERT INTO Zdarzenia(abonent_id, ident, kind, kind_0, kind_ident, line, serve, who_serve, text, ss, ss_text, "
                + "ccc, ccc_text, time) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(Zdarzenie n) {
        return new Object[]{n.getSubId(), n.getIdent(), n.getKind(), n.getKind_0(), n.getKindIdent(), n.getLine(),
            n.getServe(), n.getWhoServe(), n.getText(), n.getSSInt(), n.getDescSS(), n.getCCC(), n.getDescCCC(), n.getTime()};
    }

    @Override
    protected String updateSQL(Zdarzenie o, Zdarzenie n) {
        // Only the handling state, the handler and the text can change. Kind, time and identity
        // stay as stored.
        return "UPDATE Zdarzenia SET serve=?, who_serve=?, text=? WHERE idx=?;";
    }

    @Override
    protected Object[] updateParams(Zdarzenie o, Zdarzenie n) {
        return new Object[]{n.getServe(), n.getWhoServe(), n.getText(), o.getIndex()};
    }

    @Override
    protected String deleteSQL(Zdarzenie o) {
        return "DELETE FROM Zdarzenia WHERE idx=?;";
    }

    @Override
    protected Object[] deleteParams(Zdarzenie o) {
        return new Object[]{o.getIndex()};
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM Zdarzenia WHERE idx=%ld";
    }

    @Override
    protected ListenerStam.Obj<Zdarzenie> createListener() {
        return new ListenerStam.Obj<>(Zdarzenie.class);
    }

    @Override
    protected String getTableName() {
        return "Zdarzenia";
    }

    /**
     * The events the server sent, by index: one instance an event while it is open.
     */
    public static class Cache {

        private final HashMap<Integer, Zdarzenie> events = new HashMap<>();

        /**
         * For a known index the held instance takes over e's columns and is returned; a closed
         * event (handled, H 16) then leaves the cache. An unknown open event is kept and returned.
         */
        public synchronized Zdarzenie update(Zdarzenie e) {
            Zdarzenie held = events.get(e.getIndex());
            // Both halves must match; an event with L 2 and any other H still counts as open.
            boolean closed = e.getServeL() == 2 && e.getServeH() == 16;
            if (held != null) {
                // The held instance is changed in place, so everything holding it sees the new
                // state. The caller gets the held instance, not e.
                held.copyFrom(e);
                if (closed) {
                    events.remove(e.getIndex());
                }
                return held;
            }
            // A closed event that is not held is returned but never cached.
            if (!closed) {
                events.put(e.getIndex(), e);
            }
            return e;
        }

        public synchronized void clear() {
            events.clear();
        }
    }
}
