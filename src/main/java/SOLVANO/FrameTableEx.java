package SOLVANO;

import DAO.StoreSubscriber;

import STAM.BaseObject.Subscriber;
import STAM.Bundle;
import STAM.Factory;
import STAM.FilterEvent;

import SyriNia.Frame;
import SyriNia.SubscriberInfo;
import SyriNia.myLedTable;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.WindowConstants;

/**
 * Szczegóły abonenta z tablicy stanów: dane, bieżące alarmy, awarie, strefy czasowe i testy;
 * przyciski otwierają historię abonenta i jego plany. Listy alarmów i awarii są aktualne także
 * wtedy, gdy okno jest ukryte (DialogHandle czyta z nich).
 */
public class FrameTableEx extends Frame {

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

    /** Filtr historii jednego abonenta: jego nazwa, limit Filter_limit, śledzenie nowych zdarzeń. */
    public static FilterEvent getFiltr(int subId) {
        FilterEvent f = new FilterEvent();
        Subscriber s = StoreSubscriber.getDefault().getFinder().findById(subId);
        String name = s == null ? Integer.toString(subId) : s.getName();
        f.setName(name.length() > 15 ? name.substring(0, 15) + "..." : name);
        f.setSubFilter(FilterEvent.SUB_ID);
        f.setSubId(subId);
        f.setLimit(true);
        f.setContinues(true);
        return f;
    }

    private void initComponents() {
        subscriberInfo = new SubscriberInfo();
        subscriberInfo.createListAlarm();
        subscriberInfo.createListTrouble();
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

    /** Listy zdarzeń zawsze, dane i testy tylko przy widocznym oknie. */
    public final void refresh() {
        Subscriber s = led.getSubscriber();
        subscriberInfo.setSubscriber(s);
        setTitle(Bundle.getString("Szczegoly") + " - " + String.format("%03d %s", s.getNumber(), s.getName()));
        subscriberInfo.refreshListAlarm();
        subscriberInfo.refreshListTrouble();
        subscriberInfo.refreshListZone();
        if (isShowing()) {
            subscriberInfo.refresh();
            subscriberInfo.refreshListTest();
        }
    }

    /** Pokazuje okno z pełnymi danymi; historia tylko z prawem przeglądania historii. */
    public void showWindow() {
        jButtonFilter.setEnabled(Factory.getUser() == null || Factory.getUser().isHistBrowsing());
        jButtonMaps.setEnabled(!led.getSubscriber().getPictures().values().isEmpty());
        setVisible(true);
        subscriberInfo.refresh();
        subscriberInfo.refreshListTest();
        setState(NORMAL);
        toFront();
    }

    @Override
    public void dispose() {
        if (frameMaps != null) {
            frameMaps.destroy();
            frameMaps = null;
        }
        super.dispose();
    }
}
