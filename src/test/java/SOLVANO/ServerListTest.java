/*
 * Exercises the server list editor of the login window. It opens DialogListServers from FrameLogin
 * and types entries into its first three text fields. After each add, change or removal it
 * compares the login combo's names with the config.xml text read back from the config folder.
 * Messages the dialog raises are closed through StandIn.dismissMessage, with the clicks that raise
 * them queued by invokeLater.
 */
package SOLVANO;

import STAM.Bundle;
import STAM.Factory;
import STAM.StandIn;
import STAM.myServer;

import XML.ConfigXML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import pl.satel.properties.AppFolders;

/** The login window's Edycja: DialogListServers adds, changes and removes entries; combo and config.xml follow. */
public class ServerListTest {

    /**
     * Collects text fields depth-first in component order; type() relies on that order to get
     * name, address and port as the first three. The children of a text field are not searched.
     */
    private static List<JTextField> fields(Container root, List<JTextField> out) {
        for (Component c : root.getComponents()) {
            if (c instanceof JTextField) {
                out.add((JTextField) c);
            } else if (c instanceof Container) {
                fields((Container) c, out);
            }
        }
        return out;
    }

    private static void press(Container root, String key) throws Exception {
        JButton b = StandIn.find(root, JButton.class, x -> Bundle.getString(key).equals(x.getText()));
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** A click that opens a message: the message blocks the event thread until the test closes it. */
    private static String pressForMessage(Container root, String key) throws Exception {
        JButton b = StandIn.find(root, JButton.class, x -> Bundle.getString(key).equals(x.getText()));
        SwingUtilities.invokeLater(b::doClick);
        return StandIn.dismissMessage();
    }

    /**
     * Sets the three fields on the event thread without pressing anything; the following press
     * decides what happens to them.
     */
    private static void type(DialogListServers d, String name, String ip, String port) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> f = fields(d.getContentPane(), new ArrayList<>());
            f.get(0).setText(name);
            f.get(1).setText(ip);
            f.get(2).setText(port);
        });
    }

    /**
     * Each name is followed by ';', so "zapasowy;" is not found inside "zapasowy2;".
     */
    private static String names(JComboBox<?> combo) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < combo.getItemCount(); i++) {
            b.append(((myServer) combo.getItemAt(i)).getName()).append(';');
        }
        return b.toString();
    }

    /**
     * The file is read again on each call, so every assertion sees it as last written.
     */
    private static String file() throws Exception {
        return new String(Files.readAllBytes(new File(AppFolders.getInstance().getConfigFolder(), ConfigXML.FILE_NAME).toPath()), "UTF-8");
    }

    @Test
    public void addChangeAndRemoveAServerEntry() throws Exception {
        StandIn.document();
        FrameLogin login = Factory.getFrameLogin();
        JComboBox<?> combo = StandIn.find(login, JComboBox.class, c -> true);
        SwingUtilities.invokeAndWait(() -> login.button(true));
        // Before any edit, the file holds the default address and port.
        assertTrue(file().contains("ip=\"" + ConfigXML.DEFAULT_IP + "\"") && file().contains("port=\"" + ConfigXML.DEFAULT_PORT + "\""));

        // invokeLater, since the dialog is modal; the wait below finds it once it shows.
        SwingUtilities.invokeLater(() -> StandIn.find(login, JButton.class, b -> "Edycja".equals(b.getText())).doClick());
        StandIn.await(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DialogListServers && w.isShowing()) {
                    return true;
                }
            }
            return false;
        });
        DialogListServers d = null;
        // When several are showing, the last one in the window list is taken.
        for (Window w : Window.getWindows()) {
            if (w instanceof DialogListServers && w.isShowing()) {
                d = (DialogListServers) w;
            }
        }
        int before = combo.getItemCount();

        type(d, "zapasowy", "127.0.0.2", "7001");
        press(d.getContentPane(), "Dodaj");
        assertEquals(before + 1, combo.getItemCount());
        assertTrue(names(combo).contains("zapasowy;"));
        assertTrue(file().contains("name=\"zapasowy\"") && file().contains("port=\"7001\""));

        // the same name again, then a port out of range: refused with their messages
        assertEquals(Bundle.getString("Serwer_o_tej_nazwie_juz_istnieje"), pressForMessage(d.getContentPane(), "Dodaj"));
        type(d, "inny", "127.0.0.3", "70000");
        assertEquals(Bundle.getString("Port_1_65535"), pressForMessage(d.getContentPane(), "Dodaj"));
        assertEquals(before + 1, combo.getItemCount());

        // Zmien replaces the entry selected after the add with the new name, address and port; the
        // old name must be gone from combo and file.
        type(d, "zapasowy2", "127.0.0.4", "7002");
        press(d.getContentPane(), "Zmien");
        assertTrue(names(combo).contains("zapasowy2;"));
        assertFalse(names(combo).contains("zapasowy;"));
        assertTrue(file().contains("name=\"zapasowy2\"") && file().contains("ip=\"127.0.0.4\"") && !file().contains("name=\"zapasowy\""));

        assertTrue(pressForMessage(d.getContentPane(), "Usun").contains("zapasowy2"));   // "Tak" of the confirmation
        // The removal can finish after the confirmation closes, so combo and file are awaited; the
        // config then lists as many servers as before the add.
        StandIn.await(() -> combo.getItemCount() == before && !file().contains("zapasowy2"));
        assertEquals(before, ConfigXML.getDefault().getSerwers().size());

        press(d.getContentPane(), "Zamknij");
        assertFalse(d.isVisible());
    }
}
