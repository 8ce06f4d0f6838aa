package DAO;

import STAM.BaseObject.Area;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Subscriber2Area;
import STAM.BaseObject.User;
import STAM.DbRowResult;
import STAM.Factory;
import STAM.ListenerStam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAO of the subscribers (table Abonent). A deleted subscriber stays in the table with a negative
 * number (the trash); the pattern of new subscribers is the row with id 0. Locks for editing are
 * rows of SubscriberLock owned by one client program.
 */
public class SubscriberDAO extends DAO {

    private static final Logger logger = Logger.getLogger(SubscriberDAO.class.getName());
    /** This program's mark on the locks it holds. */
    private static final String LOCK_OWNER = UUID.randomUUID().toString();
    /** A lock older than this (a program that ended without unlocking) may be taken over. */
    private static final long LOCK_EXPIRY = 12L * 3600 * 1000;
    /**
     * number must stay first, because insert and update put the NUMBER expression, with its five
     * placeholders, before the values of the other columns.
     */
    private static final String COLUMNS = "number, name, address, phone, info, installer, pass, passTime, priority, easyHandle, state";
    /** The number asked for, or for 0 (or less) the next free one; a deleted subscriber gets its old one back when free. */
    private static final String NUMBER = "CASE WHEN ?>0 THEN ? WHEN ?<0 AND NOT EXISTS(SELECT 1 FROM Abonent WHERE number=-?) THEN -? "
            + "ELSE (SELECT IFNULL(MAX(number), 0) + 1 FROM Abonent) END";

    private ArrayList<Subscriber> list(String sql, Object... params) {
        ListenerStam.Obj<Subscriber> l = new ListenerStam.Obj<>(Subscriber.class);
        select(l, sql, 1, params);
        return l.getResult();
    }

