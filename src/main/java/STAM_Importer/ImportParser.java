package STAM_Importer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Conversion of the old program's texts (DOS, Mazovia code page) to UTF-8.
 */
public final class ImportParser {

    /** The codes of the Polish letters of the Mazovia page and their characters; other bytes as in CP437. */
    private static final int[] CODES = {0x86, 0x8D, 0x8F, 0x90, 0x91, 0x92, 0x95, 0x98, 0x9C,
        0x9E, 0xA0, 0xA1, 0xA2, 0xA3, 0xA4, 0xA5, 0xA6, 0xA7};
    private static final String LETTERS = "ąćĄĘęłĆŚŁśŹŻóÓńŃźż";

    private ImportParser() {
    }

    /**
     * Bytes of a text in the Mazovia page to UTF-8 bytes, e.g. {0x92, 0xA2, 0x86} gives "łóą".
     */
    public static byte[] convertMazovia(byte[] data) {
        // If the runtime lacks IBM437, ISO-8859-1 still gives one char per byte, but the high
        // bytes outside CODES then come out as Latin-1 characters.
        Charset cp437 = Charset.isSupported("IBM437") ? Charset.forName("IBM437") : StandardCharsets.ISO_8859_1;
        char[] chars = new String(data, cp437).toCharArray();
        // Both charsets decode one byte to one char, so chars[i] belongs to data[i]; the second
        // bound keeps the index inside chars.
        for (int i = 0; i < data.length && i < chars.length; i++) {
            int b = data[i] & 0xFF;
            for (int k = 0; k < CODES.length; k++) {
                // CODES[k] pairs with LETTERS.charAt(k) by position, so both must keep the same
                // length and order.
                if (CODES[k] == b) {
                    chars[i] = LETTERS.charAt(k);
                    break;
                }
            }
        }
        return new String(chars).getBytes(StandardCharsets.UTF_8);
    }
}
