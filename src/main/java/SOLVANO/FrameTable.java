/*
 * Keeps one LED component per shown subscriber and places them either in wrapped rows or on an
 * absolute-positioned panel over the system map image, depending on the view setting. Event
 * notices refresh LEDs, subscriber-store notices rebuild the LED set, and property changes switch
 * the view, the LED size or empty-subscriber visibility, or reload the map; all of this work is
 * handed to the Swing event thread. The single board is created lazily by getInstance, and
 * initFrame must follow so the listeners are registered and the LEDs built. Map places are read
 * once at construction and written back as a whole each time an LED is dropped.
 */
package SOLVANO;

import DAO.PictureDAO;
import DAO.StoreSubscriber;

import STAM.BaseObject.Picture;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.EventsStorage;
import STAM.Factory;
import STAM.StamProperties;

import SyriNia.Frame;
import SyriNia.myLedTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * State board: one LED (myLedTable) per subscriber, in the color of its open events.
 * The list view (1) lays the LEDs out in rows, the map view (2) puts them on the system map (the first
 * plan of subscriber 0) at the places they were dragged to (stored in Table_frame_map_positions).
 * The LED size, the view and the visibility of empty objects (without identifiers) are set by FrameTableConfig
 * or the local options (StamProperties).
 */
public class FrameTable extends Frame {

    /**
     * Property key of the map places, kept as "id:x:y," entries; readPositions parses this format
     * and ledMoved writes it.
     */
    private static final String POSITIONS = "Table_frame_map_positions";
    /**
     * Set by getInstance and cleared by tryDestroy; the static property listener reaches the board
     * only through this field, so its notices are ignored while it is null.
     */
    private static FrameTable instance;
    /**
     * Makes the static property listener get added only once, even when initFrame runs on several
     * boards or logins.
     */
    private static boolean propertiesListened;
    /**
     * Reads the new value from the properties rather than from the event, with the same defaults
     * as the constructor; other property names are ignored.
     */
    private static final PropertyChangeListener propertiesListener = evt -> SwingUtilities.invokeLater(() -> {
        FrameTable t = instance;
        if (t == null) {
            return;
        }
        StamProperties p = StamProperties.getDefault();
        switch (evt.getPropertyName()) {
            case "Table_frame_view":
                t.switchView(p.getInteger("Table_frame_view", StamProperties.TABLE_VIEW_FLOW));
                break;
            case "Table_frame_object_size_mode":
                t.setViewLed(p.getInteger("Table_frame_object_size_mode", StamProperties.TABLE_LED_BIG));
                break;
            case "Table_frame_empty_object_visible":
                t.switchShowEmptySubs(p.getBoolean("Table_frame_empty_object_visible", true));
                break;
            case StamProperties.SYSTEM_MAP_CHANGED:
                t.loadMap();
                break;
            default:
        }
    });
    /**
     * Keyed by subscriber id; rebuild and getObject both add to it, and layoutLeds filters out the
     * LEDs that are not shown.
     */
    private final Map<Integer, myLedTable> leds = new ConcurrentHashMap<>();
    /**
     * Subscriber id to map place, filled by readPositions and ledMoved; an LED without an entry is
     * placed in a row along the top of the map.
     */
    private final Map<Integer, Point> positions = new HashMap<>();
    /**
     * An event notice without an event refreshes every LED; otherwise only the event subscriber's
     * LED is refreshed, and nothing happens if it has none.
     */
    private final EventsStorage.Listener eventsListener = e -> SwingUtilities.invokeLater(() -> {
        if (e.getEvent() == null) {
            refresh(null);
        } else {
            myLedTable led = leds.get(e.getEvent().getSubId());
            if (led != null) {
                led.refresh();
            }
        }
    });
    /**
     * Any subscriber-store change rebuilds the whole LED set.
     */
    private final PropertyChangeListener storeListener = evt -> SwingUtilities.invokeLater(this::rebuild);
    /**
     * view equal to TABLE_VIEW_ABSOLUT selects the map panel, and any other value selects the
     * list; canMove comes from accessControl.
     */
    private int view;
    private int viewLed;
    private boolean showEmpty;
    private boolean canMove;
    private Image map;
    private JToolBar jToolBar;
    private JButton jButtonConfig;
    private JScrollPane jScrollPane;
    private LedsPanel jPanelList;
    private MapPanel jPanelMap;

