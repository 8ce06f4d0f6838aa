package DAO;

import STAM.BaseObject.Area;
import STAM.BaseObject.DbObjects;
import STAM.BaseObject.Definition;
import STAM.BaseObject.Ethm;
import STAM.BaseObject.GuardXFile;
import STAM.BaseObject.Gsm;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Subscriber2Area;
import STAM.BaseObject.TableTest;
import STAM.BaseObject.ViverDevice;
import STAM.Factory;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The subscribers the operator may see, with their identifiers, read in bulk at login
 * (macroGetAll). Listeners hear (on the event thread): "initialized", "newSubscriber",
 * "updateSubscriber" (old, new), "removeSubscriber" (new = the removed one), "newIdentifier" (an
 * identifier added or changed) and "removeIdentifier"; the source is the store.
 */
public class StoreSubscriber {

    private static final Logger logger = Logger.getLogger(StoreSubscriber.class.getName());
    private static StoreSubscriber instance;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final LinkedHashMap<Integer, Subscriber> subscribers = new LinkedHashMap<>();
    /**
     * This maps identifier number to identifier over the subscribers not in the trash. Null means
     * out of date, and findIdentifier rebuilds it. It is guarded by this.
     */
    private HashMap<Integer, Identifier> identIndex;
    /**
     * The pattern (id 0) is kept apart from subscribers, so getAll never lists it.
     */
    private Subscriber pattern;
    /**
     * volatile, because isInitialized reads it without the lock.
     */
    private volatile boolean initialized = false;
    /**
     * A single daemon thread runs the reloads one at a time and does not keep the program alive.
     */
    private final ScheduledExecutorService reloader = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "StoreSubscriber reload");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> reload;
    /** Counts the changes, so that a reading of all subscribers that a change overtook is made again. */
    private int changes = 0;
    /** Marks the identifier index out of date on any change of a subscriber's identifiers. */
    private final DbObjects.CollectionListener<Identifier> identifiersListener = new DbObjects.CollectionListener<Identifier>() {
        @Override
        public void add(DbObjects source, Identifier newObject) {
            dropIndex();
        }

        @Override
        public void update(DbObjects source, Identifier oldObject, Identifier newObject) {
            dropIndex();
        }

        @Override
        public void remove(DbObjects source, Identifier oldObject) {
            dropIndex();
        }

        @Override
        public void clear(DbObjects source) {
            dropIndex();
        }

        @Override
        public void addAll(DbObjects source, Collection<Identifier> newValues) {
            dropIndex();
        }

        @Override
        public void dirty(DbObjects source) {
            dropIndex();
        }
    };

    public static synchronized StoreSubscriber getDefault() {
        if (instance == null) {
            instance = new StoreSubscriber();
        }
        return instance;
    }

    /**
     * Empties the default store at logout. The store itself stays, with the windows listening to it (Dokument builds the
     * next FrameSub before it calls this), and macroGetAll fills it again at the next login.
     */
    public static synchronized void destroy() {
        // Removing the listeners stops the old subscribers' identifier lists from reaching this
        // store.
        if (instance != null) {
            synchronized (instance) {
                if (instance.reload != null) {
                    // A reload not yet started is dropped; one already running is not interrupted.
                    instance.reload.cancel(false);
                }
                for (Subscriber s : instance.subscribers.values()) {
                    s.getIdentifiers().removeCollectionListener(instance.identifiersListener);
                }
                instance.subscribers.clear();
                instance.pattern = null;
                instance.identIndex = null;
                instance.initialized = false;
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Sends the event to every listener on the event thread, also when old and new are equal.
     */
    private void fire(String prop, Object oldValue, Object newValue) {
        // The listener array is copied at delivery. PropertyChangeSupport.firePropertyChange is
        // bypassed because it drops events whose old and new values are equal and non-null.
        PropertyChangeEvent evt = new PropertyChangeEvent(this, prop, oldValue, newValue);
        Runnable r = () -> {
            for (PropertyChangeListener l : support.getPropertyChangeListeners()) {
                l.propertyChange(evt);
            }
        };
        // On the event thread the listeners run before fire returns; from any other thread the
        // delivery is queued.
        if (EventQueue.isDispatchThread()) {
            r.run();
        } else {
            EventQueue.invokeLater(r);
        }
    }

    private synchronized void dropIndex() {
        identIndex = null;
    }

    /**
     * Reads the operator's subscribers, their areas, identifiers and the identifiers' phones,
     * ETHM modules, tests, Viver devices and partitions, a few queries in all; then "initialized".
     */
    public void macroGetAll() {
        int seen;
        boolean overtaken;
        synchronized (this) {
            // The count before the reading is compared after it to see whether a change came in
            // between.
            seen = changes;
        }
        // The database reads run outside the lock, so the store stays usable while they run.
        ArrayList<Subscriber> list = new SubscriberDAO().list(Factory.getUser());
        LinkedHashMap<Integer, Subscriber> byId = new LinkedHashMap<>();
        for (Subscriber s : list) {
            byId.put(s.getId(), s);
        }
        for (Subscriber2Area a : new Subscriber2AreaDAO().list(byId.keySet())) {
            Subscriber s = byId.get(a.getSubscriberId());
            // Area links of subscribers not in the list are ignored.
            if (s != null) {
                s.setSubscriber2Area(a);
            }
        }
        HashMap<Integer, List<Identifier>> identsBySub = new HashMap<>();
        HashMap<Integer, Identifier> idents = new HashMap<>();
        for (Identifier i : new IdentifierDAO().list(byId.keySet())) {
            // Each identifier's subscriber must be among those read; otherwise s is null and
            // s.getId() below fails.
            Subscriber s = byId.get(i.getSubscriber().getId());
            i.setSubscriber(s);
            identsBySub.computeIfAbsent(s.getId(), k -> new ArrayList<>()).add(i);
            // Keyed by number, so two identifiers with the same number keep the last one.
            idents.put(i.getIdentifier(), i);
        }
        ArrayList<Integer> identAl = new ArrayList<>(idents.keySet());
        HashMap<Integer, List<Gsm>> gsms = group(new GsmDAO().list(GsmDAO.get(identAl)), g -> g.getIdentifier().getIdentifier());
        HashMap<Integer, List<Ethm>> ethms = group(new EthmDAO().list(EthmDAO.get(identAl)), e -> e.getIdentifier().getIdentifier());
        HashMap<Integer, List<TableTest>> tests = group(new TestDAO().list(TestDAO.get(identAl)), TableTest::getIdentifierInt);
        HashMap<Integer, List<ViverDevice>> vivers = group(new VavIndexDAO().list(VavIndexDAO.get(identAl)), v -> v.getIdentifier().getIdentifier());
        // Partitions are read by number and are given their identifier object in the loop below.
        HashMap<Integer, List<Partition>> partitions = group(new PartitionDAO().list(identAl), Partition::getIdentifierInt);
        for (Identifier i : idents.values()) {
            int n = i.getIdentifier();
            // An identifier with no rows gets an empty list rather than keeping its old values.
            i.getGsms().setValues(gsms.getOrDefault(n, List.of()));
            i.getEthms().setValues(ethms.getOrDefault(n, List.of()));
            i.getTests().setValues(tests.getOrDefault(n, List.of()));
            i.getVivers().setValues(vivers.getOrDefault(n, List.of()));
            List<Partition> p = partitions.getOrDefault(n, List.of());
            for (Partition x : p) {
                x.setIdentifier(i);
            }
            i.getPartitions().setValues(p);
        }
        for (Subscriber s : byId.values()) {
            s.getIdentifiers().setValues(identsBySub.getOrDefault(s.getId(), List.of()));
        }
        synchronized (this) {
            overtaken = seen != changes;  // a change came during the reading, which may not hold it
            if (!overtaken) {
                // The replaced subscribers lose the listener, so their later changes no longer
                // drop the index.
                for (Subscriber s : subscribers.values()) {
                    s.getIdentifiers().removeCollectionListener(identifiersListener);
                }
                subscribers.clear();
                // The pattern (id 0) is taken out of the list; it becomes null when the list has
                // none.
                pattern = byId.remove(0);
                for (Subscriber s : byId.values()) {
                    s.getIdentifiers().addCollectionListener(identifiersListener);
                    subscribers.put(s.getId(), s);
                }
                identIndex = null;
            }
        }
        if (overtaken) {
            // The reading starts again from the beginning, and repeats as long as changes keep
            // arriving during it.
            macroGetAll();
            return;
        }
        // This is set and fired only when the reading was taken.
        initialized = true;
        fire("initialized", false, true);
    }

    /**
     * Values keep their order within each group. For example, keys 5, 3, 5 give 5 → [first, third]
     * and 3 → [second].
     */
    private static <T> HashMap<Integer, List<T>> group(Collection<T> values, Function<T, Integer> key) {
        HashMap<Integer, List<T>> map = new HashMap<>();
        for (T v : values) {
            map.computeIfAbsent(key.apply(v), k -> new ArrayList<>()).add(v);
        }
        return map;
    }

    /**
     * Reads what the editor shows besides the list's data: plans, notified persons, shortcuts,
     * SIA-IP accounts, and the identifiers' definitions and GuardX configuration.
     */
    public void macroGetExtraData(Subscriber s) {
        s.getPictures().refresh();
        s.getNotifications().refresh();
        s.getShortcuts().refresh();
        s.getSiaIpAccounts().refresh();
        Collection<Identifier> idents = s.getIdentifiers().values();
        HashMap<Integer, List<Definition>> definitions = group(new DefinitionDAO().list(s.getId()), d -> d.getIdentifier().getIdentifier());
        HashMap<Integer, List<GuardXFile>> files = group(new GuardXFileDAO().selectConfigWithSubscriber(s.getId()), f -> f.getIdentifier().getIdentifier());
        for (Identifier i : idents) {
            // The list is copied because List.of() is immutable and removeIf would throw on it.
            List<Definition> d = new ArrayList<>(definitions.getOrDefault(i.getIdentifier(), List.of()));
            d.removeIf(x -> x.getType() == Definition.TYPE_VAV);
            i.getDefinitions().setValues(d);
            List<GuardXFile> f = files.get(i.getIdentifier());
            // Only the first GuardX file of an identifier is kept; with none, the file is null.
            i.setGuardXFile(f == null ? null : f.get(0));
        }
    }

    /**
     * Reads all subscribers again a moment after the last call (imports call it for each one).
     */
    public synchronized void reloadLater() {
        // Each call pushes the reload back. For example, calls at 0, 300 and 600 ms give one
        // reading, at 1100 ms.
        if (reload != null) {
            reload.cancel(false);
        }
        // macroGetAll runs on the reloader thread, not on the caller's.
        reload = reloader.schedule(this::macroGetAll, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Does the database hold s as it is (an editor may hand over a copy whose save was refused)?
     */
    private static boolean isStored(Subscriber s) {
        Subscriber d = new SubscriberDAO().get(s.getId());
        // Only the fields in storedFields are compared, so a difference elsewhere goes unnoticed.
        return d != null && storedFields(d).equals(storedFields(s));
    }

    private static List<Object> storedFields(Subscriber s) {
        return Arrays.asList(s.getNumber(), s.getName(), s.getAddress(), s.getPhoneNumber(), s.getInfo(), s.getInstaller(), s.getPass(),
                s.getPassTime(), s.getPriority(), s.isEasyHandle(), s.getState(), s.getMapsUrl());
    }

    /**
     * Puts the stored subscriber in the store (one not stored as it is is refused): "newSubscriber" for a new one, "updateSubscriber"
     * otherwise (also when it comes back from the trash); the pattern (id 0) is only kept.
     */
    public void setSubscriber(Subscriber s) {
        // This database read runs before the lock is taken.
        if (s.getId() != 0 && !isStored(s)) {
            logger.log(Level.WARNING, "Not stored, not taken: {0}", s.getId());
            return;
        }
        Subscriber old;
        synchronized (this) {
            // The pattern gets no event and does not count as a change.
            if (s.getId() == 0) {
                pattern = s;
                return;
            }
            old = subscribers.put(s.getId(), s);
            // The replaced object stops reporting identifier changes; when the same object is put
            // again, its listener is not removed.
            if (old != null && old != s) {
                old.getIdentifiers().removeCollectionListener(identifiersListener);
            }
            s.getIdentifiers().setSubscriber(s);
            s.getIdentifiers().addCollectionListener(identifiersListener);
            identIndex = null;
            // Bumping the count makes a running macroGetAll read again, so it cannot overwrite
            // this subscriber with an older copy.
            changes++;
        }
        // old is null only for a subscriber that was not yet in the store.
        if (old == null) {
            fire("newSubscriber", null, s);
        } else {
            fire("updateSubscriber", old, s);
        }
    }

    /**
     * The subscriber went to the trash: it stays here (with its negative number) for the trash view.
     */
    public void removeSubscriber(Subscriber s) {
        synchronized (this) {
            // The subscriber is put back rather than removed, so the trash view finds it here;
            // getAll and findIdentifier skip it by its negative number.
            subscribers.put(s.getId(), s);
            identIndex = null;
            changes++;
        }
        fire("removeSubscriber", null, s);
    }

    /**
     * An identifier was stored, changed ("newIdentifier") or removed ("removeIdentifier"); it gets
     * the store's subscriber object.
     */
    void identifierChanged(String prop, Identifier identifier) {
        Subscriber s;
        synchronized (this) {
            // Only an identifier whose subscriber is in the store gets an event; any other one
            // only counts as a change.
            s = identifier.getSubscriber() == null ? null : subscribers.get(identifier.getSubscriber().getId());
            identIndex = null;
            changes++;
        }
        if (s != null) {
            identifier.setSubscriber(s);
            fire(prop, null, identifier);
        }
    }

    public Finder getFinder() {
        return new Finder(false);
    }

    /**
     * @param trash with the deleted subscribers
     */
    public Finder getFinder(boolean trash) {
        return new Finder(trash);
    }

    public class Finder {

        private final boolean trash;

        private Finder(boolean trash) {
            this.trash = trash;
        }

        /**
         * The subscriber of the id (deleted ones too); 0 gives the pattern.
         */
        public Subscriber findById(int id) {
            synchronized (StoreSubscriber.this) {
                // id 0 gives the pattern, which subscribers never holds.
                return id == 0 ? pattern : subscribers.get(id);
            }
        }

        /**
         * The identifier of the number among the subscribers in the store, or null.
         */
        public Identifier findIdentifier(int ident) {
            HashMap<Integer, Identifier> index;
            ArrayList<Subscriber> all;
            // The values are copied under the lock, and the index is built outside it.
            synchronized (StoreSubscriber.this) {
                index = identIndex;
                all = new ArrayList<>(subscribers.values());
            }
            if (index == null) {
                index = new HashMap<>();
                for (Subscriber s : all) {
                    // Subscribers in the trash (negative number) are left out of the index.
                    if (s.getNumber() >= 0) {
                        for (Identifier i : s.getIdentifiers().values()) {
                            index.put(i.getIdentifier(), i);
                        }
                    }
                }
                // The index is stored so later calls reuse it until a change drops it.
                synchronized (StoreSubscriber.this) {
                    identIndex = index;
                }
            }
            return index.get(ident);
        }

        /**
         * The identifier of the number: from the store, else as stored in the database (with a
         * subscriber holding the id only), or null.
         */
        public Identifier findIdentifierByIdentifier(int ident) {
            Identifier i = findIdentifier(ident);
            // When the store has no such identifier, the database one is returned, including one
            // of a trashed subscriber.
            return i != null ? i : new IdentifierDAO().get(ident);
        }

        /**
         * The subscribers (deleted ones only with the trash) without the pattern.
         */
        public Collection<Subscriber> getAll() {
            ArrayList<Subscriber> result = new ArrayList<>();
            synchronized (StoreSubscriber.this) {
                for (Subscriber s : subscribers.values()) {
                    // A negative number marks a subscriber in the trash.
                    if (trash || s.getNumber() >= 0) {
                        result.add(s);
                    }
                }
            }
            return result;
        }

        /**
         * The subscribers with the text (case ignored) in a field: number, name, address, phone,
         * installer, information, area, an identifier or a GSM number.
         *
         * @throws InterruptedException when the task is interrupted (a newer search started)
         */
        public Collection<Subscriber> findAllByAllField(String filter, Thread task) throws InterruptedException {
            // A null or blank filter matches every subscriber. Locale.ROOT keeps lower-casing the
            // same in every default locale.
            String f = filter == null ? "" : filter.trim().toLowerCase(Locale.ROOT);
            ArrayList<Subscriber> result = new ArrayList<>();
            for (Subscriber s : getAll()) {
                // The check runs once per subscriber, so a newer search stops an older one
                // quickly.
                if (task.isInterrupted()) {
                    throw new InterruptedException();
                }
                if (f.isEmpty() || text(s).contains(f)) {
                    result.add(s);
                }
            }
            return result;
        }

        private String text(Subscriber s) {
            Area area = s.getArea();
            StringBuilder b = new StringBuilder();
            // Joining with newlines means a match cannot span two fields unless the filter holds
            // an inner newline. getArea() must not return null here.
            b.append(s.getNumber()).append('\n').append(s.getName()).append('\n').append(s.getAddress()).append('\n')
                    .append(s.getPhoneNumber()).append('\n').append(s.getInstaller()).append('\n').append(s.getInfo())
                    .append('\n').append(area.getName());
            for (Identifier i : s.getIdentifiers().values()) {
                b.append('\n').append(i.getIdentifierAsString());
                for (Gsm g : i.getGsms().values()) {
                    b.append('\n').append(g.getPhoneNumber());
                }
            }
            return b.toString().toLowerCase(Locale.ROOT);
        }

        /**
         * A new subscriber made from the pattern (or empty), with number -1 and the pattern's area
         * or the default one.
         */
        public Subscriber getPattern() {
            Subscriber p;
            synchronized (StoreSubscriber.this) {
                p = pattern;
            }
            Subscriber s = p == null ? new Subscriber() : new Subscriber(p);
            // Id 0 and number -1 mark the result as a subscriber not yet stored.
            s.setId(0);
            s.setNumber(-1);
            s.setPattern(false);
            s.setSubscriber2Area(null);
            // The pattern's area is used when it still exists, else the default area; with
            // neither, the result has no area.
            Area area = p != null && p.getSubscriber2Area() != null ? AreaStore.getDefault().findById(p.getSubscriber2Area().getAreaId()) : null;
            if (area == null) {
                area = AreaStore.getDefault().getDefaultArea();
            }
            if (area != null) {
                Subscriber2Area a = new Subscriber2Area();
                a.setAreaId(area.getId());
                s.setSubscriber2Area(a);
            }
            return s;
        }
    }
}
