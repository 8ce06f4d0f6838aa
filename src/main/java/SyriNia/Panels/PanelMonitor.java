/*
 * Shows events in a table backed by EventsModel. init first unregisters the shared EventsStorage
 * listener and registers it again only for live tabs, then reads the filter's events on a
 * background thread and hands the result to the Swing thread. The listener passes each event the
 * filter accepts to the model on the Swing thread, which replaces the row with the same index or
 * inserts it on top and trims to the limit. destroy unregisters the listener. Row colours come
 * from SubscriberInfo.colorOf.
 */
package SyriNia.Panels;

import DAO.EventDAO;
import DAO.StoreSubscriber;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;
import STAM.EventsStorage;
import STAM.FilterEvent;
import STAM.StamProperties;

import SyriNia.SubscriberInfo;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * One tab of the event history: the events matching the filter (newest on top, at most the filter's
 * limit), read from the database by init(). The monitor and the "continuous" filters also add the events
 * the server sends later (EventsStorage), and update changed events in place.
 */
public class PanelMonitor extends JPanel {

    private static final Logger logger = Logger.getLogger(PanelMonitor.class.getName());
    /**
     * Together with filter.isContinues, this decides whether the tab follows new events.
     */
    private final boolean monitor;
    /**
     * setFilter only swaps the field: registration and the database read take effect at the next
     * init, while eventChanged tests every incoming event against whatever filter is current.
     */
    private FilterEvent filter = new FilterEvent();
    private final EventsModel model = new EventsModel();
    /**
     * A single listener instance, so removeListener and addListener always refer to the same
     * object.
     */
    private final EventsStorage.Listener listener = e -> eventChanged(e.getEvent());
    private JScrollPane jScrollPane;
    private JTable jTable;
    private JLabel jLabelInfo;

    /** @param monitor the main tab of the history (always follows new events) */
    public PanelMonitor(boolean monitor) {
        this.monitor = monitor;
        initComponents();
        // The font size comes from the properties (default 16), and each row is 6 px taller; for
        // example, 16 gives 22 px rows.
        int size = StamProperties.getDefault().getInteger("Log_events_font_size", 16);
        jTable.setFont(jTable.getFont().deriveFont(Font.PLAIN, size));
        jTable.setRowHeight(size + 6);
    }

