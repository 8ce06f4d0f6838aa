/*
 * Holds the in-memory set of live events and keeps several indexes over it in step. Incoming
 * records arrive through messageCreate and are parsed in createEvent. Records naming an unknown
 * subscriber are dropped; the rest are merged through the EventDAO cache and then added, updated
 * or removed by addEvent according to isValidateEvent. Each stored event sits in the
 * priority-ordered tree and in indexId by its index. When it counts for the current user, it also
 * sits in the per-kind sets of unhandled and to-remind events. Listeners get a WasChangedEvent
 * after every change, and per-kind mutes and the delay methods clear remind flags so getToServe
 * stops offering those events.
 */
package STAM;

import DAO.EventDAO;
import DAO.StoreSubscriber;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Zdarzenie;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventsStorage implements ListenerDefaultStam {

    /**
     * Orders the tree by lower subscriber priority number first, then lower kind, then lower
     * index. An event without an identifier, or whose identifier or subscriber is not found, gets
     * priority 9. For example, an event from a priority-1 subscriber sorts before any event with
     * no identifier, whatever their kinds and indexes. The comparator returns 0 only when
     * priority, kind and index all match, or when indexes match after a NullPointerException; the
     * TreeSet then treats the two as one element.
     */
    private static class EventComparator implements Comparator<Zdarzenie> {

        @Override
        public int compare(Zdarzenie o1, Zdarzenie o2) {
            int p1 = 9;
            int p2 = 9;

            try {
                if (o1.getIdent() != 0) {
                    Identifier ident = StoreSubscriber.getDefault().getFinder().findIdentifier(o1.getIdent());
                    p1 = ident != null && ident.getSubscriber() != null ? ident.getSubscriber().getPriority() : 9;
                }

                if (o2.getIdent() != 0) {
                    Identifier ident = StoreSubscriber.getDefault().getFinder().findIdentifier(o2.getIdent());
                    p2 = ident != null && ident.getSubscriber() != null ? ident.getSubscriber().getPriority() : 9;
                }

                int c = Integer.compare(p1, p2);
                if (c == 0) {
                    c = Integer.compare(o1.getKind_0(), o2.getKind_0());
                }

                if (c != 0) {
                    return c;
                }

                return Integer.compare(o1.getIndex(), o2.getIndex());

            } catch (NullPointerException ex) {
                return Integer.compare(o1.getIndex(), o2.getIndex());
            }
        }

    }

    /**
     * Orders the per-kind counter sets by index alone, so two events with the same index count as
     * one entry: adding a second is ignored, while remove drops the entry.
     */
    private static class IndexEventComparator implements Comparator<Zdarzenie> {

        @Override
        public int compare(Zdarzenie o1, Zdarzenie o2) {
            return Integer.compare(o1.getIndex(), o2.getIndex());
        }

    }

    private final static Logger logger = Logger.getLogger(EventsStorage.class.getName());

    /**
     * Read once at class load from the properties, defaulting to true. When false, only events
     * served by the current user enter the counters, and the public delay methods do nothing.
     */
    private final static boolean eventsForAll = StamProperties.getDefault().getBoolean("Events_for_all", true);
    private static EventsStorage instance = null;
    /**
     * Maps an event index to the stored instance; addEvent uses it to tell new events from known
     * ones.
     */
    private final HashMap<Integer, Zdarzenie> indexId = new HashMap<>();
    /**
     * Per kind, the counted events that are not yet handled.
     */
    private final HashMap<Integer, TreeSet<Zdarzenie>> counterByType = new HashMap<>();
    /**
     * Per kind, the counted events whose remind flag is set; kept current by updateRemind, which
     * eventListener also calls.
     */
    private final HashMap<Integer, TreeSet<Zdarzenie>> remindCounterByType = new HashMap<>();
    /**
     * All stored events in EventComparator order, wrapped as a synchronized set. The query methods
     * lock on it while building results, and getToServe takes the first match, so this order
     * decides which event is served first.
     */
    private final Set<Zdarzenie> tree = Collections.synchronizedSet(new java.util.TreeSet<>(new EventComparator()));
    private final ConcurrentLinkedQueue<Listener> listeners = new ConcurrentLinkedQueue<>();
    /**
     * Mirrors a toRemind property change into remindCounterByType and then tells listeners of the
     * update; other property names are ignored.
     */
    private final PropertyChangeListener eventListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("toRemind")) {
                Zdarzenie event = (Zdarzenie) evt.getSource();
                updateRemind(event);

                fireRefresh(new WasChangedEvent(event, WasChangedEvent.TYPE_UPDATE));
            }
        }

    };

    /**
     * Writes every index and set to out while holding the instance lock, so the dump is not
     * interleaved with changes made by code that also locks on this.
     */
    public void logAll(PrintWriter out) {
        synchronized (this) {
            // indexId
            out.append("Events for all = ").println(Boolean.toString(eventsForAll));
            out.println("index size " + indexId.size());
            for (Zdarzenie z : indexId.values()) {
                out.println(z.toString());
            }
            out.println("-----");

            // counterByType
            out.println("To handling");
            for (Integer type : counterByType.keySet()) {
                out.println("Type: " + type);
                for (Zdarzenie z : counterByType.get(type)) {
                    out.println(z.toString());
                }
                out.println("-----");
            }

            // remindCounterByType
            out.println("Remind counter");
            for (Integer type : remindCounterByType.keySet()) {
                out.println("Type: " + type);
                for (Zdarzenie z : remindCounterByType.get(type)) {
                    out.println(z.toString());
                }
                out.println("-----");
            }

            // tree
            out.println("Tree");
            tree.forEach(z -> out.println(z.toString()));
            out.println("-----");
        }
    }

    /**
     * Holds at most one mute per event kind; a newer setMute for the same kind replaces the older
     * one. Expired mutes stay in the map, but isActive then reports false.
     */
    private HashMap<Integer, Mute> mutes = new HashMap<>();

    /**
     * Silences reminders for one event kind until a fixed moment. toTime is computed once at
     * creation, so Mute(4, 5, MINUTES) created at time T stays active until T + 300000 ms.
     */
    public final class Mute {

        private final int eventType;
        private final long toTime;

        public Mute(int eventType, long duration, TimeUnit timeUnit) {
            this.eventType = eventType;
            this.toTime = System.currentTimeMillis() + timeUnit.toMillis(duration);
        }

        public boolean isActive() {
            return System.currentTimeMillis() < toTime;
        }

        public int getEventType() {
            return eventType;
        }

    }

    /**
     * Registers the mute, then clears the remind flag on each stored event of that kind and fires
     * an update per event. New arrivals of a muted kind are handled in addEvent.
     */
    public void setMute(int eventType, long duration, TimeUnit timeUnit) {
        synchronized (this) {
            mutes.put(eventType, new Mute(eventType, duration, timeUnit));
            tree.forEach(z -> {
                if (z.getKind_0() == eventType) {
                    z.setToRemind(false);
                    fireRefresh(new WasChangedEvent(z, WasChangedEvent.TYPE_UPDATE));
                }
            });
        }
    }

    private EventsStorage() {

    }

    /**
     * Empties every structure under the lock, then fires a single update with a null event outside
     * it, so listeners must accept a null getEvent().
     */
    public void close() {
        synchronized (this) {
            tree.clear();
            indexId.clear();
            counterByType.clear();
            remindCounterByType.clear();
            this.mutes.clear();
        }
        fireRefresh(new WasChangedEvent(null, WasChangedEvent.TYPE_UPDATE));
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static final EventsStorage getInstance() {
        if (instance == null) {
            instance = new EventsStorage();
        }

        return instance;
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * For a known index, a valid event refreshes the stored copy and keeps its remind flag unless
     * its kind is muted; an invalid one removes it. A new valid event of a muted kind is not
     * reminded either. An unknown invalid event fires with TYPE_VOID.
     */
    private void addEvent(Zdarzenie e) {
        synchronized (this) {
            Zdarzenie findObject = indexId.get(e.getIndex());
            boolean isValidate = isValidateEvent(e);
            WasChangedEvent wasChangedEvent = new WasChangedEvent(e);

            if (findObject != null) {// istnieje
                if (isValidate) { // dodanie zdarzenia do wyliczeń
                    // The incoming instance takes the stored instance's remind flag, and an active
                    // mute for its kind overrides that flag to false.
                    e.setToRemind(findObject.isToRemind());
                    Mute m = mutes.get(e.getKind_0());
                    if (m != null && m.isActive()) {
                        e.setToRemind(false);
                    }

                    // Re-adds the stored instance findObject, which refreshes its handled and
                    // remind counts and attaches eventListener to it again.
                    addToCollections(findObject);
                    wasChangedEvent.type = WasChangedEvent.TYPE_UPDATE;
                } else {
                    // usunięcie zdarzenia ze zbiorów
                    removeFromCollections(e);
                    wasChangedEvent.type = WasChangedEvent.TYPE_REMOVE;
                }
            } else {
                if (isValidate) {
                    Mute m = mutes.get(e.getKind_0());
                    if (m != null && m.isActive()) {
                        e.setToRemind(false);
                    }
                    addToCollections(e);
                    wasChangedEvent.type = WasChangedEvent.TYPE_ADD;
                }
            }

            // Listeners run while the instance lock is held, so a listener that calls a
            // synchronized method of this class re-enters the same lock on the same thread.
            fireRefresh(wasChangedEvent);
        }
    }

    /**
     * Only events that count for the current user, according to isForUser, update the handled and
     * remind counters. Events for other users are stored and ordered but never counted.
     */
    private void addToCollections(Zdarzenie e) {
        // add data to tree and all indexes
        tree.add(e);
        e.addPropertyChangeListener(eventListener);
        indexId.put(e.getIndex(), e);

        if (isForUser(e)) {// dodawanie
            updateHandle(e);
            updateRemind(e);
        }
    }

    /**
     * Keeps the per-kind unhandled set current: the set is created on first use for a kind, a
     * handled event is removed and an unhandled one is added. It takes no lock of its own and is
     * called only through addEvent, which holds the lock.
     */
    private void updateHandle(Zdarzenie e) {
        int type = e.getKind_0();
        TreeSet<Zdarzenie> counter = counterByType.get(type);
        if (counter == null) {
            counter = new TreeSet<>(new IndexEventComparator());
            counterByType.put(type, counter);
        }

        if (e.isHandled()) {
            counter.remove(e);
        } else {
            counter.add(e);
        }
    }

    /**
     * Mirrors the remind flag into the per-kind set. It locks on this itself because eventListener
     * can call it outside addEvent.
     */
    private void updateRemind(Zdarzenie e) {
        synchronized (this) {
            int type = e.getKind_0();
            TreeSet<Zdarzenie> remindCounter = remindCounterByType.get(type);
            if (remindCounter == null) {
                remindCounter = new TreeSet<>(new IndexEventComparator());
                remindCounterByType.put(type, remindCounter);
            }

            if (e.isToRemind()) {
                remindCounter.add(e);
            } else {
                remindCounter.remove(e);
            }
        }
    }

    /**
     * Undoes addToCollections: drops e from the tree and the index, detaches eventListener, and
     * removes e from both counters of its kind when those sets exist.
     */
    private void removeFromCollections(Zdarzenie e) {
        tree.remove(e);
        e.removePropertyChangeListener(eventListener);
        indexId.remove(e.getIndex());
        int type = e.getKind_0();
        TreeSet<Zdarzenie> counter = counterByType.get(type);
        if (counter != null) {
            counter.remove(e);
        }

        TreeSet<Zdarzenie> remindCounter = remindCounterByType.get(type);
        if (remindCounter != null) {
            remindCounter.remove(e);
        }

    }

    /**
     * Notifies listeners in registration order; the concurrent queue lets listeners be added or
     * removed while a notification is running.
     */
    public void fireRefresh(WasChangedEvent e) {
        for (Listener l : listeners) {
            l.eventWasChanged(e);
        }

    }

    /**
     * Rejection is signalled by throwing and catching an exception. For example, kind 4 with
     * serveL 2 and serveH 18 passes, but kind 4 with serveL 2 and serveH 16, or any kind 9 event,
     * yields false.
     */
    private boolean isValidateEvent(Zdarzenie e) {
        boolean isValidate = true;

        int typ = e.getKind_0();

        try {
            // only kinds 1, 4 and 40 are kept, and not those with serve state 2/16
            if (typ != 1 &&
                    typ != 4 &&
                    typ != 40) {
                throw new Exception("");
            }
            if (e.getServeL() == 2 &&
                    e.getServeH() == 16) {
                throw new Exception("");
            }

        } catch (Exception ex) {

            isValidate = false;
        }
        return isValidate;
    }

    /**
     * Parses the raw fields into an event. A positive subscriber id that the subscriber store
     * cannot find makes it log and drop the event, while subscriber id 0 skips the lookup. The
     * event passed on is whatever the EventDAO cache returns from update.
     */
    public void createEvent(String[] tablica) {
        Zdarzenie oEvent = new Zdarzenie(tablica);

        if (oEvent.getSubId() > 0 && StoreSubscriber.getDefault().getFinder()
                .findById(oEvent.getSubId()) == null) {
            logger.log(Level.INFO, "Zdarzenie pominięte {0}", oEvent.toString());
            return;
        }

        oEvent = EventDAO.getCache().update(oEvent);

        addEvent(oEvent);
    }

    /**
     * Marks the event delayed locally and queues instruction 80 with mode "1" and the event index;
     * index 17 gives the third argument "$$17||##". The remind flag is not cleared here.
     */
    public void delay(Zdarzenie event) {
        if (!eventsForAll) {
            return;
        }
        event.setDelayed(true);
        myTask task = new myTask();
        task.setInstruction(80);
        task.setArgv("EVENT_DELAY", "1", "$$" + event.getIndex() + "||##");

        Factory.addTask(task);
    }

    /**
     * Raised while a delay-all pass runs, so getToServe returns null instead of offering an event;
     * it is cleared only after the lock is released.
     */
    boolean delayAllInProgress = false;
    /**
     * Method codes dispatched by messageCreate(int, String[]).
     */
    public final static int CreateEvent = 3;
    public final static int CreateEventDelay = 4;
    public final static int CreateEventDelayAll = 5;

    /**
     * Opóźnia wszystkie zdarzenia
     */
    public void delayAll(Zdarzenie e) {
        if (!eventsForAll) {
            return;
        }
        // Clears the remind flag and sets the delayed mark on every event in the remind sets, and
        // sets the delayed mark on e. Each set is copied before the loop, so a removal from it
        // while the loop runs does not break the iteration.
        synchronized (this) {
            delayAllInProgress = true;
            e.setDelayed(true);
            for (TreeSet<Zdarzenie> set : remindCounterByType.values()) {
                for (Zdarzenie z : new HashSet<>(set)) {
                    z.setToRemind(false);
                    z.setDelayed(true);
                }
            }
        }
        delayAllInProgress = false;
        // Queues the same instruction as delay, but with mode "2" and e's index.
        myTask task = new myTask();
        task.setInstruction(80);
        task.setArgv("EVENT_DELAY", "2", "$$" + e.getIndex() + "||##");

        Factory.addTask(task);
    }

    /**
     * Handles an incoming delay message: table[1] is parsed as the event index, and an index
     * missing from indexId is ignored. A non-numeric table[1] throws NumberFormatException.
     */
    private void delay(String[] table) {
        int index = Integer.parseInt(table[1]);
        Zdarzenie event = indexId.get(index);
        if (event != null) {
            event.setToRemind(false);
            event.setDelayed(true);
        }
    }

    /**
     * Handles an incoming delay-all message by delaying the indexed event and then every event
     * still in the remind sets, like the public delayAll but without queuing a task.
     */
    private void delayAll(String[] table) {
        synchronized (this) {
            delayAllInProgress = true;
            int index = Integer.parseInt(table[1]);
            Zdarzenie event = indexId.get(index);
            if (event != null) {
                event.setToRemind(false);
                event.setDelayed(true);
            }

            for (TreeSet<Zdarzenie> set : remindCounterByType.values()) {
                for (Zdarzenie z : new HashSet<>(set)) {
                    z.setToRemind(false);
                    z.setDelayed(true);
                }
            }
        }
        delayAllInProgress = false;
    }

    /**
     * Counts the unhandled events of one kind; a kind never seen returns 0.
     */
    public int getEventsCount(int type) {
        TreeSet<Zdarzenie> c = counterByType.get(type);
        if (c == null) {
            return 0;
        }

        return c.size();
    }

    /**
     * Counts the events of one kind flagged to remind; a kind never seen returns 0.
     */
    public int getEventsCountToRemind(int type) {
        TreeSet<Zdarzenie> c = remindCounterByType.get(type);
        if (c == null) {
            return 0;
        }

        return c.size();
    }

    /**
     * Returns a live filtered view of tree from Guava Collections2.filter, holding the
     * subscriber's kind-1 events. The lock covers only creating the view, not later iteration over
     * it.
     */
    public Collection<Zdarzenie> getAlarms(Subscriber subscriber) {
        synchronized (tree) {
            return Collections2.filter(tree,
                    Predicates.and(
                            new FilterBySubscriberId(subscriber),
                            new FilterByType(1)));
        }

    }

    /**
     * Iterables.find throws NoSuchElementException when nothing matches, which maps to false; a
     * match yields true.
     */
    public boolean hasActiveTroubles(Subscriber subscriber) {
        synchronized (tree) {
            Predicate<Zdarzenie> p = Predicates.and(
                    new FilterBySubscriberId(subscriber),
                    new FilterByType(4),
                    new FilterActiveTrouble());
            try {
                return Iterables.find(tree, p) != null;
            } catch (NoSuchElementException ex) {
                return false;
            }
        }
    }

    /**
     * Runs the same search for an unhandled kind-1 event; the next two methods do it for kinds 4
     * and 40.
     */
    public boolean hasAlarmForHandle(Subscriber subscriber) {
        synchronized (tree) {
            Predicate<Zdarzenie> p = Predicates.and(
                    new FilterBySubscriberId(subscriber),
                    new FilterByType(1),
                    new FilterToHandle()
            );
            try {
                return Iterables.find(tree, p) != null;
            } catch (NoSuchElementException ex) {
                return false;
            }
        }
    }

    public boolean hasTroublesToHandle(Subscriber subscriber) {
        synchronized (tree) {
            Predicate<Zdarzenie> p = Predicates.and(
                    new FilterBySubscriberId(subscriber),
                    new FilterByType(4),
                    new FilterToHandle()
            );
            try {
                return Iterables.find(tree, p) != null;
            } catch (NoSuchElementException ex) {
                return false;
            }
        }
    }

    public boolean hasArmsToHandle(Subscriber subscriber) {
        synchronized (tree) {
            Predicate<Zdarzenie> p = Predicates.and(
                    new FilterBySubscriberId(subscriber),
                    new FilterByType(40),
                    new FilterToHandle()
            );
            try {
                return Iterables.find(tree, p) != null;
            } catch (NoSuchElementException ex) {
                return false;
            }
        }
    }

    /**
     * Returns a live view of the subscriber's kind-4 events; getArms does the same for kind 40.
     */
    public Collection<Zdarzenie> getTroubles(Subscriber subscriber) {
        synchronized (tree) {
            return Collections2.filter(tree,
                    Predicates.and(
                            new FilterBySubscriberId(subscriber),
                            new FilterByType(4)));
        }
    }

    public Collection<Zdarzenie> getArms(Subscriber subscriber) {
        synchronized (tree) {
            return Collections2.filter(tree,
                    Predicates.and(
                            new FilterBySubscriberId(subscriber),
                            new FilterByType(40)));
        }
    }

    /**
     * Returns the first event in tree order that is flagged to remind and not handled, so the
     * lowest priority number wins. It returns null when no event matches or while
     * delayAllInProgress is set.
     */
    public Zdarzenie getToServe() {
        synchronized (this) {
            if (delayAllInProgress) {
                return null;
            }

            Predicate<Zdarzenie> p = Predicates.and(new FilterToRemind(), new FilterToHandle());
            try {
                return Iterables.find(tree, p);
            } catch (NoSuchElementException ex) {
                return null;
            }
        }
    }

    /**
     * With eventsForAll set, every event counts. Otherwise only events whose whoServe equals the
     * current user's name count.
     */
    public static boolean isForUser(Zdarzenie event) {
        if (eventsForAll) {
            return true;
        }

        return event.getWhoServe()
                .equals(Factory.getUser().getName());
    }

    /**
     * Returns false for any method code other than the three CreateEvent constants, leaving that
     * message unhandled here.
     */
    @Override
    public boolean messageCreate(int method, String[] table) {
        boolean ret = true;
        switch (method) {
            case EventsStorage.CreateEvent:
                createEvent(table);
                break;
            case EventsStorage.CreateEventDelay:
                delay(table);
                break;
            case EventsStorage.CreateEventDelayAll:
                delayAll(table);
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Payload for listeners. The type starts as TYPE_VOID, and addEvent sets it directly through
     * the private field.
     */
    public static class WasChangedEvent {

        public static final int TYPE_VOID = 0;
        public static final int TYPE_ADD = 1;
        public static final int TYPE_UPDATE = 2;
        public static final int TYPE_REMOVE = 3;

        private final Zdarzenie event;
        private int type = TYPE_VOID;

        public WasChangedEvent(Zdarzenie event) {
            this.event = event;
        }

        public WasChangedEvent(Zdarzenie event, int type) {
            this.event = event;
            this.type = type;
        }

        public Zdarzenie getEvent() {
            return event;
        }

        public int getType() {
            return type;
        }

    }

    private static class FilterByType implements Predicate<Zdarzenie> {

        private final int type;

        public FilterByType(int type) {
            this.type = type;
        }

        @Override
        public boolean apply(Zdarzenie input) {
            return input.getKind_0() == type;
        }

    }

    /**
     * A null subscriber yields id 0, so the filter then matches events whose subscriber id is 0.
     */
    private static class FilterBySubscriberId implements Predicate<Zdarzenie> {

        private final int subscriberId;

        public FilterBySubscriberId(Subscriber subscriber) {
            if (subscriber != null) {
                this.subscriberId = subscriber.getId();
            } else {
                this.subscriberId = 0;
            }
        }

        public FilterBySubscriberId(int subscriberId) {
            this.subscriberId = subscriberId;
        }

        @Override
        public boolean apply(Zdarzenie input) {
            return input.getSubId() == subscriberId;
        }
    }

    private static class FilterToHandle implements Predicate<Zdarzenie> {

        public FilterToHandle() {
        }

        @Override
        public boolean apply(Zdarzenie input) {
            return !input.isHandled();
        }

    }

    private static class FilterActiveTrouble implements Predicate<Zdarzenie> {

        public FilterActiveTrouble() {
        }

        @Override
        public boolean apply(Zdarzenie input) {
            return input.isActiveTrouble();
        }

    }

    private static class FilterToRemind implements Predicate<Zdarzenie> {

        @Override
        public boolean apply(Zdarzenie input) {
            return input.isToRemind();
        }

    }

    public interface Listener {

        public void eventWasChanged(WasChangedEvent e);
    }

    /**
     * The byte-array, vector, refresh and internal message forms are not handled here and each
     * returns false.
     */
    @Override
    public boolean messageCreate(int method, byte[] byteData, Object arg) {
        return false;
    }

    @Override
    public boolean messageCreate(int method, Vector byteVector) {
        return false;
    }

    @Override
    public boolean messageRefresh(int method, boolean refresh) {
        return false;
    }

    @Override
    public boolean messageInternal(int method, Object[] params) {
        return false;
    }
}
