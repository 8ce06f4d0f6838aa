/*
 * Presents one subscriber in a tab pane whose first tab is a text summary; each createList* call
 * appends a tab whose JList wraps a model owned by this panel. The owner sets the subscriber and
 * then calls refresh and refreshList*: event lists are filled from EventsStorage snapshots sorted
 * newest first, tests are read on a separate thread, and the model updates are applied on the
 * event thread. fontComponents tracks the text area and each created list, so setFont reaches
 * them. One renderer class formats events and tests and colors unselected events by their state
 * and kind.
 */
package SyriNia;

import DAO.TestDAO;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.TableTest;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;
import STAM.EventsStorage;
import STAM.LogEventsColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The subscriber's data and current events: the information tab, the lists of alarms, troubles, time
 * zones (from EventsStorage) and transmission tests (from the database), which the owner creates with createList*,
 * and extra tabs. Refreshing always goes to the event thread.
 */
public class SubscriberInfo extends JPanel {

    private Subscriber subscriber;
    /**
     * The models live as long as the panel; createList* only wraps them in a view, so the refresh
     * methods work even before a list tab exists.
     */
    private final DefaultListModel<Zdarzenie> listModelAlarm = new DefaultListModel<>();
    private final DefaultListModel<Zdarzenie> listModelTrouble = new DefaultListModel<>();
    private final DefaultListModel<Zdarzenie> listModelZone = new DefaultListModel<>();
    private final DefaultListModel<TableTest> listModelTest = new DefaultListModel<>();
    /**
     * Every component that must follow the panel's font, filled by initComponents and addList.
     */
    private final List<Component> fontComponents = new ArrayList<>();
    private JTabbedPane jTabbedPane;
    private JTextArea jTextInfo;

    public SubscriberInfo() {
        initComponents();
    }