    /**
     * The constructor builds no LEDs and registers no listeners; initFrame does both.
     */
    private FrameTable() {
        super(Bundle.getString("Tablica_stanow"), "Icony/Frame/frameConfig.png", "Icony/mainTable.png");
        StamProperties p = StamProperties.getDefault();
        view = p.getInteger("Table_frame_view", StamProperties.TABLE_VIEW_FLOW);
        viewLed = p.getInteger("Table_frame_object_size_mode", StamProperties.TABLE_LED_BIG);
        showEmpty = p.getBoolean("Table_frame_empty_object_visible", true);
        readPositions();
        initComponents();
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setSize(p.getDimension("Table_frame_size", new Dimension(700, 500)));
        setLocation(p.getPoint("Table_frame_position", new Point(0, 0)));
        setHelpID("table.main");
    }

    public static FrameTable getInstance() {
        if (instance == null) {
            instance = new FrameTable();
        }
        return instance;
    }

    /** Closes the board if it was created (logout). */
    public static void tryDestroy() {
        // Clearing instance makes the next getInstance build a fresh board.
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    private void initComponents() {
        jToolBar = new JToolBar();
        jToolBar.setFloatable(false);
        jButtonConfig = new JButton(Bundle.getString("Konfiguracja"), new ImageIcon(getClass().getResource("/Icony/mainConfig.png")));
        jButtonConfig.addActionListener(evt -> new FrameTableConfig(this, Factory.getDocument()));
        jToolBar.add(jButtonConfig);
        jPanelList = new LedsPanel();
        jPanelMap = new MapPanel();
        jScrollPane = new JScrollPane();
        getContentPane().add(jToolBar, BorderLayout.NORTH);
        getContentPane().add(jScrollPane, BorderLayout.CENTER);
        pack();
    }

    /** After login: the LEDs of all subscribers and listening to events, subscribers and settings. */
    public void initFrame() {
        // Removing before adding keeps repeated initFrame calls from registering the same listener
        // twice.
        EventsStorage.getInstance().removeListener(eventsListener);
        EventsStorage.getInstance().addListener(eventsListener);
        StoreSubscriber.getDefault().removePropertyChangeListener(storeListener);
        StoreSubscriber.getDefault().addPropertyChangeListener(storeListener);
        if (!propertiesListened) {
            StamProperties.getDefault().addPropertyChangeListener(propertiesListener);
            propertiesListened = true;
        }
        // Deferred to the event thread because both calls change Swing components.
        SwingUtilities.invokeLater(() -> {
            loadMap();
            rebuild();
        });
    }

    /**
     * A subscriber with id 0 or less, a negative number or the pattern flag gets no visible LED;
     * rebuild and layoutLeds use this same test.
     */
    private static boolean isShown(Subscriber s) {
        return s.getId() > 0 && s.getNumber() >= 0 && !s.isPattern();
    }

    /** The LEDs anew from the subscriber store (new, deleted, changed). */
    private void rebuild() {
        // Ids seen in this pass; afterwards every LED whose id is missing here is destroyed and
        // dropped.
        ArrayList<Integer> known = new ArrayList<>();
        for (Subscriber s : StoreSubscriber.getDefault().getFinder().getAll()) {
            if (isShown(s)) {
                known.add(s.getId());
                myLedTable led = leds.get(s.getId());
                if (led == null) {
                    leds.put(s.getId(), new myLedTable(s, viewLed));
                } else if (led.getSubscriber() != s) {
                    led.setSubscriber(s);
                }
            }
        }
        // Removing through the key set removes the entry from the map itself, and the LED is
        // destroyed before its entry goes.
        leds.keySet().removeIf(id -> {
            if (!known.contains(id)) {
                leds.get(id).destroy();
                return true;
            }
            return false;
        });
        layoutLeds();
    }

    private void layoutLeds() {
        ArrayList<myLedTable> list = new ArrayList<>(leds.values());
        // Sorted by number, then by name: for example 10 "B", 2 "Z" and 10 "A" come out as 2 Z, 10
        // A, 10 B.
        list.sort(Comparator.comparingInt((myLedTable l) -> l.getSubscriber().getNumber()).thenComparing(l -> l.getSubscriber().getName()));
        // Both panels are emptied so no LED stays in the panel that is no longer in use after a
        // view switch.
        jPanelList.removeAll();
        jPanelMap.removeAll();
        JPanel target = view == StamProperties.TABLE_VIEW_ABSOLUT ? jPanelMap : jPanelList;
        int x = 4;
        int y = 4;
        list.removeIf(led -> !isShown(led.getSubscriber()));
        for (myLedTable led : list) {
            led.setSizeMode(viewLed);
            led.setDraggable(target == jPanelMap && canMove);
            // With showEmpty off, a subscriber without identifiers is skipped after its size and
            // drag state have been set.
            if (!showEmpty && led.getSubscriber().getIdentifiers().values().isEmpty()) {
                continue;
            }
            target.add(led);
            if (target == jPanelMap) {
                Point p = positions.get(led.getSubscriber().getId());
                if (p == null) {
                    // Not placed yet: a row along the top edge of the map.
                    p = new Point(x, y);
                    // Once x passes the larger of 300 and the viewport width minus the LED width,
                    // a new row starts. For example, with a viewport 700 wide and an LED 60 by 40,
                    // the limit is 640, x resets to 4 and y goes from 4 to 48.
                    x += led.getWidth() + 4;
                    if (x > Math.max(300, jScrollPane.getViewport().getWidth() - led.getWidth())) {
                        x = 4;
                        y += led.getHeight() + 4;
                    }
                }
                // Row places are not stored in positions, so they are worked out again on each
                // layout until the LED is dragged.
                led.setLocation(p);
            }
        }
        // Setting the panel as the viewport view is what switches the view; revalidate and repaint
        // then show the new content.
        jScrollPane.setViewportView(target);
        target.revalidate();
        target.repaint();
    }

    /** The system map: the first plan of subscriber 0. */
    private void loadMap() {
        // Only the first picture is used; with no picture, map stays null and the map panel draws
        // no background image.
        map = null;
        for (Picture picture : new PictureDAO().list(0)) {
            map = new ImageIcon(picture.getData()).getImage();
            break;
        }
        jPanelMap.repaint();
    }

    /** The subscriber's LED (also an invisible one: deleted, pattern, no subscriber), null for an unknown one. */
    public myLedTable getObject(int subId) {
        // An LED made here stays in leds, so event refreshes find it later; layoutLeds still hides
        // it when isShown fails.
        myLedTable led = leds.get(subId);
        if (led == null) {
            Subscriber s = StoreSubscriber.getDefault().getFinder().findById(subId);
            if (s == null && subId == 0) {
                // An event of no subscriber (unknown identifier): an empty subscriber, not shown.
                s = new Subscriber();
            }
            // Any other id the store does not know gets no LED, and the method returns null.
            if (s != null) {
                led = new myLedTable(s, viewLed);
                leds.put(subId, led);
            }
        }
        return led;
    }

    /** null refreshes all LEDs, otherwise the LED of this subscriber. */
    public void refresh(Subscriber subscriber) {
        if (subscriber == null) {
            for (myLedTable led : leds.values()) {
                led.refresh();
            }
        } else {
            myLedTable led = leds.get(subscriber.getId());
            if (led != null) {
                led.refresh();
            }
        }
    }

    /** The LEDs are moved on the map by an operator with the server configuration right. */
    public void accessControl(User user) {
        // The drag setting is applied at once to the existing LEDs; later layouts read canMove
        // again.
        canMove = user.isConfigServer();
        for (myLedTable led : leds.values()) {
            led.setDraggable(canMove && view == StamProperties.TABLE_VIEW_ABSOLUT);
        }
    }

    public void openInformation(int subscriberId) {
        // Goes through getObject, so the LED is created if needed; nothing happens for an unknown
        // id.
        myLedTable led = getObject(subscriberId);
        if (led != null) {
            led.getFrameTableEx().showWindow();
        }
    }

    public int getView() {
        return view;
    }

    public int getViewLed() {
        return viewLed;
    }

    /**
     * setViewLed, switchView and switchShowEmptySubs store the value and lay the LEDs out again,
     * but they do not write the value to the properties.
     */
    public void setViewLed(int viewLed) {
        this.viewLed = viewLed;
        layoutLeds();
    }

    public void switchView(int view) {
        this.view = view;
        layoutLeds();
    }

    public void switchShowEmptySubs(boolean showEmpty) {
        this.showEmpty = showEmpty;
        layoutLeds();
    }

    /** An LED dropped on the map: its place is remembered. */
    public void ledMoved(myLedTable led) {
        // The whole map is rewritten on each drop. For example, 3 at (10,20) and 7 at (5,5) give
        // "3:10:20,7:5:5," in the HashMap's order.
        positions.put(led.getSubscriber().getId(), led.getLocation());
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Integer, Point> e : positions.entrySet()) {
            b.append(e.getKey()).append(':').append(e.getValue().x).append(':').append(e.getValue().y).append(',');
        }
        StamProperties.getDefault().set(POSITIONS, b.toString());
        // Lets the map panel's preferred size grow when an LED is dropped beyond its edge.
        jPanelMap.revalidate();
    }