    private void initComponents() {
        jTable = new JTable(model);
        jTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        // Unselected rows take their colour from the event's subscriber. convertRowIndexToModel is
        // needed because the row sorter can reorder the view; selected rows keep the selection
        // colours.
        jTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean focus, int row, int col) {
                super.getTableCellRendererComponent(t, v, sel, focus, row, col);
                if (!sel) {
                    setForeground(SubscriberInfo.colorOf(model.get(t.convertRowIndexToModel(row))));
                }
                return this;
            }
        });
        // Sorting only reorders the view; the model keeps its own order, with new events inserted
        // at index 0.
        jTable.setAutoCreateRowSorter(true);
        // Seven widths, one per entry in COLUMNS, matched by index.
        int[] widths = {170, 80, 160, 300, 130, 110, 100};
        for (int i = 0; i < widths.length; i++) {
            jTable.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
        jScrollPane = new JScrollPane(jTable);
        jLabelInfo = new JLabel(" ");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
            .add(jLabelInfo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .add(jScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .add(jLabelInfo));
    }

    public FilterEvent getFilter() {
        return filter;
    }

    public void setFilter(FilterEvent filter) {
        this.filter = filter;
    }

    public boolean isMonitor() {
        return monitor;
    }

    private boolean isLive() {
        return monitor || filter.isContinues();
    }

    /** Reads the filter's events in the background; tabs following new events register with EventsStorage. */
    public void init() {
        // Removing first means repeated init calls never register twice, and a tab whose filter is
        // no longer continuous stops following events.
        EventsStorage.getInstance().removeListener(listener);
        if (isLive()) {
            EventsStorage.getInstance().addListener(listener);
        }
        jLabelInfo.setText(Bundle.getString("Odczyt_danych"));
        // Captured so the background read uses the filter as it was at this call, even if
        // setFilter runs meanwhile.
        final FilterEvent f = filter;
        new Thread(() -> {
            List<Zdarzenie> list;
            try {
                list = new EventDAO().list(f);
            } catch (RuntimeException ex) {
                logger.log(Level.WARNING, ex.getMessage(), ex);
                list = new ArrayList<>();
            }
            final List<Zdarzenie> result = list;
            // The model is only changed on the Swing thread, both here and in eventChanged.
            SwingUtilities.invokeLater(() -> {
                model.setEvents(result);
                showCount();
            });
        }, "PanelMonitor").start();
    }

    /** Disconnects the tab from EventsStorage (when the tab or the window is closed). */
    public void destroy() {
        EventsStorage.getInstance().removeListener(listener);
    }

    private void showCount() {
        jLabelInfo.setText(Bundle.getString("Ilosc_zdarzen") + ": " + model.getRowCount());
    }

    private void eventChanged(final Zdarzenie e) {
        // Null events and events the current filter rejects are dropped on the caller's thread
        // before anything is queued.
        if (e == null || !filter.accept(e)) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            // A limit of 0 means no trimming; it is used when the filter has no limit set.
            model.put(e, filter.isLimit() ? filter.getLimitEvents() : 0);
            showCount();
        });
    }

    private static class EventsModel extends AbstractTableModel {

        private static final String[] COLUMNS = {"Czas", "Identyfikator", "Abonent", "Zdarzenie", "Strefa", "Wejscie", "Obsluzyl"};
        private final ArrayList<Zdarzenie> events = new ArrayList<>();

        Zdarzenie get(int row) {
            return events.get(row);
        }

        void setEvents(List<Zdarzenie> list) {
            events.clear();
            events.addAll(list);
            fireTableDataChanged();
        }

        /** A changed event replaces its row, a new one goes on top; the excess drops off the bottom. */
        void put(Zdarzenie e, int limit) {
            // Events are matched by getIndex with a linear scan; a match is replaced in place and
            // keeps its position.
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).getIndex() == e.getIndex()) {
                    events.set(i, e);
                    fireTableRowsUpdated(i, i);
                    return;
                }
            }
            events.add(0, e);
            fireTableRowsInserted(0, 0);
            // Example: limit 100 with 100 rows; a new event makes 101, and the bottom row is cut
            // off, leaving 100.
            if (limit > 0 && events.size() > limit) {
                events.subList(limit, events.size()).clear();
                // A full data change covers the removed rows after the insert notice.
                fireTableDataChanged();
            }
        }

        @Override
        public int getRowCount() {
            return events.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return Bundle.getString(COLUMNS[column]);
        }

        @Override
        public Object getValueAt(int row, int column) {
            Zdarzenie z = events.get(row);
            switch (column) {
                case 0:
                    return z.getSystemTime().toString();
                case 1:
                    return Identifier.getIdentifierAsString(z.getIdent());
                case 2:
                    // id 0: no subscriber (findById(0) would give the pattern row)
                    Subscriber s = z.getSubId() == 0 ? null : StoreSubscriber.getDefault().getFinder().findById(z.getSubId());
                    return s == null ? "" : s.getName();
                case 3:
                    return z.getText();
                case 4:
                    // The partition column stays blank when the event has no partition type text;
                    // otherwise it shows the number and its description. The input column follows
                    // the same rule.
                    return z.getTextSSType() == null ? "" : z.getSS() + " " + z.getDescSS();
                case 5:
                    return z.getTextCccType() == null ? "" : z.getCCC() + " " + z.getDescCCC();
                default:
                    // Column 6: who handled the event.
                    return z.getWhoServe();
            }
        }
    }
}
