package SyriNia;

import STAM.BaseObject.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slot for a receiver card of the station, by its address: kind (-1: no card), COM port and the
 * last state the server reported (FrameMain.updateStateCard). The slots 1..SLOTS always exist (the
 * views are made once); the card rows of table Config fill them.
 */
public class CardModel {

    public static final int SLOTS = 8;
    /**
     * Access is guarded by synchronizing on this map.
     */
    private static final TreeMap<Integer, CardModel> cards = new TreeMap<>();
    private final int address;
    private int kind = -1;
    private String comm = "";
    private boolean visible = true;
    private final StateCard stateCard = new StateCard();
    /**
     * A copy-on-write list lets listeners be added while an event is being delivered.
     */
    private final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    static {
        // Addresses 1..SLOTS exist from class load, so getCardModel never returns null for them;
        // other addresses exist only once updateCard added them.
        for (int i = 1; i <= SLOTS; i++) {
            cards.put(i, new CardModel(i));
        }
    }

    private CardModel(int address) {
        this.address = address;
    }

    public static CardModel getCardModel(int address) {
        synchronized (cards) {
            return cards.get(address);
        }
    }

    /** The slots by address. */
    public static Collection<CardModel> getAllCards() {
        synchronized (cards) {
            // A copy, so callers iterate without holding the lock.
            return new ArrayList<>(cards.values());
        }
    }

    /** Creates or updates the model of the card row; its views are refreshed. */
    public static void updateCard(Config c) {
        CardModel m;
        synchronized (cards) {
            // An address outside the slots gets a new model on demand.
            m = cards.get(c.getAddress());
            if (m == null) {
                m = new CardModel(c.getAddress());
                cards.put(c.getAddress(), m);
            }
        }
        // The fields are written after the lock is released.
        m.kind = c.getCardKind();
        m.comm = c.getComm() == null ? "" : c.getComm();
        m.visible = c.isVisible();
        m.fireRefreshView();
    }

    /** Empties every slot (logout); the views show no card. */
    public static void destroy() {
        // Runs over a copy; visible is left as it is.
        for (CardModel m : getAllCards()) {
            m.kind = -1;
            m.comm = "";
            m.stateCard.reset();
            m.fireRefreshView();
        }
    }

    public int getAddress() {
        return address;
    }

    /** The card kind (-1: no card). */
    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm == null ? "" : comm;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public StateCard getStateCard() {
        return stateCard;
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    /** Tells the views (on the event thread) that the card changed. */
    public void fireRefreshView() {
        final ChangeEvent e = new ChangeEvent(this);
        // Delivery always happens later on the event thread, even when called from it.
        SwingUtilities.invokeLater(() -> {
            for (ChangeListener l : listeners) {
                l.stateChanged(e);
            }
        });
    }

    /**
     * The reported state: 0 connected/OK (-1 until the first report), an extra HTML text and the
     * phone numbers of the last calls by call number.
     */
    public static class StateCard {

        private int state = -1;
        private String textEx = "";
        private final TreeMap<Integer, String> phoneNumbers = new TreeMap<>();

        synchronized void reset() {
            state = -1;
            textEx = "";
            phoneNumbers.clear();
        }

        public synchronized int getState() {
            return state;
        }

        public synchronized void setState(int state) {
            this.state = state;
        }

        public synchronized String getTextEx() {
            return textEx;
        }

        public synchronized void setTextEx(String textEx) {
            this.textEx = textEx == null ? "" : textEx;
        }

        /** Keeps the number of the call; true when the stored numbers changed. */
        public synchronized boolean addPhoneNumber(int callNumber, String phoneNumber) {
            // Call numbers start at 1; null or blank phone numbers are ignored.
            if (callNumber <= 0 || phoneNumber == null || phoneNumber.trim().isEmpty()) {
                return false;
            }
            // put returns the previous number, so storing the same number twice for one call gives
            // false the second time.
            return !phoneNumber.trim().equals(phoneNumbers.put(callNumber, phoneNumber.trim()));
        }

        public synchronized Map<Integer, String> getPhoneNumbers() {
            // A copy, so callers can read it without the lock.
            return new TreeMap<>(phoneNumbers);
        }
    }
}