    private void readPositions() {
        // An empty or trailing item splits into one field and is skipped, as is any item without
        // exactly three fields.
        for (String item : StamProperties.getDefault().get(POSITIONS, "").split(",")) {
            String[] v = item.split(":");
            if (v.length == 3) {
                try {
                    positions.put(Integer.parseInt(v[0]), new Point(Integer.parseInt(v[1]), Integer.parseInt(v[2])));
                } catch (NumberFormatException ex) {
                    // a damaged entry: the LED is placed again
                }
            }
        }
    }

    @Override
    public void destroy() {
        // The static property listener is not removed here; it ignores notices once instance is
        // null.
        EventsStorage.getInstance().removeListener(eventsListener);
        StoreSubscriber.getDefault().removePropertyChangeListener(storeListener);
        StamProperties p = StamProperties.getDefault();
        // Saved here and read back by the constructor.
        p.setDimension("Table_frame_size", getSize());
        p.setPoint("Table_frame_position", getLocation());
        for (myLedTable led : leds.values()) {
            led.destroy();
        }
        leds.clear();
        super.destroy();
    }

    /** The LEDs in rows wrapped to the window's width. */
    private static class LedsPanel extends JPanel implements Scrollable {

        LedsPanel() {
            super(new FlowLayout(FlowLayout.LEFT, 4, 4));
        }

