/*
 * Wraps the column values of one result row and reads them through a cursor that each parse call
 * advances by one. Callers must therefore read in the query's column order. Values are Strings or
 * byte arrays, and bytes are decoded as ISO-8859-1. Missing or null columns read as empty text, 0,
 * false or an empty array.
 */
package STAM;

import java.nio.charset.StandardCharsets;

/**
 * One row of a query result; successive parse* calls read successive columns in the query's order.
 */
public class DbRowResult {

    private final Object[] values;
    private int position;

    public DbRowResult(Object[] values) {
        this.values = values;
    }

    /**
     * Unlike parseString, this does not advance past the end.
     */
    private Object next() {
        return position < values.length ? values[position++] : null;
    }

    public boolean isNull() {
        return position >= values.length || values[position] == null;
    }

    /**
     * Passes over a column without reading it, as User2Area does for id and user_id.
     */
    public void skip() {
        position++;
    }

    public int size() {
        return values.length;
    }

    public int getPosition() {
        return position;
    }

    public Object get(int i) {
        return values[i];
    }

    public String getString(int i) {
        Object v = values[i];
        return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.ISO_8859_1) : (String) v;
    }

    public String parseString() {
        // Past the end this yields "", but position still grows.
        String s = position < values.length ? getString(position) : null;
        position++;
        return s == null ? "" : s;
    }

    public int parseInteger() {
        // The cast keeps the low 32 bits, so 4294967297 reads as 1.
        return (int) parseLong();
    }

    public long parseLong() {
        String s = parseString().trim();
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException ex) {
            // A decimal such as "12.7" falls back to Double and is truncated toward zero to 12.
            return (long) Double.parseDouble(s);
        }
    }

    public double parseDouble() {
        String s = parseString().trim();
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    public boolean parseBoolean() {
        String s = parseString().trim();
        if (s.equalsIgnoreCase("true")) {
            return true;
        }
        try {
            // Any nonzero number is true, e.g. "1" or "0.5"; "false", empty text and other words
            // are false.
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public byte[] parseBytes() {
        Object v = next();
        if (v == null) {
            return new byte[0];
        }
        return v instanceof byte[] ? (byte[]) v : ((String) v).getBytes(StandardCharsets.ISO_8859_1);
    }
}
