/*
 * JUnit tests of subscriber and identifier rules: field validation, unique subscriber numbers, the
 * subscriber editing lock, the store's change events and search, moving a subscriber to trash and
 * back, and the pattern subscriber. Each test starts with StandIn.admin() and waits until the
 * store is initialized. The static helpers newSubscriber and identifier store test data the way
 * the editor does, and IdentifierDataTest reuses them.
 */
package DAO;

import STAM.BaseObject.DBObjectFieldException;
import STAM.BaseObject.Gsm;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Subscriber2Area;
import STAM.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Issue 4's data rules against the stand-in: validation, unique numbers, the editing lock, the
 * store's events, trash and restore and the pattern.
 */
public class SubscriberStoreTest {

    private final SubscriberDAO dao = new SubscriberDAO();

    @Before
    public void loggedIn() throws Exception {
        StandIn.admin();
        StandIn.await(() -> StoreSubscriber.getDefault().isInitialized());
    }

    /** Stores a new subscriber (next free number, the pattern's area) the way the editor does. */
    static Subscriber newSubscriber(String name) {
        // Starts from the pattern. Number 0 makes insert assign the next free number, so two calls
        // give consecutive numbers, as the first test checks.
        Subscriber s = StoreSubscriber.getDefault().getFinder().getPattern();
        s.setName(name);
        s.setNumber(0);
        // insert must return 0 here. The area row is then read back and pointed at the pattern's
        // area before the store is handed the subscriber.
        assertEquals(0, new SubscriberDAO().insert(s));
        Subscriber2Area a = new Subscriber2AreaDAO().getSubscriberArea(s);
        a.setAreaId(s.getArea().getId());
        new Subscriber2AreaDAO().update(a);
        s.setSubscriber2Area(a);
        StoreSubscriber.getDefault().setSubscriber(s);
        return s;
    }

    static Identifier identifier(Subscriber s, int number, int type) throws DaoException {
        Identifier i = new Identifier(number);
        i.setType(type);
        i.setSubscriber(s);
        i = new IdentifierDAO().insert(i);
        // Adding it to the subscriber's identifiers keeps the in-memory subscriber in step with
        // the stored row.
        s.getIdentifiers().add(i);
        return i;
    }

    /**
     * Returns the validation message, or null when checkValidateFields accepts the object; any
     * object that is not a Subscriber is cast to Identifier.
     */
    private static String error(Object o) {
        try {
            if (o instanceof Subscriber) {
                ((Subscriber) o).checkValidateFields();
            } else {
                ((Identifier) o).checkValidateFields();
            }
            return null;
        } catch (DBObjectFieldException ex) {
            return ex.getMessage();
        }
    }

    @Test
    public void fieldsAreValidatedAndNumbersStayUnique() {
        Subscriber s = new Subscriber();
        assertEquals("Nie podano nazwy abonenta", error(s));
        s.setName("Sklep");
        assertNull(error(s));
        s.setPass(1);  // "Nic nie pomijaj" needs no omit time
        s.setPassTime(0);
        assertNull(error(s));
        s.setPass(2);
        // Pass mode 2 with an omit time of 31 fails validation, unlike mode 1 with time 0.
        s.setPassTime(31);
        assertNotNull(error(s));
        Identifier cid = new Identifier(0x12345);
        cid.setType(Identifier.TYPE_CID);
        // 0x12345 is refused for a Contact ID identifier but accepted for SIA.
        assertNotNull(error(cid));
        cid.setType(Identifier.TYPE_SIA);
        assertNull(error(cid));
        // Numbers are shown as upper-case hex padded to four digits, so 0x1A2 gives 01A2.
        assertEquals("01A2", Identifier.getIdentifierAsString(0x1A2));

        Subscriber a = newSubscriber("Unikat A");
        Subscriber b = newSubscriber("Unikat B");
        assertTrue(a.getNumber() > 0 && b.getNumber() == a.getNumber() + 1);
        Subscriber clash = new Subscriber(b);
        clash.setNumber(a.getNumber());
        // isUnique returns the stored subscriber that already has the number, or null when there
        // is no clash.
        assertEquals(a.getId(), dao.isUnique(clash).getId());
        assertNull(dao.isUnique(b));
        // the editor hands over its copy although the save was refused: the store keeps what is stored
        StoreSubscriber.getDefault().setSubscriber(clash);
        assertEquals(b.getNumber(), StoreSubscriber.getDefault().getFinder().findById(b.getId()).getNumber());
    }