        @Override
        public Dimension getPreferredSize() {
            // The loop repeats FlowLayout's wrapping with 4-pixel gaps to get the height. For
            // example, at width 150 with three LEDs of 60 by 40, the third LED would need 196 and
            // wraps, so the height is 48 + 40 + 4 = 92 plus the insets.
            int width = getParent() == null ? 400 : getParent().getWidth();
            int x = 4;
            int y = 4;
            int row = 0;
            for (java.awt.Component c : getComponents()) {
                Dimension d = c.getPreferredSize();
                // The x > 4 test keeps an LED wider than the panel on its own row instead of
                // opening an empty row before it.
                if (x + d.width + 4 > width && x > 4) {
                    x = 4;
                    y += row + 4;
                    row = 0;
                }
                x += d.width + 4;
                row = Math.max(row, d.height);
            }
            Insets in = getInsets();
            return new Dimension(width, y + row + 4 + in.top + in.bottom);
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle r, int orientation, int direction) {
            return 16;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle r, int orientation, int direction) {
            // A block scroll moves one visible page in the scroll direction.
            return orientation == SwingConstants.VERTICAL ? r.height : r.width;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            // The panel stays as wide as the view, so rows wrap instead of scrolling sideways; the
            // height scrolls.
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }
    }

    /** The system map in the background, the LEDs at their stored places. */
    private class MapPanel extends JPanel {

        MapPanel() {
            // With no layout manager, the LEDs keep the locations that layoutLeds gives them.
            super(null);
        }

        @Override
        public Dimension getPreferredSize() {
            // The size is the larger of the image and the LEDs' far edges plus 4, so the scroll
            // pane reaches both; with neither it is 0 by 0.
            int w = map == null ? 0 : map.getWidth(null);
            int h = map == null ? 0 : map.getHeight(null);
            for (java.awt.Component c : getComponents()) {
                w = Math.max(w, c.getX() + c.getWidth() + 4);
                h = Math.max(h, c.getY() + c.getHeight() + 4);
            }
            return new Dimension(w, h);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (map != null) {
                // The map is painted before the children, so the LEDs appear over it; with the
                // panel as observer, it is repainted as the image loads.
                g.drawImage(map, 0, 0, this);
            }
        }
    }
}
