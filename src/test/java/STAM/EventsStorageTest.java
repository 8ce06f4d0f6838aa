/*
 * Checks how EventsStorage counts, keeps, removes and delays records that reach it through
 * messageCreate while the logged-in admin is switched to STATUS_TECHNIK with no rights. Each test
 * pushes records as 16-field messages and finds them again by index in the alarms or troubles
 * list. The map of pushed indexes lets the @After step push every record once more with serve 18
 * and then put back the operator's status and rights. Because the storage is a singleton shared
 * across tests, counts are compared with a baseline read first.
 */
package STAM;

import STAM.BaseObject.User;
import STAM.BaseObject.Zdarzenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** EventsStorage rules on pushed records (methods 3, 4, 5); an operator without event service: no serve dialog. */
public class EventsStorageTest {

    private EventsStorage es;
    /**
     * Index to kind0 of every record pushed, so closeEvents can close each one under its own kind;
     * pushing an index again only replaces its value.
     */
    private final java.util.Map<Integer, Integer> pushed = new java.util.HashMap<>();
    /**
     * The user's values before the test, restored in closeEvents because the setters below change
     * the shared user object.
     */
    private int status, rights;

    @Before
    public void operatorWithoutEventService() throws Exception {
        // Reuses a live admin session when there is one; otherwise logs in, so the user and
        // storage exist before they are read.
        StandIn.admin();
        es = EventsStorage.getInstance();
        status = Factory.getUser().getStatus();
        rights = Factory.getUser().getRights();
        Factory.getUser().setStatus(User.STATUS_TECHNIK);
        Factory.getUser().setRights(0);
    }

    @After
    public void closeEvents() {
        // Pushing serve 18 removes a record (see the closed case below), so later tests start from
        // the earlier counts; push puts an existing key again, which leaves the map's structure
        // unchanged during forEach.
        pushed.forEach((idx, kind) -> push(idx, 0, kind, 18));
        Factory.getUser().setStatus(status);
        Factory.getUser().setRights(rights);
    }

    /**
     * Fills fields 1, 2, 5 and 8 of the message with idx, sub, kind0 and serve; the last field is
     * the current time. It searches getTroubles for kind0 4 and getAlarms for any other kind, and
     * returns null when no listed record has the index.
     */
    private Zdarzenie push(int idx, int sub, int kind0, int serve) {
        pushed.put(idx, kind0);
        es.messageCreate(EventsStorage.CreateEvent, new String[]{"EVENT", "" + idx, "" + sub, "0", "1", "" + kind0, "0", "1",
            "" + serve, "", "test", "0", "", "0", "", "" + System.currentTimeMillis()});
        for (Zdarzenie e : kind0 == 4 ? es.getTroubles(null) : es.getAlarms(null)) {
            if (e.getIndex() == idx) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void onlyOpenAlarmsTroublesAndArmingsOfKnownSubscribersCount() {
        int alarms = es.getEventsCount(1), remind = es.getEventsCountToRemind(1);
        Zdarzenie a = push(900001, 0, 1, 1);
        assertEquals(alarms + 1, es.getEventsCount(1));
        assertEquals(remind + 1, es.getEventsCountToRemind(1));
        // Serve 2 leaves the record in the list but outside the count, which the check of alarms +
        // 1 below confirms.
        assertTrue("a handled event is kept, not counted", push(900002, 0, 1, 2).isHandled());
        // Neither kind 0 nor subscriber 999999 may raise any count.
        push(900003, 0, 0, 1);
        push(900004, 999999, 1, 1);
        assertEquals(alarms + 1, es.getEventsCount(1));
        assertEquals(0, es.getEventsCount(0));
        int arms = es.getEventsCount(40);
        push(900005, 0, 40, 1);
        assertEquals(arms + 1, es.getEventsCount(40));

        assertNull("closed (L 2, H 16): removed", push(900001, 0, 1, 18));
        assertTrue("the held instance was updated in place", a.isHandled());
        assertEquals(alarms, es.getEventsCount(1));
        assertEquals(remind, es.getEventsCountToRemind(1));
    }

    @Test
    public void pushedDelayOfAllStopsRemindingOfEveryKindButKeepsCounting() {
        // Creating both records before reading the baselines lets the counts after the delay be
        // compared with values that already include them.
        Zdarzenie a = push(900011, 0, 1, 1);
        Zdarzenie t = push(900012, 0, 4, 1);
        int alarms = es.getEventsCount(1), troubles = es.getEventsCount(4);
        es.messageCreate(EventsStorage.CreateEventDelayAll, new String[]{"DELAY", "900011"});
        assertTrue(a.isDelayed());
        assertTrue("the other kinds too", t.isDelayed());
        assertEquals(0, es.getEventsCountToRemind(1));
        assertEquals(0, es.getEventsCountToRemind(4));
        assertEquals(alarms, es.getEventsCount(1));
        assertEquals(troubles, es.getEventsCount(4));
        // With every record delayed, nothing is offered to serve.
        assertNull(es.getToServe());
    }
}