    private void initComponents() {
        jTabbedPane = new JTabbedPane();
        jTextInfo = new JTextArea();
        jTextInfo.setEditable(false);
        fontComponents.add(jTextInfo);
        jTabbedPane.addTab(Bundle.getString("Ogolne"), new JScrollPane(jTextInfo));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jTabbedPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jTabbedPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE));
    }

    /** The font is also set on the fields and lists; the LAF calls setFont even before initComponents. */
    @Override
    public void setFont(Font font) {
        super.setFont(font);
        // Field initializers have not yet run while the superclass constructor executes, so this
        // final list can still be null here.
        if (fontComponents != null) {
            for (Component c : fontComponents) {
                c.setFont(font);
            }
        }
    }

    private <T> JList<T> addList(String title, DefaultListModel<T> model) {
        JList<T> list = new JList<>(model);
        list.setCellRenderer(new EventRenderer());
        // The new list takes the current font now, and later changes through setFont.
        list.setFont(getFont());
        fontComponents.add(list);
        jTabbedPane.addTab(title, new JScrollPane(list));
        return list;
    }

    /**
     * The alarm and trouble lists are returned so the owner can attach its own listeners; the zone
     * and test lists are not returned.
     */
    public JList<Zdarzenie> createListAlarm() {
        return addList(Bundle.getString("Alarmy"), listModelAlarm);
    }

    public JList<Zdarzenie> createListTrouble() {
        return addList(Bundle.getString("Awarie"), listModelTrouble);
    }

    public void createListZone() {
        addList(Bundle.getString("Strefy_czasowe"), listModelZone);
    }

    public void createListTest() {
        addList(Bundle.getString("Testy"), listModelTest);
    }

    public void addExtraTab(Component c, String title) {
        jTabbedPane.addTab(title, c);
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public DefaultListModel<Zdarzenie> getListModelAlarm() {
        return listModelAlarm;
    }

    public DefaultListModel<Zdarzenie> getListModelTrouble() {
        return listModelTrouble;
    }

    /** Information about the subscriber: data, identifiers. */
    public void refresh() {
        // Calls from other threads are queued onto the event thread and return at once, so the
        // text changes later.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::refresh);
            return;
        }
        // Read once into a local, so the whole text describes one subscriber even if setSubscriber
        // runs meanwhile.
        Subscriber s = subscriber;
        if (s == null || s.getId() == 0) {
            // no subscriber (id 0: the pattern row or an event of an unknown identifier)
            jTextInfo.setText("");
            return;
        }
        StringBuilder b = new StringBuilder();
        // The number is padded to three digits, so subscriber 7 starts the text as 007 followed by
        // its name.
        b.append(String.format("%03d  %s%n", s.getNumber(), s.getName()));
        line(b, "Adres", s.getAddress());
        line(b, "Telefon", s.getPhoneNumber());
        line(b, "Instalator", s.getInstaller());
        line(b, "Priorytet", Integer.toString(s.getPriority()));
        line(b, "Stan", String.valueOf(s.getState()));
        for (Identifier ident : s.getIdentifiers().values()) {
            line(b, "Identyfikator", ident.getIdentifierAsString() + " - " + ident.getTypeAsString());
        }
        // The extra info is appended after a blank line, and only when it is non-empty.
        if (s.getInfo().length() > 0) {
            b.append('\n').append(s.getInfo());
        }
        jTextInfo.setText(b.toString());
        jTextInfo.setCaretPosition(0);
    }

    private static void line(StringBuilder b, String key, String value) {
        // Null or empty values are skipped, label included; the key is also the bundle key that
        // gives the label.
        if (value != null && value.length() > 0) {
            b.append(Bundle.getString(key)).append(": ").append(value).append('\n');
        }
    }

    public void refreshListAlarm() {
        // A null subscriber empties the list instead of leaving stale events.
        fill(listModelAlarm, subscriber == null ? null : EventsStorage.getInstance().getAlarms(subscriber));
    }

    public void refreshListTrouble() {
        fill(listModelTrouble, subscriber == null ? null : EventsStorage.getInstance().getTroubles(subscriber));
    }

    public void refreshListZone() {
        fill(listModelZone, subscriber == null ? null : EventsStorage.getInstance().getArms(subscriber));
    }

    /** The tests, read from the database off the event thread. */
    public void refreshListTest() {
        final Subscriber s = subscriber;
        if (s == null) {
            // With no subscriber the tab is cleared through the same event-thread path.
            setTests(new ArrayList<>());
            return;
        }
        // Each call starts its own thread for the database query; setTests posts the result to the
        // event thread.
        new Thread(() -> setTests(new TestDAO().list(s.getId())), "SubscriberInfo tests").start();
    }

    private void setTests(List<TableTest> tests) {
        SwingUtilities.invokeLater(() -> {
            listModelTest.clear();
            for (TableTest t : tests) {
                listModelTest.addElement(t);
            }
        });
    }

    /** A copy of the EventsStorage view (newest on top); at once on the event thread, otherwise later. */
    static void fill(DefaultListModel<Zdarzenie> model, Collection<Zdarzenie> events) {
        ArrayList<Zdarzenie> copy = new ArrayList<>();
        if (events != null) {
            // Up to three attempts to snapshot the live collection; a
            // ConcurrentModificationException resets the copy and retries, and after three
            // failures the list shows empty.
            for (int i = 0; i < 3; i++) {
                try {
                    copy = new ArrayList<>(events);
                    break;
                } catch (ConcurrentModificationException ex) {
                    copy = new ArrayList<>();
                }
            }
        }
        // Higher indexes come first: events with indexes 3, 9 and 5 show as 9, 5, 3.
        copy.sort(Comparator.comparingInt(Zdarzenie::getIndex).reversed());
        final ArrayList<Zdarzenie> list = copy;
        Runnable r = () -> {
            model.clear();
            for (Zdarzenie z : list) {
                model.addElement(z);
            }
        };
        // On the event thread the update runs inline, so callers there see the filled model on
        // return.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** The event's description in the lists; handled ones grey, the rest in the color of their kind (LogEventsColors). */
    public static String describe(Zdarzenie z) {
        // Time, identifier and text always appear; the zone and input parts are added only when
        // their type text is non-null, each as the type text, a space and its description.
        StringBuilder b = new StringBuilder(z.getSystemTime().toString()).append("  ")
                .append(Identifier.getIdentifierAsString(z.getIdent())).append("  ").append(z.getText());
        if (z.getTextSSType() != null) {
            b.append("  ").append(z.getTextSSType()).append(' ').append(z.getDescSS());
        }
        if (z.getTextCccType() != null) {
            b.append("  ").append(z.getTextCccType()).append(' ').append(z.getDescCCC());
        }
        return b.toString();
    }

    public static Color colorOf(Zdarzenie z) {
        // Handled events are grey whatever their kind.
        if (z.isHandled()) {
            return Color.GRAY;
        }
        // The default is red for kind 1, a brown for kind 4 and blue otherwise; it is passed with
        // the kind as text to LogEventsColors, which gives the final color.
        Color c = z.getKind_0() == 1 ? Color.RED : z.getKind_0() == 4 ? new Color(160, 110, 0) : Color.BLUE;
        return LogEventsColors.getDefault().getColor(Integer.toString(z.getKind_0()), c);
    }

    /**
     * Each created list gets its own instance; it handles events, tests and, through the default
     * path, any other value.
     */
    private static class EventRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value instanceof Zdarzenie) {
                Zdarzenie z = (Zdarzenie) value;
                // The renderer is first configured with the description text, and then only its
                // foreground is changed.
                super.getListCellRendererComponent(list, describe(z), index, isSelected, cellHasFocus);
                // Selected rows keep the list's selection foreground.
                if (!isSelected) {
                    setForeground(colorOf(z));
                }
                return this;
            }
            if (value instanceof TableTest) {
                TableTest t = (TableTest) value;
                // A test shows its identifier, type, counter over its defined count, and state;
                // the resulting string goes through the default rendering below.
                value = String.format("%s  %s %d  %d/%d  %s %d", Identifier.getIdentifierAsString(t.getIdentifierInt()),
                        Bundle.getString("Typ"), t.getType(), t.getCounter(), t.getCounterDef(), Bundle.getString("Stan"), t.getStateTest());
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
}
