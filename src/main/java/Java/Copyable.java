package Java;

/**
 * An object that can make a copy of itself (e.g. an identifier copied to another subscriber).
 */
public interface Copyable {

    /**
     * Returns Object, so callers cast the result to the type they need.
     */
    Object copy();
}
