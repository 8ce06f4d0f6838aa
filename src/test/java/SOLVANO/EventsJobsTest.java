/*
 * Drives event handling end to end through the program's Swing windows. Each test gets a fresh
 * subscriber with its own Contact ID identifier and feeds it frames through the generator task or
 * DialogGenerator. It then checks the main bar's action-button counters, the handling dialog,
 * history panels, the state table, notes and the card view. EventsStorage is the state all tests
 * share, read through open(), which merges the subscriber's alarms, troubles and arms by index.
 * After each test, closeEventsAndWindows rewrites the serve value of leftover events and waits for
 * the counters of kinds 1, 4 and 40 to reach zero. It also disposes each showing window other than
 * the main frame and the handling dialog.
 */
package SOLVANO;

import DAO.ConfigDAO;
import DAO.DAO;
import DAO.IdentifierDAO;
import DAO.ReactionDAO;
import DAO.StoreSubscriber;
import DAO.SubscriberDAO;

import STAM.ActionsModel;
import STAM.Bundle;
import STAM.EventsStorage;
import STAM.Factory;
import STAM.FilterEvent;
import STAM.KlientThread;
import STAM.StandIn;
import STAM.StamProperties;
import STAM.myTask;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Notatka;
import STAM.BaseObject.Reaction;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.User;
import STAM.BaseObject.Zdarzenie;

import SyriNia.CardMainView;
import SyriNia.Panels.PanelMonitor;
import SyriNia.myLedTable;

import static SOLVANO.SubscribersJobsTest.field;
import static SOLVANO.SubscribersJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 3's jobs, each run through the program's windows against the stand-in, for a new subscriber. */
public class EventsJobsTest {

    /**
     * Static and shared by all tests of the class: each setup takes the next value, so the first
     * test uses 0x7A01, the second 0x7A02, and within one run no two tests send frames with the
     * same identifier.
     */
    private static int lastIdent = 0x7A00;
    /**
     * The storage singleton that the button counters, open() and the final wait all read.
     */
    private EventsStorage es;
    /**
     * Created anew before each test together with its identifier value ident, which generate() and
     * apply() put into every frame.
     */
    private Subscriber sub;
    private int ident;

    /**
     * Logs in as admin, then waits until the subscriber store is initialized, since subscriber()
     * builds from its pattern. Only then does it create this test's subscriber with the next
     * identifier.
     */
    @Before
    public void subscriberWithIdentifier() throws Exception {
        StandIn.admin();
        StandIn.await(() -> StoreSubscriber.getDefault().isInitialized());
        es = EventsStorage.getInstance();
        ident = ++lastIdent;
        sub = subscriber("Obiekt " + ident, ident);
    }

