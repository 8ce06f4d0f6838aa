package Util;

import java.util.Objects;

/**
 * A combo box entry: the shown text and the object it stands for. Entries with the same object
 * are equal, so a combo box selects the entry of a value.
 */
public class ObjectComboBox<T> {

    private final int level;
    private final String text;
    private final T object;

    /** level: indentation of the text (0 = none). */
    public ObjectComboBox(int level, String text, T object) {
        this.level = level;
        this.text = text;
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    @Override
    public boolean equals(Object o) {
        // Text and level take no part, and two entries with null objects are equal.
        return o instanceof ObjectComboBox && Objects.equals(object, ((ObjectComboBox<?>) o).object);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(object);
    }

    @Override
    public String toString() {
        // Two spaces per level; a negative level counts as 0.
        return "  ".repeat(Math.max(0, level)) + text;
    }
}
