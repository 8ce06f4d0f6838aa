package Java;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Properties stored (store, storeToXML) in the alphabetical order of their keys, so that the
 * settings file can be read and compared.
 */
public class SortedProperties extends java.util.Properties {

    @Override
    public synchronized Enumeration<Object> keys() {
        // TreeMap sorts by natural order, so every key must be comparable with the others (all
        // Strings).
        return Collections.enumeration(new TreeMap<Object, Object>(this).keySet());
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        // Sorting by String.valueOf works for any key type; keys with the same text form collapse
        // into one entry.
        TreeMap<Object, Object> sorted = new TreeMap<>(Comparator.comparing(String::valueOf));
        synchronized (this) {
            for (Map.Entry<Object, Object> e : super.entrySet()) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        // The returned set is a sorted copy, so changing it leaves these properties unchanged.
        return Collections.synchronizedSet(new LinkedHashSet<>(sorted.entrySet()));
    }
}