    @After
    public void closeEventsAndWindows() throws Exception {
        // Tests lower the user's status and rights, so admin status with rights 2047 is set back
        // before anything else in the cleanup runs.
        operator(User.STATUS_ADMIN, 2047);
        // Gives serve the value 18 to each event whose serve has low four bits other than 2; the
        // wait below expects the counters of kinds 1, 4 and 40 to drop to zero and the handling
        // dialog to close after it.
        new DAO().execute(DAO.UPDATE, "UPDATE Zdarzenia SET serve=18 WHERE (serve & 15)<>2;");
        StandIn.await(() -> es.getEventsCount(1) + es.getEventsCount(4) + es.getEventsCount(40) == 0
                && !DialogHandle.getInstance().isShowing());
        // Sets each kind's mute to zero milliseconds, undoing any mute a test set on these kinds
        // through the mute dialog or directly.
        for (int kind : new int[]{1, 4, 40}) {
            es.setMute(kind, 0, TimeUnit.MILLISECONDS);
        }
        // Runs on the event thread and keeps the two singleton windows, which the next test
        // reuses.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w != FrameMain.getInstance() && w != DialogHandle.getInstance()) {
                    w.dispose();
                }
            }
        });
    }

    /**
     * Inserts a subscriber copied from the store's pattern (the insert must report 0) and
     * registers it in the store so the windows see it. With ident above 0, a Contact ID identifier
     * of that value is inserted and added to its identifiers. With 0, as the state-table test uses
     * for its empty object, it gets none.
     */
    static Subscriber subscriber(String name, int ident) throws Exception {
        Subscriber s = StoreSubscriber.getDefault().getFinder().getPattern();
        s.setName(name);
        s.setNumber(0);
        s.setEasyHandle(false);
        assertEquals(0, new SubscriberDAO().insert(s));
        StoreSubscriber.getDefault().setSubscriber(s);
        if (ident > 0) {
            Identifier i = new Identifier(ident);
            i.setType(Identifier.TYPE_CID);
            i.setSubscriber(s);
            s.getIdentifiers().add(new IdentifierDAO().insert(i));
        }
        return s;
    }

    /**
     * Changes only status and rights of the logged-in user, not the user itself, which is why the
     * finish test expects the event to be served by "admin".
     */
    private static void operator(int status, int rights) {
        Factory.getUser().setStatus(status);
        Factory.getUser().setRights(rights);
    }

    /**
     * Finds a showing window of the given type through a button it holds, waiting as shown() does;
     * a window of that type without any JButton is never found.
     */
    private static <W extends Window> W window(Class<W> type) throws Exception {
        return type.cast(SwingUtilities.getWindowAncestor(shown(JButton.class, b -> type.isInstance(SwingUtilities.getWindowAncestor(b)))));
    }

    /**
     * Clicks a main-bar button found by its component name, such as "main_5", and returns once the
     * click has run on the event thread.
     */
    private static void click(String name) throws Exception {
        SwingUtilities.invokeAndWait(StandIn.find(FrameMain.getInstance(), JButton.class, b -> name.equals(b.getName()))::doClick);
    }

    /**
     * Matches the button text against the bundle's text for the key, so the lookup follows the
     * current language.
     */
    private static JButton button(Container c, String key) {
        return StandIn.find(c, JButton.class, b -> Bundle.getString(key).equals(b.getText()));
    }

    /** This subscriber's open events by index. */
    private List<Zdarzenie> open() {
        // The three lists are copied into a new list, so sorting never touches the storage's own
        // lists.
        try {
            List<Zdarzenie> l = new ArrayList<>(es.getAlarms(sub));
            l.addAll(es.getTroubles(sub));
            l.addAll(es.getArms(sub));
            // generate() takes the last element as the event just received, relying on this order
            // by index.
            l.sort(Comparator.comparingInt(Zdarzenie::getIndex));
            return l;
        } catch (ConcurrentModificationException ex) {
            return open();
        }
    }

    /** DialogGenerator's command for a Contact ID frame (code QEEEGGZZZ); the event received. */
    private Zdarzenie generate(String code) throws Exception {
        // The size before sending, so the wait below ends only once an event for this subscriber
        // has been added.
        int n = open().size();
        myTask t = new myTask();
        t.setInstruction(22);
        // The frame is "01d2", then the date and time as ddMMHHmm, then the identifier in four hex
        // digits, then the code; for identifier 0x7A01 and code "113001005" it ends in
        // "7A01113001005".
        t.setArgv("GENERATOR", "0", String.format("01d2%s%04X%s", new STAM.Calendar().toString("ddMMHHmm"), ident, code));
        new DAO().addTask(t);
        // A failed command leaves an error on the task; none is expected here.
        assertNull(t.getError());
        StandIn.await(() -> open().size() > n);
        List<Zdarzenie> l = open();
        return l.get(l.size() - 1);
    }

    /**
     * Selects the third radio button and fills address "01", the identifier in four hex digits and
     * the code. It then applies them, all on the event thread, returning only after the apply has
     * run.
     */
    private static void apply(DialogGenerator g, int ident, String code) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ((AbstractButton) field(g, "jRadioButton3")).setSelected(true);
            ((JTextField) field(g, "jFormattedTextAddress2")).setText("01");
            ((JTextField) field(g, "jFormattedTextIdent2")).setText(String.format("%04X", ident));
            ((JTextField) field(g, "jFormattedTextCode2")).setText(code);
            ((JButton) field(g, "jButtonApply")).doClick();
        });
    }

    @Test
    public void generatorFramesReachTheClientAndRaiseTheCountOfTheirButton() throws Exception {
        // A technician with history browsing only.
        operator(User.STATUS_TECHNIK, User.HIST_BROWSING);
        // Identifier 0x7FF0 belongs to subscriber id 999999, which is checked below to hold no
        // alarms; the definition gives zone 5 of this subscriber the text its alarm must carry.
        new DAO().execute(DAO.INSERT, "INSERT INTO Stacje(ident, abonent_id, type) VALUES(?, 999999, 1);", 0x7FF0);
        new DAO().execute(DAO.INSERT, "INSERT INTO Definicje(ident, type, ccc, ss, text) VALUES(?, 0, 5, 1, 'Drzwi wejściowe');", ident);
        FrameMain main = FrameMain.getInstance();
        main.setGenerator(true);
        DialogGenerator[] g = new DialogGenerator[1];
        // The dialog is built on the event thread; the one-element array carries it out of the
        // lambda.
        SwingUtilities.invokeAndWait(() -> g[0] = new DialogGenerator(main, Factory.getDocument()));
        // the default, automatic mode with the interval never filled in: the field's range is asked for
        SwingUtilities.invokeLater(((JButton) field(g[0], "jButtonApply"))::doClick);
        assertEquals(java.text.MessageFormat.format(Bundle.getString("Wartosc_z_zakresu"), 10, 60), StandIn.dismissMessage());
        int[] kinds = {1, 4, 40};
        String[] codes = {"1-130-01-005", "1-300-00-000", "1-401-01-002"};
        for (int i = 0; i < kinds.length; i++) {
            JButton button = main.getActionButton(kinds[i]);
            // The expected text is the kind's count before the frame plus one: with 2 open alarms,
            // the first button must read "3".
            String count = Integer.toString(es.getEventsCount(kinds[i]) + 1);
            if (i == 0) {
                apply(g[0], 0x7FF0, codes[0]);  // the identifier of an unknown subscriber
            }
            apply(g[0], ident, codes[i]);
            // Both the text and the enabled state change after the event arrives, so both are
            // awaited.
            StandIn.await(() -> count.equals(button.getText()) && button.isEnabled());
        }
        Subscriber unknown = new Subscriber();
        unknown.setId(999999);
        // A bare Subscriber with only id 999999 set serves as the storage's lookup key.
        assertTrue(es.getAlarms(unknown).isEmpty());
        // First by index, so this is the alarm from code 1-130-01-005, whose zone and text come
        // from the definition inserted above.
        Zdarzenie alarm = open().get(0);
        assertEquals(5, alarm.getCCC());
        assertEquals("the zone's text from its definition", "Drzwi wejściowe", alarm.getDescCCC());
        assertTrue(alarm.getText(), alarm.getText().contains("CID 1-130-01-005"));
    }

    @Test
    public void finishIsRefusedWithoutAnActionThenServesTheEventAndItLeavesTheCounts() throws Exception {
        // The available actions are set to a single entry before the event arrives.
        ActionsModel.getDefault().setActions(Arrays.asList("Telefon do abonenta"));
        // A user whose rights include serving events.
        operator(User.STATUS_MISTRZ, User.EVENT_SERVICE | User.HIST_BROWSING);
        int alarms = es.getEventsCount(1);
        Zdarzenie e = generate("113001005");
        DialogHandle h = DialogHandle.getInstance();
        StandIn.await(() -> h.isShowing() && h.getEvent() == e);
        JButton finish = button(h, "Zakoncz");
        // invokeLater, because the refusal message is modal and would keep invokeAndWait from
        // returning until dismissMessage closes it.
        SwingUtilities.invokeLater(finish::doClick);
        assertEquals(Bundle.getString("Musisz_podjac_przynajmniej_jedno_dzialanie"), StandIn.dismissMessage());
        // The refusal leaves the alarm counted.
        assertEquals(alarms + 1, es.getEventsCount(1));

        JButton add = button(h, "Dodaj");
        // Add turns enabled only after the dialog shows, so it is awaited before the click.
        StandIn.await(add::isEnabled);
        SwingUtilities.invokeAndWait(add::doClick);
        SwingUtilities.invokeAndWait(finish::doClick);
        // Served means handled, the alarm counter back at its value before the frame, and the
        // dialog closed.
        StandIn.await(() -> e.isHandled() && es.getEventsCount(1) == alarms && !h.isShowing());
        assertEquals("admin", e.getWhoServe());
        List<Integer> types = new ArrayList<>();
        new ReactionDAO().get(e).forEach(r -> types.add(r.getType()));
        // The stored reactions must include at least a comment and an end; other types may be
        // present too.
        assertTrue(types.containsAll(Arrays.asList(Reaction.TYPE_COMMENT, Reaction.TYPE_ENDED)));
    }

    @Test
    public void postponeInAnotherClientDelaysTheEventHereAndPostponeHereClosesTheDialog() throws Exception {
        Zdarzenie alarm = generate("113001005");
        DialogHandle h = DialogHandle.getInstance();
        StandIn.await(() -> h.isShowing() && h.getEvent() == alarm);
        Zdarzenie trouble = generate("330001000");  // a restore (kind 3): a new event (kind 1) takes the window over
        // A second client connected to StandIn's server sends the delay command; waitForDone
        // blocks until it has been carried out, then that client's thread is interrupted.
        KlientThread other = new KlientThread("127.0.0.1", StandIn.server().getPort());
        other.start();
        myTask t = new myTask();
        t.setInstruction(80);
        // The alarm's index sits between the "$$" and "||##" markers of the argument.
        t.setArgv("EVENT_DELAY", "1", "$$" + alarm.getIndex() + "||##");
        other.addTask(t);
        t.waitForDone();
        other.interrupt();
        // The delay from the other client reaches this one: the alarm is delayed, not set to
        // remind, and the dialog has moved to the trouble.
        StandIn.await(() -> alarm.isDelayed() && h.getEvent() == trouble && h.isShowing());
        assertFalse(alarm.isToRemind());
        // a change of the delayed alarm (its kind muted, on the event thread as the mute dialog does) does not
        // bring it back over the trouble
        SwingUtilities.invokeAndWait(() -> es.setMute(1, 0, TimeUnit.MILLISECONDS));
        // An empty task queued behind the mute, so anything the mute posted to the event thread
        // has run before the check.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(trouble, h.getEvent());

        // Postponing here delays the trouble and hides the dialog; both events stay open, so
        // open() still holds two.
        SwingUtilities.invokeAndWait(button(h, "Odloz")::doClick);
        StandIn.await(() -> trouble.isDelayed() && !h.isShowing());
        assertEquals(2, open().size());

        // the postponed alarm is served again by a double-click in the subscriber's details; without the right: a message
        SwingUtilities.invokeAndWait(() -> FrameTable.getInstance().openInformation(sub.getId()));
        FrameTableEx details = FrameTable.getInstance().getObject(sub.getId()).getFrameTableEx();
        StandIn.await(() -> details.isShowing() && details.getListModelAlarm().getSize() == 1);
        JList<?> alarms = StandIn.find(details, JList.class, l -> l.getModel() == details.getListModelAlarm());
        // Selects the first alarm and sends a two-click event at (5, 5), the double-click the list
        // answers.
        Runnable doubleClick = () -> {
            alarms.setSelectedIndex(0);
            alarms.dispatchEvent(new MouseEvent(alarms, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        };
        operator(User.STATUS_TECHNIK, User.HIST_BROWSING);
        // invokeLater, since the refusal message blocks the event thread until dismissed.
        SwingUtilities.invokeLater(doubleClick);
        assertEquals(Bundle.getString("Nie_masz_odpowiednich_uprawnien_by_obslugiwac_zdarzenia"), StandIn.dismissMessage());
        operator(User.STATUS_MISTRZ, User.EVENT_SERVICE | User.HIST_BROWSING);
        // With the right restored, the same double-click reopens the handling dialog on the alarm
        // and clears its delay.
        SwingUtilities.invokeAndWait(doubleClick);
        StandIn.await(() -> h.isShowing() && h.getEvent() == alarm && !alarm.isDelayed());
    }

    @Test
    public void muteAllFromTheAlarmButtonStopsAlarmReminders() throws Exception {
        operator(User.STATUS_TECHNIK, User.HIST_BROWSING);
        Zdarzenie first = generate("113001005");
        FrameMain main = FrameMain.getInstance();
        JButton alarms = main.getActionButton(1);
        StandIn.await(alarms::isEnabled);
        // A single right-button click on the alarm button opens the popup that holds
        // jMenuItemMute.
        SwingUtilities.invokeAndWait(() -> alarms.dispatchEvent(new MouseEvent(alarms, MouseEvent.MOUSE_CLICKED,
                0, 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
        JMenuItem mute = field(main, "jMenuItemMute");
        StandIn.await(mute::isShowing);
        // The popup is hidden before the click, and the click is queued with invokeLater because
        // the mute dialog is modal.
        SwingUtilities.invokeLater(() -> {
            mute.getParent().setVisible(false);
            mute.doClick();
        });
        // Only an OK button in a window that contains a MutePanel qualifies, so another dialog's
        // OK cannot be pressed by mistake.
        JButton ok = shown(JButton.class, b -> "OK".equals(b.getText())
                && StandIn.find(SwingUtilities.getWindowAncestor(b), MutePanel.class, m -> true) != null);
        SwingUtilities.invokeAndWait(ok::doClick);
        // The mute clears the reminder of the open alarm and the count of alarms to remind. A
        // later alarm arrives without a reminder, while the 130001000 event, which the other tests
        // treat as a trouble, still gets one.
        StandIn.await(() -> !first.isToRemind());
        assertEquals(0, es.getEventsCountToRemind(1));
        assertFalse(generate("113001006").isToRemind());
        assertTrue(generate("130001000").isToRemind());
    }

    /**
     * The table of the first showing PanelMonitor that passes the predicate.
     */
    private static JTable history(Predicate<PanelMonitor> p) throws Exception {
        return StandIn.find(shown(PanelMonitor.class, p), JTable.class, t -> true);
    }

    /**
     * Counts the rows whose column 1 equals the identifier string, so other subscribers' events in
     * the same panel are ignored.
     */
    private static long rows(JTable t, String ident) {
        return IntStream.range(0, t.getModel().getRowCount()).filter(r -> ident.equals(t.getModel().getValueAt(r, 1))).count();
    }

    @Test
    public void historyShowsTheLastEventsTheAlarmButtonItsStaticFilterAndASubscriberFilter() throws Exception {
        operator(User.STATUS_TECHNIK, User.HIST_BROWSING);
        generate("113001005");
        Zdarzenie trouble = generate("130001000");
        String id = Identifier.getIdentifierAsString(ident);
        FrameMain main = FrameMain.getInstance();
        // main_5 opens the history; its monitor panel lists the latest events, and both frames of
        // this subscriber must appear.
        click("main_5");
        JTable monitor = history(PanelMonitor::isMonitor);
        StandIn.await(() -> rows(monitor, id) == 2);
        // moved and resized: kept at once, as the other windows keep theirs
        SwingUtilities.invokeAndWait(() -> FrameHistory.getInstance().setBounds(37, 41, 900, 450));
        StamProperties sp = StamProperties.getDefault();
        // Position and size are stored under Log_events_position and Log_events_size while the
        // window stays open.
        StandIn.await(() -> new java.awt.Point(37, 41).equals(sp.getPoint("Log_events_position", null))
                && new java.awt.Dimension(900, 450).equals(sp.getDimension("Log_events_size", null)));

        // The alarm button opens a panel whose filter is named Alarmy, listing only the alarm of
        // this subscriber.
        SwingUtilities.invokeAndWait(main.getActionButton(1)::doClick);
        JTable alarms = history(p -> Bundle.getString("Alarmy").equals(p.getFilter().getName()));
        StandIn.await(() -> rows(alarms, id) == 1);

        // The subscriber's filter from the details, narrowed to kind 4, must list just the
        // trouble, with its text in column 3.
        FilterEvent f = FrameTableEx.getFiltr(sub.getId());
        f.setKindB(true);
        f.setKindI(4);
        SwingUtilities.invokeAndWait(() -> FrameHistory.openFilter(f));
        JTable troubles = history(p -> p.getFilter() == f);
        StandIn.await(() -> troubles.getModel().getRowCount() == 1 && trouble.getText().equals(troubles.getModel().getValueAt(0, 3)));
    }

    @Test
    public void stateTableColoursTheLedFollowsItsConfigurationAndOpensTheDetails() throws Exception {
        operator(User.STATUS_TECHNIK, User.HIST_BROWSING);
        // A subscriber without identifiers: the empty object the configuration below hides.
        Subscriber empty = subscriber("Pusty " + ident, 0);
        Zdarzenie alarm = generate("113001005");
        Zdarzenie trouble = generate("130001000");
        // main_6 opens the state table; LEDs for both subscribers must show, and this subscriber's
        // LED must take the alarm colour.
        click("main_6");
        FrameTable table = FrameTable.getInstance();
        myLedTable led = shown(myLedTable.class, l -> l.getSubscriber().getId() == sub.getId());
        shown(myLedTable.class, l -> l.getSubscriber().getId() == empty.getId());
        StandIn.await(() -> led.getColor() == myLedTable.ALARM);

        SwingUtilities.invokeAndWait(button(table, "Konfiguracja")::doClick);
        FrameTableConfig config = window(FrameTableConfig.class);
        try {
            // Clearing jCheckBoxEmpty and applying must remove the empty subscriber's LED while
            // this one's stays.
            SwingUtilities.invokeAndWait(() -> {
                ((JCheckBox) field(config, "jCheckBoxEmpty")).setSelected(false);
                ((JButton) field(config, "jButtonApply")).doClick();
            });
            StandIn.await(() -> StandIn.find(table, myLedTable.class, l -> l.getSubscriber().getId() == empty.getId()) == null
                    && led.isShowing());
        } finally {
            // The property is set back even when the wait fails, so later tests see empty objects
            // in the table again.
            StamProperties.getDefault().setBoolean("Table_frame_empty_object_visible", true);
        }

        // Opening the information lists the alarm and the trouble, each in its own list.
        SwingUtilities.invokeAndWait(() -> table.openInformation(sub.getId()));
        FrameTableEx details = table.getObject(sub.getId()).getFrameTableEx();
        StandIn.await(() -> details.isShowing() && details.getListModelAlarm().getSize() == 1
                && details.getListModelFailure().getSize() == 1);
        assertEquals(alarm, details.getListModelAlarm().getElementAt(0));
        assertEquals(trouble, details.getListModelFailure().getElementAt(0));
    }

    /**
     * Chooses the addressing by its radio button, types the text and sends; the caller must
     * already be on the event thread.
     */
    private static void note(FrameNote f, String radio, String text) {
        ((AbstractButton) field(f, radio)).doClick();
        ((JTextArea) field(f, "jTextNote")).setText(text);
        ((JButton) field(f, "jButtonSend")).doClick();
    }

    @Test
    public void aNoteToAStatusSkipsTheAdministratorAndANoteByNameReachesTheNoteDialog() throws Exception {
        click("main_7");
        FrameNote f = window(FrameNote.class);
        // One note goes to the technician status and one goes by name to admin. The admin's note
        // dialog must end up with exactly the named note.
        SwingUtilities.invokeAndWait(() -> {
            ((JCheckBox[]) field(f, "jCheckStatus"))[User.STATUS_TECHNIK].setSelected(true);
            note(f, "jRadioStatus", "Do technikow");
            ((JComboBox<?>) field(f, "jComboName")).getEditor().setItem("admin");
            note(f, "jRadioName", "Do admina");
        });
        JList<?> list = shown(JList.class, l -> SwingUtilities.getWindowAncestor(l) instanceof DialogInfoNote);
        StandIn.await(() -> list.getModel().getSize() == 1 && "Do admina".equals(((Notatka) list.getModel().getElementAt(0)).getText()));
    }

    @Test
    public void cardStateRecordsUpdateTheCardViewOnTheMainBar() throws Exception {
        // The card view is found by its text "COM1" and must first report the card as connected.
        CardMainView view = StandIn.find(FrameMain.getInstance(), CardMainView.class, v -> "COM1".equals(v.getText()));
        String connected = Bundle.getString("Karta_polaczona");
        StandIn.await(() -> view.getToolTipText().contains(connected));
        // A card state record delivered to the main frame; the tooltip must then report the lost
        // connection followed by "(3)".
        FrameMain.getInstance().messageCreate(FrameMain.UpdateStateCard, new String[]{"CARD", "1", "3", "0", "1", "COM1", "0", ""});
        StandIn.await(() -> view.getToolTipText().contains(Bundle.getString("Karta_brak_polaczenia") + " (3)"));
        new ConfigDAO().reconfigCard(1);  // the server sends the card's state again
        StandIn.await(() -> view.getToolTipText().contains(connected));
    }
}
