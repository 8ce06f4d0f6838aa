package SOLVANO;

import DAO.StoreSubscriber;

import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;
import STAM.Factory;
import STAM.FilterEvent;

import SyriNia.Frame;
import SyriNia.SubscriberInfo;
import SyriNia.myLedTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.WindowConstants;

/**
 * The subscriber's details from the state board: data, current alarms, troubles, time zones and tests;
 * the buttons open the subscriber's history and its plans, a double-click serves an alarm or trouble. The lists of alarms and troubles are up to date also
 * when the window is hidden (DialogHandle reads from them).
 */
public class FrameTableEx extends Frame {

    /**
     * The subscriber is always read from the LED, so a subscriber replaced in the store shows up
     * here.
     */
    private final myLedTable led;
    private SubscriberInfo subscriberInfo;
    private JToolBar jToolBar;
    private JButton jButtonFilter;
    private JButton jButtonMaps;
    private FrameMaps frameMaps;

    public FrameTableEx(myLedTable led) {
        super("", "Icony/Frame/frameSub.png", "Icony/subscriberDetails.png");
        this.led = led;
        initComponents();
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setSize(new Dimension(640, 480));
        refresh();
    }

    /** History filter of one subscriber: its name, the Filter_limit limit, following new events. */
    public static FilterEvent getFiltr(int subId) {
        FilterEvent f = new FilterEvent();
        Subscriber s = StoreSubscriber.getDefault().getFinder().findById(subId);
        String name = s == null ? Integer.toString(subId) : s.getName();
        // The filter name is cut to 15 characters plus "...": a 20-character name keeps its first
        // 15. An unknown subscriber is named by its id.
        f.setName(name.length() > 15 ? name.substring(0, 15) + "..." : name);
        f.setSubFilter(FilterEvent.SUB_ID);
        f.setSubId(subId);
        f.setLimit(true);
        f.setContinues(true);
        return f;
    }

    private void initComponents() {
        subscriberInfo = new SubscriberInfo();
        // a double-click on an open alarm or trouble serves it in DialogHandle
        MouseAdapter serve = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                Object z = ((JList<?>) evt.getSource()).getSelectedValue();
                // Only a double-click on a selected row serves it. The lists hold Zdarzenie
                // entries.
                if (evt.getClickCount() == 2 && z != null) {
                    DialogHandle.getInstance().openServeDialog(FrameTableEx.this, (Zdarzenie) z);
                }
            }
        };
        subscriberInfo.createListAlarm().addMouseListener(serve);
        subscriberInfo.createListTrouble().addMouseListener(serve);
        subscriberInfo.createListZone();
        subscriberInfo.createListTest();
        jToolBar = new JToolBar();
        jToolBar.setFloatable(false);
        jButtonFilter = new JButton(Bundle.getString("Filtr"), new ImageIcon(getClass().getResource("/Icony/buttonFilter.png")));
        jButtonFilter.addActionListener(evt -> FrameHistory.openFilter(getFiltr(led.getSubscriber().getId())));
        jButtonMaps = new JButton(Bundle.getString("Plany"), new ImageIcon(getClass().getResource("/Icony/plan.png")));
        jButtonMaps.addActionListener(evt -> openMaps());
        jToolBar.add(jButtonFilter);
        jToolBar.add(jButtonMaps);
        getContentPane().add(jToolBar, BorderLayout.NORTH);
        getContentPane().add(subscriberInfo, BorderLayout.CENTER);
        pack();
    }

    private void openMaps() {
        // At most one plans window; an earlier one is destroyed first.
        if (frameMaps != null) {
            frameMaps.destroy();
        }
        frameMaps = new FrameMaps(this, Factory.getDocument(), this);
        frameMaps.setSubId(led.getSubscriber());
        frameMaps.showWindow();
    }

    public ListModel getListModelAlarm() {
        return subscriberInfo.getListModelAlarm();
    }

    public ListModel getListModelFailure() {
        return subscriberInfo.getListModelTrouble();
    }

    /** The event lists always, the data and tests only while the window is visible. */
    public final void refresh() {
        // The alarm, trouble and zone lists are kept current even while hidden, because
        // getListModelAlarm and getListModelFailure are read from outside.
        Subscriber s = led.getSubscriber();
        subscriberInfo.setSubscriber(s);
        // The number is padded to three digits: 7 becomes "007".
        setTitle(Bundle.getString("Szczegoly") + " - " + String.format("%03d %s", s.getNumber(), s.getName()));
        subscriberInfo.refreshListAlarm();
        subscriberInfo.refreshListTrouble();
        subscriberInfo.refreshListZone();
        if (isShowing()) {
            subscriberInfo.refresh();
            subscriberInfo.refreshListTest();
        }
    }

    /** Shows the window with the full data; the history only with the right to view the history. */
    public void showWindow() {
        // Also enabled when no user is logged in.
        jButtonFilter.setEnabled(Factory.getUser() == null || Factory.getUser().isHistBrowsing());
        // The plans button needs at least one picture of the subscriber.
        jButtonMaps.setEnabled(!led.getSubscriber().getPictures().values().isEmpty());
        setVisible(true);
        // The data and tests are loaded after showing, because refresh skips them while the window
        // is hidden.
        subscriberInfo.refresh();
        subscriberInfo.refreshListTest();
        setState(NORMAL);
        toFront();
    }

    @Override
    public void dispose() {
        // The plans window closes with this one.
        if (frameMaps != null) {
            frameMaps.destroy();
            frameMaps = null;
        }
        super.dispose();
    }
}
