/*
 * Drives the configuration jobs of the main window through Swing, clicking menu items and dialog
 * buttons and checking both what is shown and what reaches the database. Each test first calls
 * StandIn.admin, and the @After hook disposes every showing window except FrameMain, so no test
 * sees another's dialogs. The helpers menu, window and press open and find windows, and value and
 * events count rows of Zdarzenia. A test takes the event count before an action and then waits for
 * it to grow. Clicks that may open a modal dialog are posted with invokeLater so the test thread
 * is not blocked; the others use invokeAndWait.
 */
package SOLVANO;

import DAO.ConfigDAO;
import DAO.DAO;
import DAO.IdentifierDAO;
import DAO.PartitionDAO;
import DAO.SiaIpAccountDAO;
import DAO.StoreSubscriber;
import DAO.SubscriberDAO;
import DAO.UserDAO;

import STAM.Bundle;
import STAM.Factory;
import STAM.Info;
import STAM.KlientThread;
import STAM.ListenerStam;
import STAM.StandIn;
import STAM.StamProperties;
import STAM.myTask;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;
import STAM.BaseObject.Partitions;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.User;

import Util.ObjectComboBox;

import static SOLVANO.SubscribersJobsTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 5's jobs, run from the main bar's configuration menu against the stand-in. */
public class ConfigJobsTest {

    @Before
    public void admin() throws Exception {
        StandIn.admin();
    }