    @Test
    public void anotherProgramsLockRefusesEditingUntilReleased() throws Exception {
        Subscriber s = newSubscriber("Zamek");
        assertTrue(dao.lockSubscriber(true, s.getId()));
        // Locking again by the same holder succeeds, and so does releasing.
        assertTrue(dao.lockSubscriber(true, s.getId()));
        assertTrue(dao.lockSubscriber(false, s.getId()));
        // A lock row from another owner, stamped with the current time, refuses this program's
        // lock.
        new DAO().execute(DAO.INSERT, "INSERT INTO SubscriberLock(abonent_id, owner, user, time) VALUES(?, 'other', 'jan', ?);",
                s.getId(), System.currentTimeMillis());
        assertFalse(dao.lockSubscriber(true, s.getId()));
        dao.lockSubscriber(false, s.getId());
        assertFalse("only the holder releases", dao.lockSubscriber(true, s.getId()));
        // Setting the lock time to 0 makes it old enough to be taken over.
        new DAO().execute(DAO.UPDATE, "UPDATE SubscriberLock SET time=0 WHERE abonent_id=?;", s.getId());
        assertTrue("a lock left for hours is taken over", dao.lockSubscriber(true, s.getId()));
        dao.lockSubscriber(false, s.getId());
    }

    @Test
    public void storeEventsFinderTrashAndRestore() throws Exception {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        StoreSubscriber store = StoreSubscriber.getDefault();
        // The property name of every store event is collected in a synchronized list, which
        // StandIn.await polls from the test thread.
        store.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
        Subscriber s = newSubscriber("Piekarnia Żytnia");
        Identifier i = identifier(s, 0xA101, Identifier.TYPE_CID);
        new GsmDAO().insert(new Gsm(i, "+48500600700", "kierownik"));
        // setDirty marks the identifier's GSM collection to be read again, so the number inserted
        // through the DAO is seen.
        i.getGsms().setDirty();
        s.setAddress("Rynek 1");
        dao.update(s);
        StandIn.await(() -> {  // (the server's notes of the changes reload the subscriber, the last one brings the address)
            // Each search text must find s: part of the name in lower case, the identifier in hex,
            // part of the phone number, and the new address.
            for (String text : new String[]{"żytnia", "A101", "500600", "rynek"}) {
                if (!store.getFinder().findAllByAllField(text, Thread.currentThread()).contains(s)) {
                    return false;
                }
            }
            return events.containsAll(List.of("newSubscriber", "newIdentifier", "updateSubscriber"));
        });
        assertEquals("Piekarnia Żytnia", store.getFinder().findIdentifier(0xA101).getSubscriber().getName());
        // With the thread's interrupt flag set, the search must throw InterruptedException.
        // Thread.interrupted then clears the flag, so it does not reach later waits in this test.
        Thread.currentThread().interrupt();
        try {
            store.getFinder().findAllByAllField("", Thread.currentThread());
            fail("a search whose task was interrupted (a newer one started) goes on");
        } catch (InterruptedException ex) {
            Thread.interrupted();
        }

        int number = s.getNumber();
        dao.delete(s);
        StandIn.await(() -> events.contains("removeSubscriber"));
        // Deleting moves the subscriber to trash with its number negated (for example, 57 becomes
        // -57) and removes its identifiers; only getFinder(true) still lists it.
        assertEquals(-number, dao.get(s.getId()).getNumber());
        assertNull(new IdentifierDAO().get(0xA101));
        StandIn.await(() -> !store.getFinder().getAll().contains(s) && store.getFinder(true).getAll().contains(s));
        // Removing the area link first means the restore has to recreate it, as the area check
        // below shows.
        new Subscriber2AreaDAO().delete(s.getSubscriber2Area());

        // Updating a trashed subscriber restores it: the number turns positive again both in
        // memory and in the database.
        dao.update(s);
        assertEquals(number, s.getNumber());
        assertEquals(number, dao.get(s.getId()).getNumber());
        assertEquals(s.getArea().getId(), new Subscriber2AreaDAO().getSubscriberArea(s).getAreaId());
        StandIn.await(() -> store.getFinder().getAll().contains(s));
    }

    @Test
    public void patternIsStoredAndGivesNewSubscribers() {
        Subscriber p = new Subscriber(newSubscriber("Wzorzec"));
        // The copy gets id 0 and number 0. After update, getPattern returns it with id 0, number
        // -1 and an area link, and getAll does not contain it.
        p.setId(0);
        p.setNumber(0);
        p.setInstaller("Instalator Wzorcowy");
        dao.update(p);
        Subscriber fresh = StoreSubscriber.getDefault().getFinder().getPattern();
        assertEquals("Instalator Wzorcowy", fresh.getInstaller());
        assertEquals(0, fresh.getId());
        assertEquals(-1, fresh.getNumber());
        assertNotNull(fresh.getSubscriber2Area());
        assertFalse(StoreSubscriber.getDefault().getFinder().getAll().contains(p));
    }
}
