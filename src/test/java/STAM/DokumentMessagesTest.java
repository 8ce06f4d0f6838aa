/*
 * Drives Dokument.messageCreate with STAM and RING messages and checks what the Swing client then
 * shows. A STAM BACKUP true/false pair must show and then remove the dialog titled by the
 * KopiaZapasowa bundle string. RING messages set the user's extended status and the repair menu
 * item's visibility. STAM CLOSE must finish the client thread and bring back the login window. The
 * dialog and disconnect are awaited through StandIn.await, while the RING effects are asserted
 * right after each call.
 */
package STAM;

import SOLVANO.FrameMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

import org.junit.Test;

/** STAM BACKUP/CLOSE and Ring delivered through Dokument.messageCreate, the client's message path. */
public class DokumentMessagesTest {

    /**
     * Scans every top-level window, so the notice is found whichever frame owns it. A hidden
     * dialog or one with another title does not count.
     */
    private static boolean backupShown() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && Bundle.getString("KopiaZapasowa").equals(((JDialog) w).getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backupShowsItsNoticeUntilItEndsAndRingSetsTheRepairKey() throws Exception {
        Dokument d = StandIn.admin();
        d.messageCreate(Dokument.Stam, new String[]{"STAM", "BACKUP", "true"});
        StandIn.await(DokumentMessagesTest::backupShown);
        d.messageCreate(Dokument.Stam, new String[]{"STAM", "BACKUP", "false"});
        StandIn.await(() -> !backupShown());

        // The repair item is a private field of FrameMain, so reflection reads it from the
        // singleton instance.
        Field f = FrameMain.class.getDeclaredField("jMenuItemRepair");
        f.setAccessible(true);
        JMenuItem repair = (JMenuItem) f.get(FrameMain.getInstance());
        d.messageCreate(Dokument.Ring, new String[]{"RING", "1", "1", "1", "5"});
        // RING values 1, 1, 1, 5 must set the status to 1 and show the item. The later 2, 3, 1,
        // 150 must reset it to 0 and hide the item again.
        assertEquals(1, Factory.getUser().getStatusEx());
        assertTrue(repair.isVisible());
        d.messageCreate(Dokument.Ring, new String[]{"RING", "2", "3", "1", "150"});
        assertEquals(0, Factory.getUser().getStatusEx());
        assertFalse(repair.isVisible());
    }

    @Test
    public void stamCloseHasTheServerEndThisClientsConnection() throws Exception {
        Dokument d = StandIn.admin();
        KlientThread connection = Factory.getThreadClient();
        d.messageCreate(Dokument.Stam, new String[]{"STAM", "CLOSE"});
        StandIn.await(connection::isFinished);
        // the closed connection takes the operator back to the login window
        StandIn.await(() -> Factory.getFrameLogin().isVisible() && Factory.getThreadClient() == null);
        // Repeats the setup call from the start of the test, since the connection it made has just
        // been closed.
        StandIn.admin();
    }
}
