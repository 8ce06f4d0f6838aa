/*
 * Builds EVENT records as string arrays and checks how Zdarzenie reads them. The serve value
 * decides the handled, remind and active-trouble states, and the partition and code fields become
 * localized labels.
 */
package STAM.BaseObject;

import STAM.Bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rules of the server's EVENT record: serve state L/H, remind, active trouble and the partition/zone labels. */
public class ZdarzenieTest {

    /**
     * Positions 1, 2, 5, 8, 11 and 13 take the index, sub, kind, serve, partition and code values.
     * A partition of 0 also leaves the label text after it empty.
     */
    static String[] record(int idx, int sub, int kind0, int serve, int ss, int ccc) {
        return new String[]{"EVENT", "" + idx, "" + sub, "4660", "1", "" + kind0, "1", "2", "" + serve, "jan",
            "Alarm (CID 1-130-01-005)", "" + ss, ss == 0 ? "" : "Biuro", "" + ccc, "", "1700000000000"};
    }

    @Test
    public void serveStateRemindAndLabelRules() {
        Zdarzenie e = new Zdarzenie(record(7, 3, 1, 1, 1, 5));
        assertFalse(e.isHandled());
        assertTrue("waiting for service: to remind", e.isToRemind());
        // Partition 1 is expected zero-padded to two digits and code 5 unpadded. With kind 1 the
        // code takes the Wejscie label, while kind 40 below gives Uzytkownik.
        assertEquals(Bundle.getString("Strefa") + " 01", e.getTextSSType());
        assertEquals(Bundle.getString("Wejscie") + " 5", e.getTextCccType());

        Zdarzenie arming = new Zdarzenie(record(8, 3, 40, 2, 0, 2));
        assertTrue(arming.isHandled());
        assertFalse(arming.isToRemind());
        assertNull(arming.getTextSSType());
        assertEquals(Bundle.getString("Uzytkownik") + " 2", arming.getTextCccType());

        Zdarzenie closed = new Zdarzenie(record(9, 3, 4, 18, 0, 0));
        // Serve 18 is expected to split into a low part 2 and a high part 16. That value is not an
        // active trouble, but serve 2 on the same kind 4 is.
        assertEquals(2, closed.getServeL());
        assertEquals(16, closed.getServeH());
        assertFalse(closed.isActiveTrouble());
        assertTrue(new Zdarzenie(record(10, 3, 4, 2, 0, 0)).isActiveTrouble());
    }
}
