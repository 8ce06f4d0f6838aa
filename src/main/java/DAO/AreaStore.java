package DAO;

import STAM.BaseObject.Area;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The areas read once from the database and kept by id.
 */
public class AreaStore {

    private static AreaStore instance;
    private final LinkedHashMap<Integer, Area> areas = new LinkedHashMap<>();
    /**
     * This holds the ids that already caused an extra reload. refresh never clears it, so each
     * such id reloads at most once.
     */
    private final HashSet<Integer> missed = new HashSet<>();
    private boolean loaded = false;

    public static synchronized AreaStore getDefault() {
        if (instance == null) {
            instance = new AreaStore();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public synchronized void refresh() {
        areas.clear();
        for (Area a : new AreaDAO().list()) {
            areas.put(a.getId(), a);
        }
        loaded = true;
    }

    /**
     * The area of the id; an id not known yet reads the areas again (once for each such id).
     */
    public synchronized Area findById(int id) {
        if (!loaded) {
            refresh();
        }
        Area a = areas.get(id);
        // Id 0 never causes a reload. A missing id reloads only the first time, so repeated
        // lookups of a removed area do not query the database again.
        if (a == null && id != 0 && missed.add(id)) {
            refresh();
            a = areas.get(id);
        }
        return a;
    }

    public synchronized Collection<Area> values() {
        if (!loaded) {
            refresh();
        }
        // This is a copy, so the caller can iterate it without holding the lock.
        return new ArrayList<>(areas.values());
    }

    /**
     * The first area (lowest id), or null without areas.
     */
    public synchronized Area getDefaultArea() {
        Collection<Area> all = values();
        // The LinkedHashMap keeps the order of AreaDAO.list, which is sorted by id, so the first
        // value has the lowest id.
        return all.isEmpty() ? null : all.iterator().next();
    }
}
