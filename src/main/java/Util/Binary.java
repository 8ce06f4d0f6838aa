package Util;

/**
 * An integer value read as a set of bits (option masks, the statuses of note receivers).
 */
public class Binary {

    private final int value;

    public Binary(int value) {
        this.value = value;
    }

    /**
     * Whether all bits of the mask are set, e.g. new Binary(6).is(4) gives true, is(1) false.
     */
    public boolean is(int mask) {
        // A zero mask always gives true; a mask with several bits needs every one of them set.
        return (value & mask) == mask;
    }
}
