/*
 * Runs subscriber jobs through FrameSub, the list opened from the main bar, and the FrameEditSub
 * editor. Each test creates subscribers whose names start with a per-test prefix, narrows the list
 * with the quick filter and selects a row. It then presses the frame's buttons or keys and checks
 * windows, database rows through count(), and the subscriber store. Buttons are reached by field
 * name through field(), and each press first waits until the frame's lock field is false. After
 * each test, closeWindows leaves the trash view, destroys every editor and disposes the other
 * extra windows.
 */
package SOLVANO;

import DAO.DAO;
import DAO.DefinitionDAO;
import DAO.GsmDAO;
import DAO.IdentifierDAO;
import DAO.PictureDAO;
import DAO.PictureObjectDAO;
import DAO.SiaIpAccountDAO;
import DAO.StoreSubscriber;
import DAO.SubscriberDAO;

import SOLVANO.SubscriberEditor.FrameEditSub;

import STAM.Bundle;
import STAM.Factory;
import STAM.ListenerStam;
import STAM.StandIn;
import STAM.BaseObject.Definition;
import STAM.BaseObject.Gsm;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Picture;
import STAM.BaseObject.PictureObject;
import STAM.BaseObject.SiaIpAccount;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.User;

import SyriNia.PanelMessage;
import SyriNia.Panels.PanelMonitor;
import SyriNia.Panels.PanelSubscribersList;

import XML.Lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 4's jobs, each run through FrameSub and the subscriber editor against the stand-in. */
public class SubscribersJobsTest {

    /**
     * Keeps this run's names apart from rows earlier runs left in the same database, e.g. "SJ4821
     * " when the clock's milliseconds end in 4821; two runs whose times agree modulo 100000 share
     * it.
     */
    private static final String RUN = "SJ" + (System.currentTimeMillis() % 100000) + " ";
    /**
     * Source of unique identifier values, prefixes and user names; subscriber(), the identifiers
     * test, operator() and setup all advance it.
     */
    private static int next = 0x7B00;
    private String prefix;
    private FrameSub frame;
    private JTable table;

    @Before
    public void openSubscribers() throws Exception {
        StandIn.admin();
        // With next at 0x7B00, the first prefix is RUN plus "0 ". Other code advances next too, so
        // later prefixes skip values, but each differs from the tests before it.
        prefix = RUN + (next++ & 0xFF) + " ";
        open();
    }

    /** Opens the subscribers from the main bar, as the operator logged in does. */
    private void open() throws Exception {
        // main_3 is clicked only once the subscriber store is initialized. The frame counts as
        // open when it shows and its m_PlanFrame field is set.
        StandIn.await(() -> StoreSubscriber.getDefault().isInitialized());
        SwingUtilities.invokeAndWait(StandIn.find(FrameMain.getInstance(), JButton.class, b -> "main_3".equals(b.getName()))::doClick);
        frame = Factory.getDocument().getFrameSub();
        StandIn.await(() -> frame.isShowing() && field(frame, "m_PlanFrame") != null);
        // The list table is identified by its component name.
        table = StandIn.find(frame, JTable.class, t -> "Subscribers.table".equals(t.getName()));
    }

    @After
    public void closeWindows() throws Exception {
        // The trash toggle is cleared first so the next test's list is not the trash view. Editors
        // are destroyed rather than disposed, which in the preview test also removes the lock row
        // of the subscriber being edited.
        SwingUtilities.invokeAndWait(() -> {
            ((AbstractButton) field(frame, "jToggleButtonTrash")).setSelected(false);
            for (Window w : Window.getWindows()) {
                if (w instanceof FrameEditSub) {
                    ((FrameEditSub) w).destroy();
                } else if (w.isShowing() && w != FrameMain.getInstance() && w != DialogHandle.getInstance()) {
                    w.dispose();
                }
            }
        });
    }

