/*
 * Keeps one history window whose tabs are PanelMonitor panels: the live monitor is always inserted
 * at index 0, and filter tabs are appended by openFilter, openStaticFilter or the nested
 * FiltersManager form. FiltersManager turns its form into a FilterEvent and passes it to
 * openFilter, which creates the window through getInstance if it does not exist yet. Tabs of the
 * fixed filters are remembered in staticPanels, so opening the same one again refreshes and
 * selects the tab instead of adding another. The window and the filter editor are static, lazily
 * created and destroyed separately, and destroy() calls destroy() on every tab's panel, the
 * monitor included.
 */
package SOLVANO;

import DAO.StoreSubscriber;

import STAM.BaseObject.Subscriber;
import STAM.Bundle;
import STAM.Calendar;
import STAM.FilterEvent;
import STAM.StamProperties;

import SyriNia.Frame;
import SyriNia.Panels.PanelMonitor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Event history: the main tab (monitor, the last History_limit events) and the filter tabs.
 * The fixed filters (alarms, troubles, time zones) have one tab each, opened again.
 */
public class FrameHistory extends Frame {

    /**
     * Built on the first getInstance call and set to null by tryDestroy, so the next call builds a
     * new window with no tabs.
     */
    private static FrameHistory instance;
    /**
     * Static and separate from instance, so the filter editor outlives the history window until
     * destroyFrameFiltersManager disposes it.
     */
    private static FiltersManager filtersManager;
    /**
     * Indexed in step with STATIC_NAMES and staticPanels by openStaticFilter, and by the kind
     * combo's selected index in FiltersManager.open, so the order of the four arrays' entries must
     * stay the same.
     */
    private static final int[] STATIC_KINDS = {0, 1, 4, 40};
    private static final String[] STATIC_NAMES = {"", "Alarmy", "Awarie", "Strefy_czasowe"};
    /**
     * One slot per fixed filter, holding its open tab or null; closeSelectedPanel clears the slot
     * when that tab is closed.
     */
    private final PanelMonitor[] staticPanels = new PanelMonitor[STATIC_KINDS.length];
    /**
     * Set only by createMonitor and cleared by destroy; isMonitor reports whether it is set.
     */
    private PanelMonitor monitor;
    private JTabbedPane jTabbedPane;
    private JToolBar jToolBar;
    private JButton jButtonFilter;
    private JButton jButtonRefresh;
    private JButton jButtonCloseTab;

    /**
     * Private, so the window is only built through getInstance.
     */
    private FrameHistory() {
        super(Bundle.getString("Historia_zdarzen"), "Icony/Frame/frameConfig.png", "Icony/mainHistory.png");
        initComponents();
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        StamProperties p = StamProperties.getDefault();
        // The stored size and position are read here, with 1050x500 at 0,0 when none are stored.
        setSize(p.getDimension("Log_events_size", new Dimension(1050, 500)));
        setLocation(p.getPoint("Log_events_position", new Point(0, 0)));
        setHelpID("history.main");
        // size and position are stored as they change, as FrameSub does
        addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent evt) {
                // The isShowing check means moves and resizes made while the window is not on
                // screen, such as the setSize and setLocation in the constructor, are not written
                // back to the properties.
                if (isShowing()) {
                    StamProperties.getDefault().setPoint("Log_events_position", getLocation());
                }
            }

