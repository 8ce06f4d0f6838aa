package STAM.BaseObject;

import STAM.DbRowResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The objects of one kind that belong to a parent (a subscriber, an identifier...). They are read
 * through the loader the first time they are asked for, and again after {@link #setDirty()}.
 * add/update/remove change only this copy, after the DAO stored the change. Listeners hear every
 * change.
 */
public class DbObjects<T extends DBObject> implements Iterable<T> {

    public interface CollectionListener<T> {

        void add(DbObjects source, T newObject);

        void update(DbObjects source, T oldObject, T newObject);

        void remove(DbObjects source, T oldObject);

        void clear(DbObjects source);

        void addAll(DbObjects source, Collection<T> newValues);

        void dirty(DbObjects source);
    }

    /**
     * Guarded by this. It is read or changed only inside synchronized blocks, and callers get
     * copies of it, never this list.
     */
    private final ArrayList<T> values = new ArrayList<>();
    /**
     * Listeners are called outside the lock. A copy-on-write list lets a listener add or remove
     * listeners while a notification loop is running over it.
     */
    private final CopyOnWriteArrayList<CollectionListener<T>> listeners = new CopyOnWriteArrayList<>();
    private final Supplier<? extends Collection<T>> loader;
    /**
     * False until the first replace or clear. setDirty sets it back to false.
     */
    private boolean loaded = false;
    /** Counts the changes, so that a read that a change overtook is made again. */
    private int changes = 0;

    /**
     * @param type the element class; it must be buildable from a row, T(DbRowResult)
     * @param loader reads the elements from the database
     */
    public DbObjects(Class<T> type, Supplier<? extends Collection<T>> loader) throws NoSuchMethodException {
        // The constructor is looked up only to fail early with NoSuchMethodException when T cannot
        // be built from a row. The result is discarded.
        type.getConstructor(DbRowResult.class);
        this.loader = loader;
    }

    /**
     * For subclasses that read their elements in {@link #load()}.
     */
    protected DbObjects(Class<T> type) throws NoSuchMethodException {
        // The loader stays null, so a subclass using this constructor must override load().
        this(type, null);
    }

    /**
     * Reads the elements from the database.
     */
    protected Collection<T> load() {
        return loader.get();
    }

    public void addCollectionListener(CollectionListener<T> l) {
        listeners.add(l);
    }

    public void removeCollectionListener(CollectionListener<T> l) {
        listeners.remove(l);
    }

    /**
     * Reads the elements again when they were never read or were marked dirty.
     */
    public void refreshIfNeeded() {
        boolean load;
        synchronized (this) {
            // Only the flag is read under the lock; the database read runs unlocked. Two threads
            // may both refresh. The later replace then sees a changed counter and reads again.
            load = !loaded;
        }
        if (load) {
            refresh();
        }
    }

    /**
     * Reads the elements from the database and replaces the held ones.
     */
    public void refresh() {
        boolean replaced;
        do {
            int seen;
            synchronized (this) {
                // The counter is taken before reading. Any add, update, remove, clear or setDirty
                // during the read makes replace reject the stale result.
                seen = changes;
            }
            Collection<T> read;
            try {
                read = load();
            } catch (RuntimeException ex) {
                Logger.getLogger(DbObjects.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                // On failure the held elements and the loaded flag stay as they were. A collection
                // never read stays empty and is tried again on the next access.
                return;
            }
            // The loop repeats for as long as changes keep arriving while a read is in progress.
            replaced = replace(read, true, seen);
        } while (!replaced);
    }

    /**
     * Replaces the held elements with the given ones (already read, for example by a bulk query).
     */
    public void setValues(Collection<T> newValues) {
        // Unchecked, so the values are always stored; seen is ignored.
        replace(newValues, false, 0);
    }

    /**
     * Replaces the held elements, unless (when checked) a change came after the read that saw seen.
     */
    private boolean replace(Collection<T> newValues, boolean checked, int seen) {
        // The copy is made before locking, so the caller's collection is never iterated under the
        // lock and later changes to it do not reach here.
        ArrayList<T> copy = new ArrayList<>(newValues);
        synchronized (this) {
            if (checked && seen != changes) {
                return false;
            }
            values.clear();
            values.addAll(copy);
            loaded = true;
            // A replace counts as a change too, so a refresh that started earlier retries instead
            // of overwriting these values.
            changes++;
        }
        for (CollectionListener<T> l : listeners) {
            // Every listener gets the same copy list.
            l.addAll(this, copy);
        }
        return true;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Marks the elements out of date; the next read loads them again.
     */
    public void setDirty() {
        synchronized (this) {
            loaded = false;
            // This makes a refresh already in progress discard its read.
            changes++;
        }
        for (CollectionListener<T> l : listeners) {
            l.dirty(this);
        }
    }

    /**
     * A snapshot of the elements, read first if needed.
     */
    public Collection<T> values() {
        refreshIfNeeded();
        synchronized (this) {
            // The copy is made under the lock and wrapped read-only, so callers can iterate it
            // while others change the collection.
            return Collections.unmodifiableList(new ArrayList<>(values));
        }
    }

    @Override
    public Iterator<T> iterator() {
        return values().iterator();
    }

    public boolean isEmpty() {
        return values().isEmpty();
    }

    public int size() {
        return values().size();
    }

    /**
     * Adds the (stored) object; a collection not read yet is read instead, which brings it.
     */
    public void add(T o) {
        if (!isLoaded()) {
            // The object is not added locally. The read brings the stored state, which already
            // holds it, so listeners hear addAll rather than add. If the read fails, nothing is
            // added.
            refresh();
            return;
        }
        synchronized (this) {
            values.add(o);
            changes++;
        }
        for (CollectionListener<T> l : listeners) {
            l.add(this, o);
        }
    }

    /**
     * Puts n in the place of o (or at the end when o is not held); a collection not read yet is
     * read instead.
     */
    public void update(T o, T n) {
        if (!isLoaded()) {
            refresh();
            return;
        }
        synchronized (this) {
            int i = indexOf(o);
            if (i < 0) {
                // When o is not held, n is appended and listeners still hear update(o, n).
                values.add(n);
            } else {
                values.set(i, n);
            }
            changes++;
        }
        for (CollectionListener<T> l : listeners) {
            l.update(this, o, n);
        }
    }

    /**
     * Removes the object; a collection not read yet is read instead.
     */
    public void remove(T o) {
        if (!isLoaded()) {
            refresh();
            return;
        }
        boolean removed;
        synchronized (this) {
            int i = indexOf(o);
            // When nothing matched, no change is counted and no listener is told.
            removed = i >= 0;
            if (removed) {
                values.remove(i);
                changes++;
            }
        }
        if (removed) {
            for (CollectionListener<T> l : listeners) {
                l.remove(this, o);
            }
        }
    }

    /**
     * Empties the collection; it stays read, so nothing is loaded again until setDirty.
     */
    public void clear() {
        synchronized (this) {
            values.clear();
            // Marked read, so values() returns the empty list instead of loading.
            loaded = true;
            changes++;
        }
        for (CollectionListener<T> l : listeners) {
            l.clear(this);
        }
    }

    /**
     * The same object first, then an equal one.
     */
    private int indexOf(T o) {
        // Identity is checked first, so of two equal elements the exact instance passed is the one
        // replaced or removed. equals is used only as a fallback.
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) == o) {
                return i;
            }
        }
        return values.indexOf(o);
    }
}
