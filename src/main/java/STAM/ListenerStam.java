package STAM;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receiver of a task's result rows: message is called once for each row.
 */
public abstract class ListenerStam {

    public abstract boolean message(int method, DbRowResult row);

    /**
     * Builds one object T per row through the constructor T(DbRowResult).
     */
    public static class Obj<T> extends ListenerStam {

        private final Constructor<T> constructor;
        private final ArrayList<T> result = new ArrayList<T>();

        public Obj(Class<T> c) {
            try {
                constructor = c.getDeclaredConstructor(DbRowResult.class);
                constructor.setAccessible(true);
            } catch (NoSuchMethodException ex) {
                throw new IllegalArgumentException(c.getName() + " has no DbRowResult constructor", ex);
            }
        }

        @Override
        public boolean message(int method, DbRowResult row) {
            try {
                result.add(constructor.newInstance(row));
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException ex) {
                Logger.getLogger(ListenerStam.class.getName()).log(Level.SEVERE, null, ex);
            }
            return true;
        }

        public ArrayList<T> getResult() {
            return result;
        }

        public T getFirst() {
            return result.isEmpty() ? null : result.get(0);
        }
    }

    /**
     * The first column of the first row as a number; -1 when there is no row or no value.
     */
    public static class IntegerImpl extends ListenerStam {

        private int value = -1;
        private boolean first = true;

        @Override
        public boolean message(int method, DbRowResult row) {
            if (first) {
                first = false;
                if (!row.isNull()) {
                    value = row.parseInteger();
                }
            }
            return true;
        }

        public int getValue() {
            return value;
        }
    }
}