    public Subscriber get(int id) {
        ArrayList<Subscriber> l = list("SELECT * FROM Abonent WHERE abonent_id=?;", id);
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * The subscribers the operator may see (those of the operator's areas), the deleted ones and
     * the pattern; without an operator all of them.
     */
    public ArrayList<Subscriber> list(User operator) {
        if (operator == null) {
            return list("SELECT * FROM Abonent ORDER BY number;");
        }
        // The trash and the pattern are listed for every operator, whatever the operator's areas.
        return list("SELECT * FROM Abonent WHERE number<0 OR abonent_id=0 OR abonent_id IN (SELECT s2a.subscriber_id FROM Subscriber2area s2a "
                + "INNER JOIN User2Area u2a ON (s2a.area_id=u2a.area_id) WHERE u2a.user_id=?) ORDER BY number;", operator.getId());
    }

    /**
     * The stored subscribers (not deleted, not the pattern) linked to no area.
     */
    public Collection<Subscriber> listWithoutArea() {
        return list("SELECT * FROM Abonent WHERE abonent_id<>0 AND number>=0 AND abonent_id NOT IN (SELECT subscriber_id FROM Subscriber2area) ORDER BY number;");
    }

    /**
     * Another subscriber with s's (positive) number, or null when the number is free.
     */
    public Subscriber isUnique(Subscriber s) {
        // Numbers of 0 or less are chosen by the store on saving, so they cannot clash.
        if (s.getNumber() <= 0) {
            return null;
        }
        // abonent_id<>? leaves s itself out, so saving it with an unchanged number is not a clash.
        ArrayList<Subscriber> l = list("SELECT * FROM Abonent WHERE number=? AND abonent_id<>? LIMIT 1;", s.getNumber(), s.getId());
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * Stores a new subscriber (number 0 or less: the next free number); s gets its id and number.
     *
     * @return 0 when stored, -1 on a database error
     */
    public int insert(Subscriber s) {
        int n = s.getNumber();
        try {
            // All five placeholders of NUMBER get n. With numbers 1 to 12 stored, n=5 gives 5,
            // n=-7 gives 7 when no row has 7, and n=0 (or -7 with 7 taken) gives MAX+1 = 13. An
            // empty table gives 1. Booleans are stored as the text true or false.
            int id = execute(INSERT, "INSERT INTO Abonent(" + COLUMNS + ", created, mapsUrl, pattern) VALUES(" + NUMBER
                    + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'false');", n, n, n, n, n, s.getName(), s.getAddress(), s.getPhoneNumber(),
                    s.getInfo(), s.getInstaller(), s.getPass(), s.getPassTime(), s.getPriority(), Boolean.toString(s.isEasyHandle()),
                    s.getState().value(), s.getCreated().toString(), s.getMapsUrl());
            // The row is read back because the database may have chosen the number. If it cannot
            // be read, n stays.
            Subscriber stored = get(id);
            s.setId(id);
            s.setNumber(stored != null ? stored.getNumber() : n);
            return 0;
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return -1;
        }
    }

    /**
     * Stores s: id 0 is the pattern; a number of 0 or less gets a number (a deleted subscriber comes
     * back from the trash, with its area or the default one). The store gets s.
     */
    public void update(Subscriber s) {
        try {
            if (s.getId() == 0) {
                // The pattern always has id 0 and number 0. INSERT OR REPLACE creates it on the
                // first save and overwrites it after that.
                execute(UPDATE, "INSERT OR REPLACE INTO Abonent(abonent_id, " + COLUMNS + ", created, mapsUrl, pattern) "
                        + "VALUES(0, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'true');", s.getName(), s.getAddress(), s.getPhoneNumber(),
                        s.getInfo(), s.getInstaller(), s.getPass(), s.getPassTime(), s.getPriority(), Boolean.toString(s.isEasyHandle()),
                        s.getState().value(), s.getCreated().toString(), s.getMapsUrl());
                s.setPattern(true);
            } else {
                int n = s.getNumber();
                // created is not written here, so it keeps its first value.
                execute(UPDATE, "UPDATE Abonent SET number=" + NUMBER + ", name=?, address=?, phone=?, info=?, installer=?, pass=?, "
                        + "passTime=?, priority=?, easyHandle=?, state=?, mapsUrl=? WHERE abonent_id=?;", n, n, n, n, n, s.getName(),
                        s.getAddress(), s.getPhoneNumber(), s.getInfo(), s.getInstaller(), s.getPass(), s.getPassTime(),
                        s.getPriority(), Boolean.toString(s.isEasyHandle()), s.getState().value(), s.getMapsUrl(), s.getId());
                // n below 0 means s came out of the trash, so its area link is stored again.
                if (n <= 0) {
                    Subscriber stored = get(s.getId());
                    if (stored != null) {
                        s.setNumber(stored.getNumber());
                    }
                    if (n < 0) {
                        restoreArea(s);
                    }
                }
            }
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            // On an error the store is not told, so it keeps the old subscriber.
            return;
        }
        StoreSubscriber.getDefault().setSubscriber(s);
    }

    private void restoreArea(Subscriber s) {
        Subscriber2Area a = s.getSubscriber2Area();
        // Without a link of its own the subscriber gets the default area. With no default area it
        // stays without one and shows up in listWithoutArea.
        if (a == null) {
            Area area = AreaStore.getDefault().getDefaultArea();
            if (area == null) {
                return;
            }
            a = new Subscriber2Area();
            a.setAreaId(area.getId());
            s.setSubscriber2Area(a);
        }
        a.setSubscriberId(s.getId());
        // update replaces any links the subscriber still has.
        new Subscriber2AreaDAO().update(a);
    }

    /**
     * Moves the subscriber to the trash (its number becomes negative) and removes its identifiers
     * with their data.
     */
    public void delete(Subscriber s) {
        // -ABS keeps the number negative when deleted again, and keeps its value so a restore can
        // get it back.
        StringBuilder sql = new StringBuilder("UPDATE Abonent SET number=-ABS(number) WHERE abonent_id=?;");
        ArrayList<Object> params = new ArrayList<>(List.of(s.getId()));
        for (Identifier i : new IdentifierDAO().list(s.getId())) {
            // The identifiers' deletes run in the same call as the number change. With no
            // identifiers only the number changes.
            sql.append(' ').append(IdentifierDAO.deleteWithDataSQL());
            params.addAll(Arrays.asList(IdentifierDAO.deleteWithDataParams(i.getIdentifier())));
        }
        try {
            execute(DELETE, sql.toString(), params.toArray());
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return;
        }
        // The object is changed only after the database was.
        s.setNumber(-Math.abs(s.getNumber()));
        s.getIdentifiers().clear();
        StoreSubscriber.getDefault().removeSubscriber(s);
    }

    /**
     * Runs the statements of an imported subscriber (SubscriberEdited.getSQL) and has the store
     * read the subscribers again.
     */
    public void insertMacro(String sql) throws DaoException {
        execute(INSERT, sql);
        // The statements are not known here, so the whole store is read again.
        StoreSubscriber.getDefault().reloadLater();
    }

    /**
     * Locks the subscriber for editing by this program (lock true) or releases this program's lock.
     *
     * @return false when another program holds the lock
     */
    public boolean lockSubscriber(boolean lock, int id) {
        try {
            if (!lock) {
                // Only this program's own lock is removed. Another program's lock stays, and true
                // is still returned.
                execute(DELETE, "DELETE FROM SubscriberLock WHERE abonent_id=? AND owner=?;", id, LOCK_OWNER);
                return true;
            }
            long now = System.currentTimeMillis();
            User u = Factory.getUser();
            // LOCK_OWNER is new each time the program starts, so locks from an earlier run are
            // never taken as its own and end only by expiry. Expired locks of any owner are
            // removed first. OR IGNORE leaves a conflicting row in place, so the owner read back
            // below decides the result.
            execute(INSERT, "DELETE FROM SubscriberLock WHERE abonent_id=? AND time<?; INSERT OR IGNORE INTO SubscriberLock(abonent_id, owner, user, time) VALUES(?, ?, ?, ?);",
                    id, now - LOCK_EXPIRY, id, LOCK_OWNER, u == null ? "" : u.getName(), now);
            OwnerListener owner = new OwnerListener();
            select(owner, "SELECT owner FROM SubscriberLock WHERE abonent_id=?;", 1, id);
            // When no row is read, owner stays null, which gives false.
            return LOCK_OWNER.equals(owner.owner);
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
    }

    private static class OwnerListener extends ListenerStam {

        private String owner;

        @Override
        public boolean message(int method, DbRowResult row) {
            // Each row overwrites owner, so the last row read counts.
            owner = row.parseString();
            return true;
        }
    }
}
