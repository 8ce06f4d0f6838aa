package Java;

/**
 * Obiekt, który umie utworzyć swoją kopię (np. identyfikator kopiowany do innego abonenta).
 */
public interface Copyable {

    Object copy();
}
