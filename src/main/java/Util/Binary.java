package Util;

/**
 * Wartość całkowita czytana jako zbiór bitów (maski opcji, statusy odbiorców notatek).
 */
public class Binary {

    private final int value;

    public Binary(int value) {
        this.value = value;
    }

    /**
     * Czy wszystkie bity maski są ustawione, np. new Binary(6).is(4) daje true, is(1) false.
     */
    public boolean is(int mask) {
        return (value & mask) == mask;
    }
}
