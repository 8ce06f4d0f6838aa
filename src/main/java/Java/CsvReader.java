/*
 * Turns colours, points, dimensions and string-keyed maps into one CSV text line and back, for
 * storing settings as text. parse and format do the quoting. The private ints pair builds
 * fixed-count integer lists on top of them, and toText and fromText pick a converter by value
 * class, so map values reuse the same converters. The readers return null for text of the wrong
 * shape, but an unsupported map value class throws IllegalArgumentException.
 */
package Java;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts setting values to a CSV line and back: fields separated by commas, a field with a
 * comma or a quote in quotes, a quote doubled. Color "r,g,b,a", point "x,y",
 * dimension "w,h", map "key,value,key,value..." (value as a CSV field). A null or
 * invalid text gives null.
 */
public class CsvReader {

    /** The fields of one CSV line. */
    public List<String> parse(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        boolean quoted = false;
        // A small state machine: inside quotes a comma is kept as text and a doubled quote is one
        // quote; outside, a quote starts quoting anywhere in the field, e.g. a,"b,c",d gives [a,
        // b,c, d].
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    b.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    b.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(b.toString());
                b.setLength(0);
            } else {
                b.append(c);
            }
        }
        // The last field is added after the loop, so an empty line gives one empty field and a
        // trailing comma gives a trailing empty field: "1,2," gives [1, 2, ""].
        fields.add(b.toString());
        return fields;
    }

    /** A CSV line made of the fields. */
    public String format(List<String> fields) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            String f = fields.get(i);
            if (i > 0) {
                b.append(',');
            }
            // Only fields holding a comma, quote or newline are quoted, with inner quotes doubled:
            // say "x" becomes "say ""x""", which parse turns back into say "x".
            if (f.contains(",") || f.contains("\"") || f.contains("\n")) {
                b.append('"').append(f.replace("\"", "\"\"")).append('"');
            } else {
                b.append(f);
            }
        }
        return b.toString();
    }

    private int[] ints(String s, int count) {
        if (s == null) {
            return null;
        }
        List<String> f = parse(s);
        // A wrong field count gives null, e.g. "1,2,3" read as a point.
        if (f.size() != count) {
            return null;
        }
        int[] r = new int[count];
        try {
            for (int i = 0; i < count; i++) {
                // Each field is trimmed, so "10, 20" reads as 10 and 20.
                r[i] = Integer.parseInt(f.get(i).trim());
            }
        } catch (NumberFormatException ex) {
            return null;
        }
        return r;
    }

    private String ints(int... v) {
        List<String> f = new ArrayList<>();
        for (int i : v) {
            f.add(Integer.toString(i));
        }
        return format(f);
    }

    public String convert(Color c) {
        return c == null ? null : ints(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
    }

    public Color convertToColor(String s) {
        int[] v = ints(s, 4);
        try {
            // Color's constructor rejects components outside 0..255, so e.g. "300,0,0,255" gives
            // null here instead of an exception.
            return v == null ? null : new Color(v[0], v[1], v[2], v[3]);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public String convert(Point p) {
        return p == null ? null : ints(p.x, p.y);
    }

    public Point convertToPoint(String s) {
        int[] v = ints(s, 2);
        return v == null ? null : new Point(v[0], v[1]);
    }

    public String convert(Dimension d) {
        return d == null ? null : ints(d.width, d.height);
    }

    public Dimension convertToDimension(String s) {
        int[] v = ints(s, 2);
        return v == null ? null : new Dimension(v[0], v[1]);
    }

    private String toText(Object value) {
        if (value instanceof Color) {
            return convert((Color) value);
        }
        if (value instanceof Point) {
            return convert((Point) value);
        }
        if (value instanceof Dimension) {
            return convert((Dimension) value);
        }
        // Other values use String.valueOf, so a null value is written as the text "null".
        return String.valueOf(value);
    }

    private Object fromText(String s, Class<?> c) {
        if (c == Color.class) {
            return convertToColor(s);
        }
        if (c == Point.class) {
            return convertToPoint(s);
        }
        if (c == Dimension.class) {
            return convertToDimension(s);
        }
        if (c == Integer.class) {
            try {
                return Integer.valueOf(s.trim());
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        if (c == Boolean.class) {
            // Boolean.valueOf gives false for any text but "true" in any letter case, so a
            // malformed boolean is stored as false, never skipped.
            return Boolean.valueOf(s.trim());
        }
        if (c == String.class) {
            return s;
        }
        throw new IllegalArgumentException("Nieobsługiwany typ " + c.getName());
    }

    public <T> String convert(Map<String, T> map, Class<T> c) {
        if (map == null) {
            return null;
        }
        List<String> f = new ArrayList<>();
        for (Map.Entry<String, T> e : map.entrySet()) {
            f.add(e.getKey());
            f.add(toText(e.getValue()));
        }
        return format(f);
    }

    /** Pairs with an invalid value are skipped; an odd number of fields gives null. */
    public <T> Map<String, T> convertToMap(String s, Class<T> c) {
        if (s == null) {
            return null;
        }
        Map<String, T> map = new LinkedHashMap<>();
        // An empty text must be handled here, because parse would give one empty field, an odd
        // count, and so null.
        if (s.isEmpty()) {
            return map;
        }
        List<String> f = parse(s);
        if (f.size() % 2 != 0) {
            return null;
        }
        for (int i = 0; i < f.size(); i += 2) {
            // Keys are taken as they are; a repeated key overwrites the earlier value but keeps
            // its first position in the LinkedHashMap.
            Object v = fromText(f.get(i + 1), c);
            if (v != null) {
                map.put(f.get(i), c.cast(v));
            }
        }
        return map;
    }
}