            public void componentResized(ComponentEvent evt) {
                if (isShowing()) {
                    StamProperties.getDefault().setDimension("Log_events_size", getSize());
                }
            }
        });
    }

    /**
     * The first call builds the window, and later calls return the same one until tryDestroy.
     */
    public static FrameHistory getInstance() {
        if (instance == null) {
            instance = new FrameHistory();
        }
        return instance;
    }

    /** Closes the history window if it was created (logout). */
    public static void tryDestroy() {
        if (instance != null) {
            // The panels are destroyed before the reference is dropped, so no tab is left running
            // in a window nobody holds.
            instance.destroy();
            instance = null;
        }
    }

    /** Closes the filter manager window if it was created; the history window itself is not created. */
    public static void destroyFrameFiltersManager() {
        if (filtersManager != null) {
            filtersManager.dispose();
            filtersManager = null;
        }
    }

    private void initComponents() {
        jToolBar = new JToolBar();
        jToolBar.setFloatable(false);
        jButtonFilter = new JButton(Bundle.getString("Filtr"));
        // getFrameFiltersManager is called at each click, so a manager disposed by
        // destroyFrameFiltersManager is built again the next time.
        jButtonFilter.addActionListener(evt -> getFrameFiltersManager().setVisible(true));
        jButtonRefresh = new JButton(Bundle.getString("Odswiez"));
        jButtonRefresh.addActionListener(evt -> {
            // Refresh re-runs init on the selected panel; with no tab selected there is nothing to
            // do.
            PanelMonitor p = getSelectedPanel();
            if (p != null) {
                p.init();
            }
        });
        jButtonCloseTab = new JButton(Bundle.getString("Zamknij_karte"));
        jButtonCloseTab.addActionListener(evt -> closeSelectedPanel());
        jToolBar.add(jButtonFilter);
        jToolBar.add(jButtonRefresh);
        jToolBar.add(jButtonCloseTab);
        jTabbedPane = new JTabbedPane();
        // The close button is enabled only on a filter tab, which matches the checks
        // closeSelectedPanel makes itself.
        jTabbedPane.addChangeListener(evt -> {
            PanelMonitor p = getSelectedPanel();
            jButtonCloseTab.setEnabled(p != null && !p.isMonitor());
        });
        getContentPane().add(jToolBar, BorderLayout.NORTH);
        getContentPane().add(jTabbedPane, BorderLayout.CENTER);
        pack();
    }

    /**
     * The monitor panel is created here but not shown; the caller has to pass it to
     * addPanelMonitor.
     */
    public PanelMonitor createMonitor() {
        monitor = new PanelMonitor(true);
        return monitor;
    }

    public boolean isMonitor() {
        return monitor != null;
    }

    /** Adds the tab (the monitor always as the first), selects it and shows the window. */
    public void addPanelMonitor(PanelMonitor panel) {
        // The monitor, and any filter with an empty name, get the window's own title as the tab
        // title; any other filter gets its filter name.
        String title = panel.isMonitor() || panel.getFilter().getName().isEmpty()
                ? Bundle.getString("Historia_zdarzen") : panel.getFilter().getName();
        if (panel.isMonitor()) {
            // Inserting at index 0 keeps the monitor first even when filter tabs were added before
            // it.
            jTabbedPane.insertTab(title, null, panel, null, 0);
        } else {
            jTabbedPane.addTab(title, panel);
        }
        jTabbedPane.setSelectedComponent(panel);
        // setVisible is called only if the window is not already showing, while toFront is called
        // in every case.
        if (!isShowing()) {
            setVisible(true);
        }
        toFront();
    }

    /**
     * An index outside the tabs is ignored; for example, 5 with three tabs selects nothing.
     */
    public void setSelectedPanel(int index) {
        if (index >= 0 && index < jTabbedPane.getTabCount()) {
            jTabbedPane.setSelectedIndex(index);
        }
    }

    private PanelMonitor getSelectedPanel() {
        // The cast holds because tabs are only added through addPanelMonitor; it returns null when
        // there are no tabs.
        return (PanelMonitor) jTabbedPane.getSelectedComponent();
    }

    private void closeSelectedPanel() {
        PanelMonitor p = getSelectedPanel();
        // The monitor tab can never be closed this way.
        if (p == null || p.isMonitor()) {
            return;
        }
        // The panel is destroyed first; then its fixed-filter slot, if it has one, is cleared so
        // the next openStaticFilter builds a new tab.
        p.destroy();
        for (int i = 0; i < staticPanels.length; i++) {
            if (staticPanels[i] == p) {
                staticPanels[i] = null;
            }
        }
        jTabbedPane.remove(p);
    }

    /** Lazily created filter editor window (kept until destroyFrameFiltersManager). */
    public FiltersManager getFrameFiltersManager() {
        // Lazily created on first use and kept until destroyFrameFiltersManager.
        if (filtersManager == null) {
            filtersManager = new FiltersManager();
        }
        return filtersManager;
    }

    /** Opens a tab with the filter. */
    public static void openFilter(FilterEvent filter) {
        // Each call adds a new tab, even for a filter already open; only fixed filters are reused.
        // The tab is added and selected before init loads it, and setState(NORMAL) restores an
        // iconified window.
        FrameHistory h = getInstance();
        PanelMonitor p = new PanelMonitor(false);
        p.setFilter(filter);
        h.addPanelMonitor(p);
        p.init();
        h.setState(NORMAL);
    }

    /** A fixed filter: 1 alarms, 2 troubles, 3 time zones; a tab already open is refreshed. */
    public static void openStaticFilter(int n) {
        FrameHistory h = getInstance();
        // n indexes the three arrays unchecked, so only 0 to 3 are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        PanelMonitor p = h.staticPanels[n];
        // The slot alone is not enough: the panel must still be in the tab pane for it to be
        // reused; otherwise a new tab replaces the slot.
        if (p != null && h.jTabbedPane.indexOfComponent(p) >= 0) {
            p.init();
            h.jTabbedPane.setSelectedComponent(p);
            h.setVisible(true);
            h.setState(NORMAL);
            h.toFront();
            return;
        }
        // A fixed filter filters on the kind and on the limit and follows new events; the number
        // of events is left at FilterEvent's default because setLimitEvents is not called.
        FilterEvent f = new FilterEvent();
        f.setName(Bundle.getString(STATIC_NAMES[n]));
        f.setKindB(true);
        f.setKindI(STATIC_KINDS[n]);
        f.setLimit(true);
        f.setContinues(true);
        p = new PanelMonitor(false);
        p.setFilter(f);
        // The slot is filled before the tab is shown, so a repeated call made during init already
        // finds it.
        h.staticPanels[n] = p;
        h.addPanelMonitor(p);
        p.init();
        h.setState(NORMAL);
    }

    @Override
    public void destroy() {
        // Every tab's panel is destroyed, the monitor included, before the frame itself.
        for (int i = 0; i < jTabbedPane.getTabCount(); i++) {
            ((PanelMonitor) jTabbedPane.getComponentAt(i)).destroy();
        }
        monitor = null;
        super.destroy();
    }

    /**
     * Filter editor: name, subscriber, event kind, date range, number of events, following new ones;
     * "Otwórz" adds a tab with this filter to the history.
     */
    public static class FiltersManager extends Frame {

        private JTextField jTextName;
        /**
         * The first entry is a plain String for all subscribers and the rest are SubItem, which
         * open() tells apart with instanceof.
         */
        private JComboBox<Object> jComboSub;
        private JComboBox<String> jComboKind;
        private JCheckBox jCheckDate;
        private JTextField jTextFrom;
        private JTextField jTextTo;
        private JSpinner jSpinnerLimit;
        private JCheckBox jCheckContinues;
        private JButton jButtonOpen;
        private JButton jButtonClose;

        /**
         * Package-private, so it is created only through getFrameFiltersManager.
         */
        FiltersManager() {
            super(Bundle.getString("Filtr"), "Icony/Frame/frameConfig.png", "Icony/buttonFilter.png");
            initComponents();
            setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            setLocationRelativeTo(null);
        }

        private void initComponents() {
            JLabel lName = new JLabel(Bundle.getString("Nazwa"));
            JLabel lSub = new JLabel(Bundle.getString("Abonent"));
            JLabel lKind = new JLabel(Bundle.getString("Rodzaj"));
            JLabel lLimit = new JLabel(Bundle.getString("Ilosc_zdarzen"));
            jTextName = new JTextField(20);
            jComboSub = new JComboBox<>();
            jComboKind = new JComboBox<>(new String[]{Bundle.getString("Wszystkie"), Bundle.getString("Alarmy"),
                Bundle.getString("Awarie"), Bundle.getString("Strefy_czasowe")});
            jCheckDate = new JCheckBox(Bundle.getString("Od_do"));
            // From gets the first ten characters of the current time's text followed by 00:00:00,
            // while To gets the full text.
            String now = new Calendar().toString();
            jTextFrom = new JTextField(now.substring(0, 10) + " 00:00:00");
            jTextTo = new JTextField(now);
            // Starts at the stored Filter_limit (300 if none) and ranges from 10 to 3000 in steps
            // of 10. SpinnerNumberModel throws IllegalArgumentException if the stored value is
            // outside that range.
            jSpinnerLimit = new JSpinner(new SpinnerNumberModel(
                    StamProperties.getDefault().getInteger("Filter_limit", 300), 10, 3000, 10));
            jCheckContinues = new JCheckBox(Bundle.getString("Sledz_nowe_zdarzenia"));
            jButtonOpen = new JButton(Bundle.getString("Otworz"));
            jButtonOpen.addActionListener(evt -> open());
            jButtonClose = new JButton(Bundle.getString("Zamknij"));
            jButtonClose.addActionListener(evt -> setVisible(false));
            // The subscriber list is rebuilt each time the window is shown, so subscribers added
            // since the last showing appear.
            addComponentListener(new java.awt.event.ComponentAdapter() {
                @Override
                public void componentShown(java.awt.event.ComponentEvent e) {
                    loadSubscribers();
                }
            });

            // Labels form one column and their fields a second one, with From and To side by side;
            // each vertical row is aligned on the baseline.
            org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
            getContentPane().setLayout(layout);
            layout.setAutocreateGaps(true);
            layout.setAutocreateContainerGaps(true);
            layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(lName).add(lSub).add(lKind).add(jCheckDate).add(lLimit))
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jTextName).add(jComboSub).add(jComboKind)
                        .add(layout.createSequentialGroup().add(jTextFrom).add(jTextTo))
                        .add(jSpinnerLimit)))
                .add(jCheckContinues)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                    .add(jButtonOpen).add(jButtonClose)));
            layout.setVerticalGroup(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(lName).add(jTextName))
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(lSub).add(jComboSub))
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(lKind).add(jComboKind))
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jCheckDate).add(jTextFrom).add(jTextTo))
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(lLimit).add(jSpinnerLimit))
                .add(jCheckContinues)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jButtonOpen).add(jButtonClose)));
            pack();
        }

        private void loadSubscribers() {
            // The old selection is reselected after the rebuild: SubItem compares by id and the
            // all-subscribers entry by its string. If that subscriber is gone, the non-editable
            // combo keeps the model's first entry selected, which is all subscribers.
            Object selected = jComboSub.getSelectedItem();
            ArrayList<Subscriber> subs = new ArrayList<>(StoreSubscriber.getDefault().getFinder().getAll());
            // Sorted by subscriber number, which is also the number shown first in each entry.
            subs.sort(Comparator.comparingInt(Subscriber::getNumber));
            DefaultComboBoxModel<Object> m = new DefaultComboBoxModel<>();
            m.addElement(Bundle.getString("Wszystkie"));
            for (Subscriber s : subs) {
                m.addElement(new SubItem(s));
            }
            jComboSub.setModel(m);
            if (selected != null) {
                jComboSub.setSelectedItem(selected);
            }
        }

        private void open() {
            FilterEvent f = new FilterEvent();
            // A blank name falls back to the generic filter title.
            f.setName(jTextName.getText().trim().isEmpty() ? Bundle.getString("Filtr") : jTextName.getText().trim());
            Object sub = jComboSub.getSelectedItem();
            // The all-subscribers entry is a String, so it sets no subscriber filter.
            if (sub instanceof SubItem) {
                f.setSubFilter(FilterEvent.SUB_ID);
                f.setSubId(((SubItem) sub).subscriber.getId());
            }
            int kind = jComboKind.getSelectedIndex();
            // Index 0 means all kinds; otherwise the index picks the kind, e.g. the third entry
            // (index 2) sets kindI to STATIC_KINDS[2], which is 4.
            if (kind > 0) {
                f.setKindB(true);
                f.setKindI(STATIC_KINDS[kind]);
            }
            if (jCheckDate.isSelected()) {
                // Both dates are parsed before setDateB. If either text fails to parse, a warning
                // is shown and no tab is opened; the half-filled filter is discarded.
                try {
                    f.setDateFrom(new Calendar(jTextFrom.getText()).getTimeInMillis());
                    f.setDateTo(new Calendar(jTextTo.getText()).getTimeInMillis());
                } catch (IllegalArgumentException ex) {
                    JOptionPane.showMessageDialog(this, ex.getMessage(), Bundle.getString("Bledna_wartosc"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                f.setDateB(true);
            }
            f.setLimit(true);
            // The cast holds because the spinner model was built from int values.
            f.setLimitEvents((Integer) jSpinnerLimit.getValue());
            f.setContinues(jCheckContinues.isSelected());
            // The tab opens in the history window, while this form stays as it is for another
            // filter.
            openFilter(f);
        }

        /**
         * Wraps a subscriber for the combo, so the displayed text and equality are its own rather
         * than the subscriber's.
         */
        private static class SubItem {

            private final Subscriber subscriber;

            SubItem(Subscriber subscriber) {
                this.subscriber = subscriber;
            }

            @Override
            public boolean equals(Object o) {
                // Equal by subscriber id, so an entry from an earlier load matches a new object
                // for the same subscriber.
                return o instanceof SubItem && ((SubItem) o).subscriber.getId() == subscriber.getId();
            }

            @Override
            public int hashCode() {
                return subscriber.getId();
            }

            @Override
            public String toString() {
                // Number zero-padded to three digits, then the name; for example, number 7 and
                // name Shop give "007 Shop".
                return String.format("%03d %s", subscriber.getNumber(), subscriber.getName());
            }
        }
    }
}