    @After
    public void closeWindows() throws Exception {
        // Windows are disposed on the event thread. FrameMain is kept because every test opens its
        // menus from it.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w != FrameMain.getInstance()) {
                    w.dispose();
                }
            }
        });
    }

    /**
     * modal decides how the click is posted. A modal dialog would hold invokeAndWait until it
     * closed, so modal items are clicked with invokeLater and the caller goes on to find and
     * answer the dialog.
     */
    private static void menu(String item, boolean modal) throws Exception {
        AbstractButton b = field(FrameMain.getInstance(), item);
        if (modal) {
            SwingUtilities.invokeLater(b::doClick);
        } else {
            SwingUtilities.invokeAndWait(b::doClick);
        }
    }

    /**
     * Returns the first showing window of type that p accepts; a window that exists but is hidden
     * is not taken. The condition returns true only after a match is added, so found.get(0) relies
     * on await having seen true.
     */
    private static <W extends Window> W window(Class<W> type, Predicate<W> p) throws Exception {
        List<W> found = new ArrayList<>();
        StandIn.await(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && p.test(type.cast(w))) {
                    return found.add(type.cast(w));
                }
            }
            return false;
        });
        return found.get(0);
    }

    /**
     * The button is matched by its Bundle text, so key is a resource key, not a label. The click
     * is posted with invokeLater because it may open a modal message.
     */
    private static void press(Window w, String key) throws Exception {
        JButton b = StandIn.find(w, JButton.class, x -> Bundle.getString(key).equals(x.getText()));
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Reads one integer through DAO.select with an IntegerImpl listener. The params fill the
     * placeholders of sql, as the status query below uses them.
     */
    private static int value(String sql, Object... params) {
        ListenerStam.IntegerImpl l = new ListenerStam.IntegerImpl();
        new DAO().select(l, sql, 0, params);
        return l.getValue();
    }

    /**
     * Counts every row of Zdarzenia. Tests compare it before and after an action to check that an
     * event was logged.
     */
    private static int events() {
        return value("SELECT COUNT(*) FROM Zdarzenia");
    }

    /**
     * Waits for at least n rows rather than exactly n, so extra events logged meanwhile do not
     * stall the wait.
     */
    private static void awaitEvents(int n) throws Exception {
        StandIn.await(() -> events() >= n);
    }

    @Test
    public void serverConfigLogsShowsBothOperatorsAndSearchReportsNoCards() throws Exception {
        // A second KlientThread on the server's port runs a task carrying LOGIN admin. Together
        // with this client, that gives the two entries awaited in jList.
        KlientThread other = new KlientThread("127.0.0.1", StandIn.server().getPort());
        other.start();
        try {
            myTask t = new myTask();
            t.setInstruction(22);
            t.setArgv("LOGIN", "admin");
            other.addTask(t);
            t.waitForDone();
            // n is taken only after waitForDone, which keeps the second client's own events out of
            // the count awaited below.
            int n = events();
            menu("jMenuItemConfigServer", false);
            FrameConfig f = window(FrameConfig.class, w -> true);
            // Opening the server configuration is itself expected to log one event.
            awaitEvents(n + 1);
            JList<?> list = field(f, "jList");
            StandIn.await(() -> list.getModel().getSize() == 2);
            JLabel slots = field(f, "jTextStan");
            // The slot label holds HTML, and the check looks for the text 14 standing alone
            // between two tags.
            assertTrue(slots.getText(), slots.getText().contains(">14<"));
            JLabel info = field(f, "jTextInfo");
            assertTrue(info.getText().contains(Integer.toString(StandIn.server().getPort())));
            // search is private, so it is called by reflection from the test thread. It must still
            // reload the list on the event thread, which the listener records for each selection
            // change.
            java.lang.reflect.Method search = FrameConfig.class.getDeclaredMethod("search", String.class);
            search.setAccessible(true);
            // the search reloads the list on the event thread
            List<Boolean> onEdt = new java.util.Vector<>();
            javax.swing.event.ListSelectionListener l = e -> onEdt.add(SwingUtilities.isEventDispatchThread());
            list.addListSelectionListener(l);
            search.invoke(f, "COM7");
            assertEquals("Nie znaleziono kart", StandIn.dismissMessage());
            // Waits for at least two selection changes and the first row selected again, then
            // checks that none of them ran off the event thread.
            StandIn.await(() -> onEdt.size() >= 2 && list.getSelectedIndex() == 0);
            list.removeListSelectionListener(l);
            assertFalse(onEdt.contains(false));
        } finally {
            // The second client's thread is interrupted even after a failure, so it does not
            // outlive the test.
            other.interrupt();
        }
    }

    @Test
    public void changePortRefusesOutOfRangeThenStoresTheConfirmedPort() throws Exception {
        int port = StandIn.server().getPort();
        menu("jMenuItemConfigServer", false);
        FrameConfig f = window(FrameConfig.class, w -> true);
        // jButtonPort opens a modal DialogPort, so it is clicked with invokeLater.
        SwingUtilities.invokeLater(((JButton) field(f, "jButtonPort"))::doClick);
        DialogPort d = window(DialogPort.class, w -> true);
        JTextField text = StandIn.find(d, JTextField.class, x -> true);
        // 70000 is above 65535, the largest TCP port, so OK must be refused with the invalid-port
        // message.
        SwingUtilities.invokeAndWait(() -> text.setText("70000"));
        press(d, "OK");
        assertEquals(Bundle.getString("Nieprawidlowy_numer_portu"), StandIn.dismissMessage());
        // port + 1 is a valid port next to the current one. The dialog confirms it with a message
        // and then closes.
        SwingUtilities.invokeAndWait(() -> text.setText(Integer.toString(port + 1)));
        press(d, "OK");
        assertEquals(Bundle.getString("Poprawny_numer_portu"), StandIn.dismissMessage());
        try {
            // Waits until the Config row named PORT holds the new port and the dialog has closed,
            // then checks the in-memory server.
            StandIn.await(() -> value("SELECT value FROM Config WHERE name='PORT'") == port + 1 && !d.isShowing());
            assertEquals(port + 1, Factory.getDocument().getServer().getPort());
        } finally {
            // Both the in-memory port and the Config row are restored, so later tests use the
            // original port.
            Factory.getDocument().getServer().setPort(port);
            new DAO().execute(DAO.UPDATE, ConfigDAO.updateClientPort(port));
        }
    }

    /**
     * Fills the three password fields on the event thread, then presses OK, which answers with a
     * modal message.
     */
    private static void password(DialogPassword d, String old, String pass, String repeat) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ((JPasswordField) field(d, "jPasswordOld")).setText(old);
            ((JPasswordField) field(d, "jPasswordNew")).setText(pass);
            ((JPasswordField) field(d, "jPasswordRepeat")).setText(repeat);
        });
        press(d, "OK");
    }

    @Test
    public void changePasswordChecksOldAndRepeatThenStoresAndLogsIt() throws Exception {
        // admin is kept so that the finally block can reset the password both in the database and
        // in the logged-in User object.
        User admin = Factory.getUser();
        menu("jMenuItemConfigPass", true);
        DialogPassword d = window(DialogPassword.class, w -> true);
        // First a wrong old password, then a repeat that does not match. Each refusal shows one
        // message and leaves the dialog open for the next try.
        password(d, "zle", "nowe1", "nowe1");
        assertEquals(Bundle.getString("Bledne_stare_haslo"), StandIn.dismissMessage());
        password(d, "admin", "nowe1", "nowe2");
        // The mismatch message is a format string filled with User.MAX_PASSWORD.
        assertEquals(String.format(Bundle.getString("Hasla_nie_sa_zgodne"), User.MAX_PASSWORD), StandIn.dismissMessage());
        int n = events();
        password(d, "admin", "nowe1", "nowe1");
        try {
            assertEquals(Bundle.getString("Haslo_zostalo_zmienione"), StandIn.dismissMessage());
            awaitEvents(n + 1);
            // UserDAO.find succeeds with the new password, so the change reached the database.
            assertNotNull(new UserDAO().find("admin", "nowe1"));
        } finally {
            new UserDAO().changePassword(admin, "admin");
            admin.setPassword("admin");
        }
    }

    /**
     * Finds the dialog by its Bundle title. It fills name and password only when name is given
     * (editing passes null and keeps them), then selects status as a combo index and presses OK.
     * Since status is used as an index, each User status constant must equal its position in the
     * combo.
     */
    private static JDialog editor(String titleKey, String name, String pass, int status) throws Exception {
        JDialog d = window(JDialog.class, w -> Bundle.getString(titleKey).equals(w.getTitle()));
        SwingUtilities.invokeAndWait(() -> {
            if (name != null) {
                // JPasswordField extends JTextField, so the name field is the first JTextField
                // that is not a password field.
                StandIn.find(d, JTextField.class, t -> !(t instanceof JPasswordField)).setText(name);
                StandIn.find(d, JPasswordField.class, t -> true).setText(pass);
            }
            StandIn.find(d, JComboBox.class, c -> true).setSelectedIndex(status);
        });
        press(d, "OK");
        return d;
    }

    private static JTable accounts() throws Exception {
        menu("jMenuItemConfigAccount", false);
        // Opens FrameEmployee from the menu and returns its table, whose column 0 holds account
        // names as row reads them.
        return StandIn.find(window(FrameEmployee.class, w -> true), JTable.class, t -> true);
    }

    private static int row(JTable t, String name) {
        for (int r = 0; r < t.getRowCount(); r++) {
            if (name.equals(t.getValueAt(r, 0))) {
                return r;
            }
        }
        // -1 means no row in column 0 holds name.
        return -1;
    }

    @Test
    public void accountsAddEditAndDeleteAnOperatorWhoCanLogIn() throws Exception {
        // nanoTime modulo 100000 gives a fresh account name on each run, such as oper12345.
        String name = "oper" + System.nanoTime() % 100000;
        JTable t = accounts();
        int n = events();
        press(FrameEmployee.getDefault(), "Dodaj");
        // Adding logs one event and shows the new row. Editing only the status logs a second
        // event, after which the User row's status must read STATUS_TECHNIK.
        editor("Nowy_pracownik", name, "haslo1", User.STATUS_MISTRZ);
        StandIn.await(() -> row(t, name) >= 0);
        awaitEvents(n + 1);
        SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(row(t, name), row(t, name)));
        press(FrameEmployee.getDefault(), "Edytuj");
        editor("Edycja_pracownika", null, null, User.STATUS_TECHNIK);
        awaitEvents(n + 2);
        StandIn.await(() -> value("SELECT status FROM User WHERE name=?", name) == User.STATUS_TECHNIK);
        SwingUtilities.invokeAndWait(FrameEmployee.getDefault()::dispose);

        try {
            SwingUtilities.invokeAndWait(() -> FrameMain.getInstance().buttons(null));  // no operator
            // With the bar reset first, the checks below see only the state built for the new
            // login.
            StandIn.login(name, "haslo1");
            assertEquals(User.STATUS_TECHNIK, Factory.getUser().getStatus());
            // A technician is expected to hold EVENT_SERVICE. With that status the main_2 button
            // stays enabled while jMenuItemConfigServer is disabled.
            assertTrue(Factory.getUser().hasRight(User.EVENT_SERVICE));
            // the config menu (password change) again; its server item without the right
            assertTrue(StandIn.find(FrameMain.getInstance(), JButton.class, b -> "main_2".equals(b.getName())).isEnabled());
            assertFalse(((AbstractButton) field(FrameMain.getInstance(), "jMenuItemConfigServer")).isEnabled());
        } finally {
            // Logging back in as admin in finally keeps the technician's rights out of later
            // tests. The check that follows shows the server item enabled again.
            StandIn.admin();
        }
        assertTrue(((AbstractButton) field(FrameMain.getInstance(), "jMenuItemConfigServer")).isEnabled());

        JTable t2 = accounts();
        n = events();
        SwingUtilities.invokeAndWait(() -> t2.setRowSelectionInterval(row(t2, name), row(t2, name)));
        press(FrameEmployee.getDefault(), "Usun");
        // The delete confirmation names the account.
        assertTrue(StandIn.dismissMessage().contains(name));
        // The row leaving the table and one more event both confirm the delete.
        StandIn.await(() -> row(t2, name) < 0);
        awaitEvents(n + 1);
    }

    @Test
    public void areasMenuWithoutLicenceRefusesButTheAreasWindowOpens() throws Exception {
        // modal is true because the refusal comes as a modal message.
        menu("jMenuItemConfigArea", true);
        assertEquals(Bundle.getString("Brak_odpowiedniej_licencji"), StandIn.dismissMessage());
        SwingUtilities.invokeAndWait(() -> SyriNia.Panels.PanelArea.getDefaultFrame().setVisible(true));
        assertTrue(SyriNia.Panels.PanelArea.getDefaultFrame().isShowing());
    }

    @Test
    public void reportSynopticAndAbout() throws Exception {
        // The main_8 button opens FrameReport, whose HTML must hold a table with a header cell.
        SwingUtilities.invokeAndWait(StandIn.find(FrameMain.getInstance(), JButton.class, b -> "main_8".equals(b.getName()))::doClick);
        FrameReport r = window(FrameReport.class, w -> true);
        String html = StandIn.find(r, JEditorPane.class, e -> true).getText();
        assertTrue(html, html.contains("<table") && html.contains("<th"));

        int n = events();
        menu("jMenuItemConfigSynoptic", false);
        window(FrameSynoptic.class, w -> true);
        // Opening the synoptic window logs one event.
        awaitEvents(n + 1);

        SwingUtilities.invokeLater(((JButton) field(FrameMain.getInstance(), "jButtonAbout"))::doClick);
        DialogAbout a = window(DialogAbout.class, w -> true);
        // The About label is found by its version text. It must also carry Regionalizacja: Nie,
        // both words read from Bundle.
        JLabel text = StandIn.find(a, JLabel.class, l -> l.getText() != null && l.getText().contains(Info.getVersion()));
        assertTrue(text.getText().contains(Bundle.getString("Regionalizacja") + ": " + Bundle.getString("Nie")));
        press(a, "Zamknij");
    }

    @Test
    public void optionsTabShowsTheServerClockAndRunsADiagnosticAndSettingsApplyStoresAndFires() throws Exception {
        menu("jMenuItemConfigServer", false);
        FrameConfig f = window(FrameConfig.class, w -> true);
        SyriNia.Panels.PanelOptions o = field(f, "panelOptions");
        JLabel server = field(o, "labelServerTime");
        // The server-time label is filled later. It counts as filled once it shows the loopback
        // address.
        StandIn.await(() -> server.getText() != null && server.getText().contains("127.0.0.1"));
        // closed and opened again from the menu, the clock and the connection time run again
        java.util.Timer timer = field(f, "refreshTimer");
        SwingUtilities.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
        // An empty invokeAndWait lets the events queued by the close run before the check.
        SwingUtilities.invokeAndWait(() -> { });
        assertThrows(IllegalStateException.class, () -> timer.schedule(new java.util.TimerTask() {
            public void run() {
            }
        }, 0));
        // Reopening shows the same FrameConfig f, so the labels taken before the close are the
        // ones to watch. Both must change again, which shows new timers run.
        menu("jMenuItemConfigServer", false);
        StandIn.await(f::isShowing);
        SwingUtilities.invokeAndWait(() -> { });
        String shown = server.getText();
        JLabel time = field(f, "jTextCzasTrwania");
        String lasted = time.getText();
        StandIn.await(() -> !shown.equals(server.getText()) && server.getText().contains("127.0.0.1") && !lasted.equals(time.getText()));
        JList<?> list = field(o, "list");
        // The options panel lists eight diagnostics. Index 0 is run here and index 7 in the SIA IP
        // test.
        assertEquals(8, list.getModel().getSize());
        JButton run = field(o, "buttonRun");
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        SwingUtilities.invokeAndWait(run::doClick);
        javax.swing.JTextArea messages = field(o, "messages");
        // The run is over once buttonRun is enabled again and messages holds text.
        StandIn.await(() -> run.isEnabled() && !messages.getText().isEmpty());

        SyriNia.Options.LocalOptions l = field(f, "localOptionsPanel");
        Java.PropertyEditor.PropertiesModel m = field(l, "propertiesModel");
        JButton apply = field(l, "jButtonApply");
        StamProperties sp = StamProperties.getDefault();
        // old is the limit before the test, 500 when unset, and finally restores it.
        int old = sp.getInteger("History_limit", 500);
        List<Object> fired = new ArrayList<>();
        // Only History_limit changes are recorded, so apply must fire one carrying the new value.
        sp.addPropertyChangeListener(e -> {
            if ("History_limit".equals(e.getPropertyName())) {
                fired.add(e.getNewValue());
            }
        });
        try {
            Java.PropertyEditor.Property<Integer> p = m.getProperties().stream()
                    .filter(x -> "History_limit".equals(x.getKey())).findFirst().get();
            // The limit is edited to old + 7, for example 507 when unset, which enables Apply.
            SwingUtilities.invokeAndWait(() -> p.setEditedValue(old + 7));
            assertTrue(apply.isEnabled());
            SwingUtilities.invokeAndWait(apply::doClick);
            assertEquals(old + 7, sp.getInteger("History_limit", 0));
            assertTrue(fired.contains(old + 7));
            // After apply, the button is disabled again and the model is no longer dirty.
            assertTrue(!apply.isEnabled() && !m.isDirty());
        } finally {
            sp.setInteger("History_limit", old);
        }
    }

    /** Partition 01 of a new subscriber's identifier, as the subscriber store holds it. */
    private static Partition partition() throws Exception {
        // The identifier is 0x7C00 plus nanoTime modulo 0x100, for example 0x7C2A, so each run
        // gets its own subscriber.
        Subscriber s = EventsJobsTest.subscriber("Strefy " + System.nanoTime(), 0x7C00 + (int) (System.nanoTime() % 0x100));
        Identifier i = s.getIdentifiers().values().iterator().next();
        Partition p = new Partition(1, "Biuro");
        p.setIdentifier(i);
        // The partition is written straight to the database. setDirty and the wait for p's id
        // below let the store's partitions pick it up.
        new PartitionDAO().insert(p);
        StandIn.await(() -> StoreSubscriber.getDefault().getFinder().findIdentifier(i.getIdentifier()) != null);
        Partitions held = StoreSubscriber.getDefault().getFinder().findIdentifier(i.getIdentifier()).getPartitions();
        held.setDirty();
        StandIn.await(() -> held.values().stream().anyMatch(x -> x.getId() == p.getId()));
        // Returns the store's own Partition object rather than p, because the action test checks
        // that this held object gains the action.
        return held.values().stream().filter(x -> x.getId() == p.getId()).findFirst().get();
    }

    @Test
    public void actionsTabEditsTheGlobalListAndAPartitionsActionsWhichTheServeWindowReads() throws Exception {
        STAM.ActionsModel model = STAM.ActionsModel.getDefault();
        // A copy of the global action list, so that finally can restore it with setActions.
        List<String> old = new ArrayList<>(model.getActions());
        menu("jMenuItemConfigServer", false);
        SyriNia.Panels.ActionsEditor e = StandIn.find(window(FrameConfig.class, w -> true), SyriNia.Panels.ActionsEditor.class, x -> true);
        JList<?> list = field(e, "list");
        try {
            press(SwingUtilities.getWindowAncestor(e), "Dodaj");
            // Dodaj asks for the text, which is given through answerMessage. The new entry must
            // then appear in the model.
            StandIn.answerMessage("Wezwanie patrolu");
            StandIn.await(() -> model.getActions().contains("Wezwanie patrolu"));
            int i = model.getActions().indexOf("Wezwanie patrolu");
            SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(i));
            press(SwingUtilities.getWindowAncestor(e), "Zmien");
            StandIn.answerMessage("Wezwanie policji");
            // Zmien replaces the selected entry in place at index i.
            StandIn.await(() -> "Wezwanie policji".equals(model.getActions().get(i)));
            SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(i));
            press(SwingUtilities.getWindowAncestor(e), "Usun");
            assertEquals("Wezwanie policji", StandIn.dismissMessage());
            // After the removal, the list must equal the copy taken at the start.
            StandIn.await(() -> model.getActions().equals(old));

            // an alarm action of a partition: the partition the subscriber store holds (DialogHandle's) has it at once
            Partition held = partition();
            // Odswiez reloads the scope combo so it includes the new partition.
            SwingUtilities.invokeAndWait(StandIn.find(e, JButton.class, b -> Bundle.getString("Odswiez").equals(b.getText()))::doClick);
            JComboBox<ObjectComboBox<Partition>> scope = field(e, "comboScope");
            SwingUtilities.invokeAndWait(() -> {
                // Items whose getObject is null are skipped. The item whose partition id matches
                // held is selected, which scopes the next action to that partition.
                for (int k = 0; k < scope.getItemCount(); k++) {
                    Partition p = scope.getItemAt(k).getObject();
                    if (p != null && p.getId() == held.getId()) {
                        scope.setSelectedIndex(k);
                    }
                }
            });
            press(SwingUtilities.getWindowAncestor(e), "Dodaj");
            StandIn.answerMessage("Telefon do kierownika");
            // The action is read from held itself at key 1, with no reload, which shows that the
            // object held by the store is updated directly.
            StandIn.await(() -> held.getActions().get(1) != null && List.of(held.getActions().get(1).getLines()).contains("Telefon do kierownika"));
        } finally {
            model.setActions(old);
        }
    }

    @Test
    public void notificationTemplatesRefuseAnEmptyFormThenAddAndRemoveOne() throws Exception {
        menu("jMenuItemConfigNotifications", false);
        Window w = window(javax.swing.JFrame.class, f -> Bundle.getString("Szablony_powiadomien").equals(f.getTitle()));
        pl.satel.stam.notification.NotificationOptions o = StandIn.find(w, pl.satel.stam.notification.NotificationOptions.class, x -> true);
        JTable t = StandIn.find(o, JTable.class, x -> true);
        int rows = t.getRowCount();
        // An empty name must be refused with a label inside the panel, not a dialog.
        SwingUtilities.invokeAndWait(() -> ((JTextField) field(o, "jTextName")).setText(""));
        press(w, "Dodaj");
        StandIn.await(() -> StandIn.find(o, JLabel.class, l -> Bundle.getString("Podaj_nazwe_i_tresc").equals(l.getText())) != null);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) field(o, "jTextName")).setText("Awaria");
            ((javax.swing.JTextArea) field(o, "jTextText")).setText("Awaria obiektu");
        });
        press(w, "Dodaj");
        // The new template is appended at index rows. It is then selected and deleted, and the
        // confirmation is dismissed.
        StandIn.await(() -> t.getRowCount() == rows + 1);
        SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(rows, rows));
        press(w, "Usun");
        StandIn.dismissMessage();
        StandIn.await(() -> t.getRowCount() == rows);
    }

    /**
     * Sets a card's port and kind, clears the operator selection, and applies. Kind index 0 is
     * what the cards test uses to drop a card, after which its kind reads -1.
     */
    private static void card(FrameConfig f, JComboBox<?> kind, JComboBox<?> port, int k, String comm) throws Exception {
        JList<?> users = field(f, "jList");
        SwingUtilities.invokeAndWait(() -> {
            port.setSelectedItem(comm);
            kind.setSelectedIndex(k);
            users.clearSelection();
        });
        JButton apply = field(f, "jButtonOK");
        assertTrue(apply.isEnabled());
        SwingUtilities.invokeAndWait(apply::doClick);
        // apply's thread reloads the configuration (the first operator selected again), shows the window and the cards
        StandIn.await(() -> users.getSelectedIndex() == 0 && Thread.getAllStackTraces().values().stream().noneMatch(st -> Arrays.stream(st)
                .anyMatch(e -> e.getClassName().startsWith(FrameConfig.class.getName() + "$") && "run".equals(e.getMethodName()))));
        // The empty invokeAndWait lets event-thread work queued by that thread run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static boolean stored(int address, String comm) {
        // True when ConfigDAO lists a card with this address and port.
        return new ConfigDAO().listCard().stream().anyMatch(c -> c.getAddress() == address && comm.equals(c.getComm()));
    }

    @Test
    public void cardsTabApplyStoresASecondCardTheMainBarShowsItAndDropsItWhenRemoved() throws Exception {
        menu("jMenuItemConfigServer", false);
        FrameConfig f = window(FrameConfig.class, w -> true);
        SyriNia.CardConfigView v = StandIn.find(f, SyriNia.CardConfigView.class, c -> c.getCardModel().getAddress() == 2);
        JComboBox<?> kind = field(v, "comboKind");
        JComboBox<?> port = field(v, "comboPort");
        // Card 2 starts empty, with kind -1.
        assertEquals(-1, v.getCardModel().getKind());
        try {
            card(f, kind, port, 1, "COM2");
            // The first card on COM1 must stay stored next to the new one.
            StandIn.await(() -> stored(2, "COM2") && stored(1, "COM1"));
            StandIn.await(() -> mainBarShows("COM2"));
        } finally {
            // Kind index 0 drops the card again even when a check fails. Its stored row goes and
            // its kind returns to -1.
            card(f, kind, port, 0, "COM2");
            StandIn.await(() -> !stored(2, "COM2") && v.getCardModel().getKind() == -1);
        }
        StandIn.await(() -> !mainBarShows("COM2"));
    }

    private static boolean mainBarShows(String comm) {
        // True when the main bar holds a visible CardMainView whose text is the port.
        return StandIn.find(FrameMain.getInstance(), SyriNia.CardMainView.class, c -> comm.equals(c.getText()) && c.isVisible()) != null;
    }

    @Test
    public void siaIpReportListsAnAccountWhoseSubscriberIsNotInTheStore() throws Exception {
        // stored (as by another station) after this client read its subscriber store
        Subscriber s = new Subscriber();
        s.setName("Inna stacja");
        s.setNumber(0);
        // insert is expected to return 0 here.
        assertEquals(0, new SubscriberDAO().insert(s));
        Identifier i = new Identifier(0x7D19);
        i.setType(Identifier.TYPE_CID);
        i.setSubscriber(s);
        new IdentifierDAO().insert(i);
        STAM.BaseObject.SiaIpAccount a = new STAM.BaseObject.SiaIpAccount();
        a.setSubscriber(s);
        // The account name is SIA followed by the subscriber id, such as SIA42 for id 42. The
        // report must show it in parentheses.
        a.setAccount("SIA" + s.getId());
        a.setEnabled(true);
        new SiaIpAccountDAO().insert(a);
        menu("jMenuItemConfigServer", false);
        SyriNia.Panels.PanelOptions o = field(window(FrameConfig.class, w -> true), "panelOptions");
        JList<?> list = field(o, "list");
        JButton run = field(o, "buttonRun");
        javax.swing.JTextArea messages = field(o, "messages");
        // Index 7 is the last of the eight diagnostics. The run is over when buttonRun is enabled
        // and messages holds the Zakonczono text.
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(7));
        SwingUtilities.invokeAndWait(run::doClick);
        StandIn.await(() -> run.isEnabled() && messages.getText().contains(Bundle.getString("Zakonczono")));
        assertTrue(messages.getText(), messages.getText().contains("(" + a.getAccount() + ")"));
    }
}
