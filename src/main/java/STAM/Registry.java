package STAM;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named implementation classes: a key is registered with a class, and get creates an instance of
 * the registered class (or of the given default type) through the constructor whose parameter
 * types and arguments are given as pairs (Class, value, Class, value...).
 */
public final class Registry {

    private static final Registry instance = new Registry();
    private final ConcurrentHashMap<String, Class<?>> classes = new ConcurrentHashMap<>();

    public static Registry getInstance() {
        return instance;
    }

    private Registry() {
    }

    public void register(String key, Class<?> c) {
        classes.put(key, c);
    }

    public <T> T get(String key, Class<T> type, Object... typesAndArgs) {
        Class<?> c = classes.getOrDefault(key, type);
        Class<?>[] types = new Class<?>[typesAndArgs.length / 2];
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = (Class<?>) typesAndArgs[2 * i];
            args[i] = typesAndArgs[2 * i + 1];
        }
        try {
            Constructor<?> k = c.getConstructor(types);
            return type.cast(k.newInstance(args));
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof RuntimeException) {
                throw (RuntimeException) ex.getCause();
            }
            throw new IllegalStateException(key, ex.getCause());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(key + ": " + c.getName(), ex);
        }
    }
}