    /** A new subscriber (from the pattern) with an identifier when ident > 0, as the store has it. */
    private Subscriber subscriber(String name, boolean ident) throws Exception {
        // As in EventsJobsTest, but the name gets this test's prefix and the identifier value
        // comes from ++next.
        Subscriber s = StoreSubscriber.getDefault().getFinder().getPattern();
        s.setName(prefix + name);
        s.setNumber(0);
        assertEquals(0, new SubscriberDAO().insert(s));
        StoreSubscriber.getDefault().setSubscriber(s);
        if (ident) {
            Identifier i = new Identifier(++next);
            i.setType(Identifier.TYPE_CID);
            i.setSubscriber(s);
            s.getIdentifiers().add(new IdentifierDAO().insert(i));
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException ex) {
                // the superclass's
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
        throw new IllegalStateException(name);
    }

    /**
     * Runs a one-value query and returns the integer the listener received, e.g. 1 for a COUNT(*)
     * that matches one row.
     */
    private static int count(String sql, Object... params) {
        ListenerStam.IntegerImpl l = new ListenerStam.IntegerImpl();
        new DAO().select(l, sql, 1, params);
        return l.getValue();
    }

    /**
     * Waits until a showing window either is of the type and passes the predicate itself, or
     * contains a showing component that does; windows are scanned in Window.getWindows order.
     * found gets an element only in the pass that ends the wait, so found.get(0) is that match.
     */
    static <T extends Component> T shown(Class<T> type, Predicate<T> p) throws Exception {
        List<T> found = new ArrayList<>();
        StandIn.await(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && type.isInstance(w) && p.test(type.cast(w))) {
                    return found.add(type.cast(w));
                }
                T c = w.isShowing() ? StandIn.find(w, type, x -> x.isShowing() && p.test(x)) : null;
                if (c != null) {
                    return found.add(c);
                }
            }
            return false;
        });
        return found.get(0);
    }

    /**
     * Matches literal text, so callers pass Bundle texts themselves.
     */
    private static JButton button(Container c, String text) {
        return StandIn.find(c, JButton.class, b -> text.equals(b.getText()));
    }

    private void press(String name) throws Exception {
        // No click while the frame holds lock; invokeLater lets a click that opens a modal message
        // return, so the caller can dismiss it.
        StandIn.await(() -> !(Boolean) field(frame, "lock"));
        SwingUtilities.invokeLater(((AbstractButton) field(frame, name))::doClick);
    }

    /** Types into a field as the operator does: the text and the key event the forms listen to. */
    private static void type(JTextComponent f, String text) throws Exception {
        // The listeners are called directly instead of the event being dispatched, so the 'a' is
        // never inserted; the listeners only react to the text just set.
        SwingUtilities.invokeAndWait(() -> {
            f.setText(text);
            for (KeyListener l : f.getKeyListeners()) {
                l.keyTyped(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
            }
        });
    }

    private void filter(String text, int rows) throws Exception {
        // The quick filter is the text field inside PanelSubscribersList.
        JTextField quick = StandIn.find(frame, JTextField.class, t -> SwingUtilities.getAncestorOfClass(PanelSubscribersList.class, t) != null);
        SwingUtilities.invokeAndWait(() -> quick.setText(text));
        // Done when exactly rows rows remain and each name in model column 4 starts with the text;
        // for the prefix and two subscribers, both names must begin with it.
        StandIn.await(() -> table.getRowCount() == rows && IntStream.range(0, rows)
                .allMatch(r -> ((String) table.getModel().getValueAt(r, 4)).startsWith(text)));
    }

    /** Filters the list down to the subscriber and selects its row. */
    private void select(Subscriber s) throws Exception {
        filter(s.getName(), 1);
        StandIn.await(() -> {  // (again when a model of an older filter task arrives late)
            SwingUtilities.invokeAndWait(() -> {
                if (table.getRowCount() == 1 && table.getSelectedRow() != 0) {
                    table.setRowSelectionInterval(0, 0);
                }
            });
            // Selection has taken effect once the frame's name field shows this subscriber's name.
            return s.getName().equals(((JTextField) field(frame, "jTextName")).getText());
        });
    }

    private FrameEditSub editor(String action) throws Exception {
        press(action);
        return opened();
    }

    /** Presses and releases the key in the list as the operator does (Delete acts on its release). */
    private void key(int code) throws Exception {
        // KEY_PRESSED then KEY_RELEASED, so bindings on either see the key; queued with
        // invokeLater because Delete opens a modal confirmation.
        StandIn.await(() -> !(Boolean) field(frame, "lock"));
        SwingUtilities.invokeLater(() -> {
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
        });
    }

    private FrameEditSub opened() throws Exception {
        FrameEditSub e = shown(FrameEditSub.class, x -> true);
        StandIn.await(() -> !(Boolean) field(frame, "lock"));  // its constructor has ended
        for (int i = 0; i < 2; i++) {  // after its windowOpened, which fills the form
            SwingUtilities.invokeAndWait(() -> { });
        }
        return e;
    }

    @Test
    public void quickFilterNarrowsTheListAndKeyboardSelectionFillsTheInfo() throws Exception {
        Subscriber a = subscriber("Alfa", true);
        Subscriber b = subscriber("Beta", false);
        filter(prefix + "Beta", 1);
        filter(prefix, 2);
        String ident = a.getIdentifiers().values().iterator().next().getIdentifierAsString();
        // The identifier in column 10 may arrive later for whichever row holds a, so it is
        // awaited.
        StandIn.await(() -> ident.equals(table.getModel().getValueAt(0, 10)) || ident.equals(table.getModel().getValueAt(1, 10)));
        JTextField name = field(frame, "jTextName");
        List<String> seen = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        // Uses the table's own actions to move from row 0 down to row 1 and back, checking after
        // each move that the info panel follows.
        for (String key : new String[]{"selectNextRow", "selectPreviousRow"}) {
            SwingUtilities.invokeAndWait(() -> table.getActionMap().get(key).actionPerformed(new ActionEvent(table, 0, "")));
            // The view row is mapped to the model row, since the list may be sorted.
            String expected = (String) table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 4);
            StandIn.await(() -> expected.equals(name.getText()) && ((JButton) field(frame, "jButtonEdit")).isEnabled());
            // The identifiers box must contain the identifier exactly when a's row is selected.
            assertEquals(expected.equals(a.getName()), ((JTextArea) field(frame, "jTextListIdent")).getText().contains(ident));
            seen.add(expected);
        }
        assertTrue(seen.containsAll(List.of(a.getName(), b.getName())));

        // Enter previews, Insert opens a new subscriber and Delete deletes the selected one, as the buttons do
        key(KeyEvent.VK_ENTER);
        FrameEditSub preview = opened();
        StandIn.await(() -> !((JTextField) field(preview, "jTextNazwa")).isEditable());
        SwingUtilities.invokeAndWait(preview::destroy);
        key(KeyEvent.VK_INSERT);
        FrameEditSub fresh = opened();
        assertFalse((Boolean) field(fresh, "beditSub"));
        SwingUtilities.invokeAndWait(fresh::destroy);
        // Delete acts on row 0, selected after the upward move; once confirmed, one row is left.
        key(KeyEvent.VK_DELETE);
        assertEquals(Lang.getText("komunikat", "messSub_1"), StandIn.dismissMessage());
        StandIn.await(() -> table.getRowCount() == 1);
    }

    @Test
    public void withoutTheAddRightInsertOpensNothingAndWithoutAnAreaANewSubscriberIsSaved() throws Exception {
        // 8191 has the low thirteen bits set, and the mask clears only ADD_SUB's bits.
        operator("bezdodawania", 8191 & ~User.ADD_SUB);
        key(KeyEvent.VK_INSERT);
        // An empty task lets the queued Insert run before the list of editors is checked.
        SwingUtilities.invokeAndWait(() -> { });
        StandIn.await(() -> !(Boolean) field(frame, "lock"));
        assertTrue(Factory.getDocument().getVFrameEditSub().isEmpty());

        operator("bezobszaru", 8191);  // the editor's area list is empty
        FrameEditSub e = editor("jButtonNew");
        type(field(e, "jTextNazwa"), prefix + "Omikron");
        SwingUtilities.invokeAndWait(((JButton) field(e, "jButtonNowyAbonentZapisz"))::doClick);
        // Saving without any area still stores exactly one row with that name.
        assertEquals(1, count("SELECT COUNT(*) FROM Abonent WHERE name=?", prefix + "Omikron"));
    }

    /** Logs in a new operator (status 1, linked to no area) with the rights and opens the subscribers. */
    private void operator(String name, int rights) throws Exception {
        // next is appended to the name, so users created by different tests of a run do not clash;
        // the new user is logged in and the list opened again.
        new DAO().execute(DAO.INSERT, "INSERT INTO User(name, password, status, rights) VALUES(?, 'haslo1', 1, ?);", name + next, rights);
        StandIn.login(name + next, "haslo1");
        open();
    }

    @Test
    public void newFromThePatternRefusesAnEmptyNameKeepsARefusedInsertThenSavesLogsAndLists() throws Exception {
        frame.toFront();
        FrameEditSub e = editor("jButtonNew");
        JTextField name = field(e, "jTextNazwa");
        JButton save = field(e, "jButtonNowyAbonentZapisz");
        // An empty name: the warning label says so and Save is disabled.
        type(name, "");
        assertEquals(Bundle.getString("Nie_podano_nazwy_abonenta"), ((JLabel) field(e, "jLabelWarning")).getText());
        assertFalse(save.isEnabled());
        // a row the database refuses: the form tells so and keeps the input
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(System.getProperty("user.home"), "stam.db"))) {
            c.createStatement().execute("CREATE TRIGGER IF NOT EXISTS odmowa BEFORE INSERT ON Abonent WHEN NEW.name LIKE '% odmowa'"
                    + " BEGIN SELECT RAISE(ABORT, 'odmowa'); END;");
        }
        type(name, prefix + "odmowa");
        // Refused: the message shows on the glass pane, the name is kept and Save stays enabled
        // for another try.
        SwingUtilities.invokeAndWait(save::doClick);
        assertTrue(e.getGlassPane() instanceof PanelMessage && e.getGlassPane().isVisible());
        assertEquals(prefix + "odmowa", name.getText());
        assertTrue(save.isEnabled());
        type(name, prefix + "Nowy");
        type(field(e, "jTextAdres"), "Polna 3");
        assertTrue(save.isEnabled());
        SwingUtilities.invokeAndWait(save::doClick);
        filter(prefix + "Nowy", 1);
        // Column 0 holds the id as a Long; the stored subscriber must have the address and a
        // positive number.
        Subscriber s = StoreSubscriber.getDefault().getFinder().findById(((Long) table.getModel().getValueAt(0, 0)).intValue());
        assertEquals("Polna 3", s.getAddress());
        assertTrue(s.getNumber() > 0);
        // Exactly one log event whose text begins with the new_sub text.
        assertEquals(1, count("SELECT COUNT(*) FROM Zdarzenia WHERE abonent_id=? AND text LIKE ?", s.getId(),
                Lang.getText("edit_event", "new_sub") + "%"));
    }

    @Test
    public void previewIsReadOnlyEditLocksRefusesATakenNumberAndSaveUpdatesTheInfo() throws Exception {
        Subscriber a = subscriber("Gamma", false);
        Subscriber b = subscriber("Delta", false);
        select(a);
        // Preview opens read-only with Save hidden and writes no lock row.
        FrameEditSub preview = editor("jButtonPreview");
        StandIn.await(() -> !((JTextField) field(preview, "jTextNazwa")).isEditable()
                && !((JButton) field(preview, "jButtonNowyAbonentZapisz")).isVisible());
        assertEquals(0, count("SELECT COUNT(*) FROM SubscriberLock WHERE abonent_id=?", a.getId()));
        SwingUtilities.invokeAndWait(preview::destroy);

        // A lock row owned by another user on b makes Edit refuse with messStam_1; the row is
        // removed afterwards.
        new DAO().execute(DAO.INSERT, "INSERT INTO SubscriberLock(abonent_id, owner, user, time) VALUES(?, 'other', 'jan', ?);",
                b.getId(), System.currentTimeMillis());
        select(b);
        press("jButtonEdit");
        assertEquals(Lang.getText("komunikat", "messStam_1"), StandIn.dismissMessage());
        new DAO().execute(DAO.DELETE, "DELETE FROM SubscriberLock WHERE abonent_id=?;", b.getId());

        select(a);
        FrameEditSub e = editor("jButtonEdit");
        // Editing a writes its lock row.
        assertEquals(1, count("SELECT COUNT(*) FROM SubscriberLock WHERE abonent_id=?", a.getId()));
        JTextField number = field(e, "jTextNumber");
        JButton save = field(e, "jButtonNowyAbonentZapisz");
        // A two-click event on the number field makes it editable.
        SwingUtilities.invokeAndWait(() -> number.dispatchEvent(new MouseEvent(number, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false, MouseEvent.BUTTON1)));
        assertTrue(number.isEditable());
        // b's number is taken: the save shows a message, the stored number stays a's, and Save
        // stays enabled.
        type(number, Integer.toString(b.getNumber()));
        SwingUtilities.invokeAndWait(save::doClick);
        StandIn.await(() -> e.getGlassPane() instanceof PanelMessage && e.getGlassPane().isVisible());
        assertEquals(a.getNumber(), new SubscriberDAO().get(a.getId()).getNumber());
        assertTrue("not stored, still to save", save.isEnabled());
        SwingUtilities.invokeAndWait(e::destroy);

        // a is still selected, so Edit opens it again.
        FrameEditSub e2 = editor("jButtonEdit");
        assertFalse("no regionalization licence", ((JComboBox<?>) field(e2, "jComboBoxArea")).isEnabled());
        type(field(e2, "jTextAdres"), "Leśna 7");
        SwingUtilities.invokeAndWait(((JButton) field(e2, "jButtonNowyAbonentZapisz"))::doClick);
        StandIn.await(() -> "Leśna 7".equals(((JTextField) field(frame, "jTextAddress")).getText()));
        assertEquals("Leśna 7", new SubscriberDAO().get(a.getId()).getAddress());
        // saved as the pattern, then closed: the subscriber being edited is unlocked
        type(field(e2, "jTextInstalator"), prefix + "wzorzec");
        // jButtonSubDefault stores the form as the store's pattern, checked through its installer;
        // the pattern's area link is the single Subscriber2area row with subscriber id 0.
        SwingUtilities.invokeAndWait(((JButton) field(e2, "jButtonSubDefault"))::doClick);
        StandIn.await(() -> (prefix + "wzorzec").equals(StoreSubscriber.getDefault().getFinder().getPattern().getInstaller()));
        assertEquals("the pattern's own area link", 1, count("SELECT COUNT(*) FROM Subscriber2area WHERE subscriber_id=0"));
        SwingUtilities.invokeAndWait(e2::destroy);
        assertEquals(0, count("SELECT COUNT(*) FROM SubscriberLock WHERE abonent_id=?", a.getId()));
    }

    @Test
    public void identifiersTabAddsChangesAndRemovesAndTheInfoFollows() throws Exception {
        Subscriber s = subscriber("Epsilon", false);
        select(s);
        FrameEditSub e = editor("jButtonEdit");
        Container tab = field(e, "jPanelIdent");
        JTextField ident = StandIn.find(tab, JTextField.class, t -> true);
        JTable idents = StandIn.find(tab, JTable.class, t -> true);
        JTextArea info = field(frame, "jTextListIdent");
        // Two unused values as four hex digits; with next at 0x7B10 they are "7B11" and "7B12".
        String first = String.format("%04X", ++next);
        String second = String.format("%04X", ++next);
        type(ident, first);
        SwingUtilities.invokeAndWait(button(tab, Bundle.getString("Dodaj"))::doClick);
        StandIn.await(() -> idents.getRowCount() == 1 && info.getText().contains(first));
        // Stacje holds the value parsed from hex, linked to this subscriber.
        assertEquals(1, count("SELECT COUNT(*) FROM Stacje WHERE ident=? AND abonent_id=?", Integer.parseInt(first, 16), s.getId()));

        SwingUtilities.invokeAndWait(() -> idents.setRowSelectionInterval(0, 0));
        type(ident, second);
        // Entry 2 of the type combo stores TYPE_SIA, as checked below.
        SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) StandIn.find(tab, JComboBox.class, c -> true)).setSelectedIndex(2));
        SwingUtilities.invokeAndWait(button(tab, Bundle.getString("Zmien"))::doClick);
        StandIn.await(() -> second.equals(idents.getValueAt(0, 0)) && info.getText().contains(second) && !info.getText().contains(first));
        assertEquals(Identifier.TYPE_SIA, count("SELECT type FROM Stacje WHERE ident=?", Integer.parseInt(second, 16)));

        SwingUtilities.invokeAndWait(() -> idents.setRowSelectionInterval(0, 0));
        // invokeLater, since removal asks for confirmation, which dismissMessage answers.
        SwingUtilities.invokeLater(button(tab, Bundle.getString("Usun"))::doClick);
        StandIn.dismissMessage();
        StandIn.await(() -> idents.getRowCount() == 0 && info.getText().isEmpty());
        assertEquals(null, new IdentifierDAO().get(Integer.parseInt(second, 16)));
    }

    @Test
    public void siaIpAccountIsEditedInItsDialogAndStored() throws Exception {
        Subscriber s = subscriber("Zeta", false);
        select(s);
        FrameEditSub e = editor("jButtonEdit");
        Container tab = field(e, "siaIpPanel");
        // The account dialog is modal, so Add is queued and the dialog awaited.
        SwingUtilities.invokeLater(button(tab, Bundle.getString("Dodaj"))::doClick);
        DefaultEditor<?> d = shown(DefaultEditor.class, x -> true);
        // The form sits in the dialog's editor field, so each widget is reached through two
        // field() calls.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) field(field(d, "editor"), "jTextFieldAccount")).setText("A1B2");
            ((JCheckBox) field(field(d, "editor"), "jCheckBox1")).setSelected(true);
            ((JTextField) field(field(d, "editor"), "jFormattedTextDay")).setText("01");
            ((JTextField) field(field(d, "editor"), "jFormattedTextTime")).setText("13:30:05");
        });
        SwingUtilities.invokeAndWait(button(d, Bundle.getString("OK"))::doClick);
        JTable accounts = StandIn.find(tab, JTable.class, t -> true);
        StandIn.await(() -> accounts.getRowCount() == 1);
        SiaIpAccount a = new SiaIpAccountDAO().list(s.getId()).iterator().next();
        assertEquals("A1B2", a.getAccount());
        assertTrue(a.isEnabled());
        // Day "01" counts 86400 seconds and 13:30:05 adds 48605, so the stored test time is
        // 135005.
        assertEquals(86400 + 13 * 3600 + 30 * 60 + 5, a.getTest());
    }

    @Test
    public void deleteAsksLogsMovesToTheTrashAndEditBringsItBack() throws Exception {
        Subscriber s = subscriber("Eta", true);
        int number = s.getNumber();
        select(s);
        // Confirmed: the row leaves the list, the stored number is negated (12 becomes -12) and a
        // del_sub event is logged.
        press("jButtonDelete");
        assertEquals(Lang.getText("komunikat", "messSub_1"), StandIn.dismissMessage());
        StandIn.await(() -> table.getRowCount() == 0);
        assertEquals(-number, new SubscriberDAO().get(s.getId()).getNumber());
        assertEquals(1, count("SELECT COUNT(*) FROM Zdarzenia WHERE abonent_id=? AND text LIKE ?", s.getId(),
                Lang.getText("edit_event", "del_sub") + "%"));

        // The trash view lists the deleted subscriber with its negative number in column 1; there
        // Edit is enabled and Delete is not.
        SwingUtilities.invokeAndWait(((AbstractButton) field(frame, "jToggleButtonTrash"))::doClick);
        StandIn.await(() -> table.getRowCount() == 1 && (Integer) table.getModel().getValueAt(0, 1) == -number);
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        StandIn.await(() -> ((JButton) field(frame, "jButtonEdit")).isEnabled() && !((JButton) field(frame, "jButtonDelete")).isEnabled());
        // Editing from the trash shows messSub_2, opens the editor and restores the positive
        // number and the store entry.
        press("jButtonEdit");
        assertEquals(Lang.getText("komunikat", "messSub_2"), StandIn.dismissMessage());
        shown(FrameEditSub.class, x -> true);
        assertEquals(number, new SubscriberDAO().get(s.getId()).getNumber());
        assertTrue(StoreSubscriber.getDefault().getFinder().getAll().stream().anyMatch(x -> x.getId() == s.getId()));
    }

    @Test
    public void exportWritesTheCsvHeaderAndOneLineASelectedSubscriber() throws Exception {
        // ';', quotes and a line break in name and info, which the CSV line must not carry as they
        // are.
        Subscriber theta = subscriber("Theta; \"cudzysłów\"", false);
        theta.setInfo("linia 1\nlinia 2");
        new SubscriberDAO().update(theta);
        subscriber("Iota", false);
        filter(prefix, 2);
        // Both rows selected, so the file must hold the header and two lines.
        SwingUtilities.invokeAndWait(table::selectAll);
        File csv = new File(Files.createTempDirectory("csv").toFile(), "abonenci.csv");
        press("jButtonExport");
        JFileChooser fc = shown(JFileChooser.class, x -> true);
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(csv);
            fc.approveSelection();
        });
        // Written on a FrameSub.ExportCsv thread; the file existing with no such thread alive
        // means it is complete.
        StandIn.await(() -> csv.exists() && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof FrameSub.ExportCsv));
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        assertEquals(lines.toString(), 3, lines.size());
        assertEquals("ID;Number;State;Prior;Name;Address;Phone number;Installer;Text;Pass;Pass time;Easy Serve;", lines.get(0));
        // In Theta's line, ';' in the name becomes ':' and the line break a space. The header has
        // twelve fields, each ending in ';', so split with limit -1 gives 13 parts, the last
        // empty.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.split(";", -1).length == 13 && l.contains(prefix + "Theta: \"cudzysłów\";") && l.contains(";linia 1 linia 2;")));
    }

    @Test
    public void notifySmsAndServiceButtonsSendLogAndSwitchTheState() throws Exception {
        // A template named for this run, a notification phone on the subscriber and a GSM number
        // on its identifier; the lists are marked dirty so the new rows are picked up.
        new DAO().execute(DAO.INSERT, "INSERT INTO NotificationTemplate(name, text) VALUES(?, 'Alarm w obiekcie');", RUN + "szablon");
        Subscriber s = subscriber("Kappa", true);
        new DAO().execute(DAO.INSERT, "INSERT INTO Notification(subscriber_id, name, phone) VALUES(?, 'kierownik', '+48501000001');", s.getId());
        Identifier i = s.getIdentifiers().values().iterator().next();
        new GsmDAO().insert(new Gsm(i, "+48502000002", "centrala"));
        i.getGsms().setDirty();
        s.getNotifications().setDirty();
        select(s);

        press("jButtonNotify");
        JComboBox<?> templates = shown(JComboBox.class, c -> SwingUtilities.getAncestorOfClass(pl.satel.stam.notification.NotificationSendPanel.class, c) != null);
        Window w = SwingUtilities.getWindowAncestor(templates);
        SwingUtilities.invokeAndWait(() -> {
            for (int k = 0; k < templates.getItemCount(); k++) {
                // Chosen by name, since the combo may also hold templates of other runs.
                if ((RUN + "szablon").equals(templates.getItemAt(k))) {
                    templates.setSelectedIndex(k);
                }
            }
            button(w, Bundle.getString("Wyslij")).doClick();
        });
        StandIn.await(() -> StandIn.find(w, JLabel.class, l -> Bundle.getString("Wyslano").equals(l.getText())) != null);
        // The send is logged for the notification phone with the template text, and an event
        // naming the template is logged too.
        assertEquals(1, count("SELECT COUNT(*) FROM SmsLog WHERE phone='+48501000001' AND text='Alarm w obiekcie'"));
        assertEquals(1, count("SELECT COUNT(*) FROM Zdarzenia WHERE abonent_id=? AND text LIKE ?", s.getId(), "%" + RUN + "szablon%"));
        SwingUtilities.invokeAndWait(w::dispose);

        press("jButtonSms");
        // The SMS panel's text goes to the identifier's GSM number.
        JTextArea text = shown(JTextArea.class, c -> SwingUtilities.getAncestorOfClass(pl.satel.stam.notification.SmsSenderPanel.class, c) != null);
        Window sms = SwingUtilities.getWindowAncestor(text);
        SwingUtilities.invokeAndWait(() -> text.setText(RUN + "sms"));
        SwingUtilities.invokeAndWait(button(sms, Bundle.getString("Wyslij"))::doClick);
        StandIn.await(() -> count("SELECT COUNT(*) FROM SmsLog WHERE phone='+48502000002' AND text=?", RUN + "sms") == 1);
        SwingUtilities.invokeAndWait(sms::dispose);

        // The first press opens DialogServiceSubscriber, whose OK switches service on; the second
        // press switches it off, and both start and end events by admin are logged.
        press("jButtonServiceStart");
        DialogServiceSubscriber d = shown(DialogServiceSubscriber.class, x -> true);
        SwingUtilities.invokeAndWait(button(d, Bundle.getString("OK"))::doClick);
        StandIn.await(() -> StoreSubscriber.getDefault().getFinder().findById(s.getId()).getState().isService());
        press("jButtonServiceStart");
        StandIn.await(() -> !StoreSubscriber.getDefault().getFinder().findById(s.getId()).getState().isService()
                && 2 == count("SELECT COUNT(*) FROM Zdarzenia WHERE abonent_id=? AND text IN (?, ?)", s.getId(),
                MessageFormat.format(Bundle.getString("Rozpoczecie_trybu_serwisowego"), "admin"),
                MessageFormat.format(Bundle.getString("Zakonczenie_trybu_serwisowego"), "admin")));
    }

    @Test
    public void binExportImportsAgainLinkingItsPlanObjectToTheNewPlanAndDefinition() throws Exception {
        Subscriber s = subscriber("Mi", true);
        Identifier i = s.getIdentifiers().values().iterator().next();
        // A plan, a definition of the identifier, and a plan object linking them at (10, 20).
        Picture plan = new PictureDAO().insert(new Picture(s.getId(), "parter", new byte[]{1, 2, (byte) 0xFF}));
        Definition input = new DefinitionDAO().insert(new Definition(i, Definition.TYPE_PICTURE, 130, 2, "wejście 2"));
        new PictureObjectDAO().insert(new PictureObject(plan, input, 10, 20));
        // a later plan of another subscriber, so that the imported plan cannot get its old id again
        new PictureDAO().insert(new Picture(subscriber("Nu", false).getId(), "inny", new byte[]{9}));
        select(s);
        StandIn.await(((JButton) field(frame, "jButtonExport"))::isEnabled);
        File bin = new File(Files.createTempDirectory("bin").toFile(), "abonenci.bin");
        press("jButtonExport");
        JFileChooser save = shown(JFileChooser.class, x -> true);
        SwingUtilities.invokeAndWait(() -> {
            save.setFileFilter(save.getChoosableFileFilters()[1]);  // *.bin (the first one is *.csv)
            save.setSelectedFile(bin);
            save.approveSelection();
        });
        // Written on a FrameSub.Export thread; done once the file exists and no such thread is
        // alive.
        StandIn.await(() -> bin.exists() && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof FrameSub.Export));

        // Every row of the subscriber is deleted in one statement string, dependent rows first, so
        // the import has to create them anew.
        new DAO().execute(DAO.DELETE, "DELETE FROM PictureObjects WHERE picture_id=?; DELETE FROM Maps WHERE abonent_id=?;"
                + " DELETE FROM Definicje WHERE ident=?; DELETE FROM Tel WHERE ident=?; DELETE FROM Stacje WHERE ident=?;"
                + " DELETE FROM Subscriber2area WHERE subscriber_id=?; DELETE FROM Abonent WHERE abonent_id=?;",
                plan.getId(), s.getId(), i.getIdentifier(), i.getIdentifier(), i.getIdentifier(), s.getId(), s.getId());
        String text = Bundle.getString("Import_z_pliku_danych_abonentow");
        // Import events before the import, so the wait can expect exactly one more.
        int imports = count("SELECT COUNT(*) FROM Zdarzenia WHERE text=?", text);
        // Store events may arrive on another thread, so the names are collected in a thread-safe
        // list.
        List<String> events = new CopyOnWriteArrayList<>();
        PropertyChangeListener store = ev -> events.add(ev.getPropertyName());
        StoreSubscriber.getDefault().addPropertyChangeListener(store);
        press("jButtonImport");
        JFileChooser open = shown(JFileChooser.class, x -> true);
        SwingUtilities.invokeAndWait(() -> {
            open.setSelectedFile(bin);
            open.approveSelection();
        });
        // the import has ended and the store has read the subscribers again
        StandIn.await(() -> count("SELECT COUNT(*) FROM Zdarzenia WHERE text=?", text) == imports + 1
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof FrameSub.Import) && events.contains("initialized"));
        StoreSubscriber.getDefault().removePropertyChangeListener(store);
        assertEquals(s.getName(), new SubscriberDAO().get(s.getId()).getName());
        // Same data under new ids, and a plan object linking the new plan to the new definition.
        Picture newPlan = new PictureDAO().list(s.getId()).get(0);
        assertArrayEquals(plan.getData(), newPlan.getData());
        Definition newInput = new DefinitionDAO().list(s.getId()).get(0);
        assertEquals("wejście 2", newInput.getText());
        assertTrue(newPlan.getId() != plan.getId() && newInput.getId() != input.getId());
        assertEquals(1, count("SELECT COUNT(*) FROM PictureObjects WHERE picture_id=? AND definition_id=?", newPlan.getId(), newInput.getId()));

        // a file of other objects is refused as it is read
        File other = new File(bin.getParentFile(), "inne.bin");
        // A serialized list holding a Date; the import must refuse it with a message containing
        // REJECTED.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other))) {
            out.writeObject(new ArrayList<>(List.of(new Date(0))));
        }
        press("jButtonImport");
        JFileChooser again = shown(JFileChooser.class, x -> true);
        SwingUtilities.invokeAndWait(() -> {
            again.setSelectedFile(other);
            again.approveSelection();
        });
        assertTrue(StandIn.dismissMessage().contains("REJECTED"));
    }

    @Test
    public void detailsFilterPlansAndMapOpenTheirWindows() throws Exception {
        Subscriber s = subscriber("Lambda", false);
        // A plan and a map URL, so the Maps and MapUrl buttons have something to open.
        new PictureDAO().insert(new Picture(s.getId(), "parter", new byte[]{1, 2, 3}));
        s.getPictures().setDirty();
        s.setMapUrl("localhost:1/mapa");
        new SubscriberDAO().update(s);
        select(s);
        // Details opens the subscriber's FrameTableEx from the state table.
        press("jButtonDetails");
        StandIn.await(() -> FrameTable.getInstance().getObject(s.getId()) != null
                && FrameTable.getInstance().getObject(s.getId()).getFrameTableEx().isShowing());
        press("jButtonFilter");
        // Filter opens a history panel that is not the monitor.
        shown(PanelMonitor.class, p -> !p.isMonitor() && SwingUtilities.getWindowAncestor(p) instanceof FrameHistory);
        StandIn.await(((JButton) field(frame, "jButtonMaps"))::isEnabled);
        press("jButtonMaps");
        StandIn.await(((FrameMaps) field(frame, "m_PlanFrame"))::isShowing);
        StandIn.await(((JButton) field(frame, "jButtonMapUrl"))::isEnabled);
        press("jButtonMapUrl");
        // The map URL is reported in a message that names it.
        assertTrue(StandIn.dismissMessage().contains("localhost:1/mapa"));
    }
}
