package STAM;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Calendar of the program: text form "yyyy-MM-dd HH:mm:ss" (as stored in the database).
 */
public class Calendar extends java.util.GregorianCalendar {

    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Longer patterns come first: parse may stop before the end of the text, so "yyyy-MM-dd" would
     * accept "2024-01-05 10:30" and drop the time.
     */
    private static final String[] PARSE_FORMATS = {FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss"};

    /** Now. */
    public Calendar() {
        super();
    }

    public Calendar(long millis) {
        super();
        setTimeInMillis(millis);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (also without seconds, the date alone or the time "HH:mm:ss"
     * alone); text that fits none gives IllegalArgumentException.
     */
    public Calendar(String text) {
        super();
        // null is treated as empty text, which fits no pattern and throws.
        String t = text == null ? "" : text.trim();
        for (String f : PARSE_FORMATS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f);
                // Non-lenient parsing rejects values out of range, such as month 13, instead of
                // rolling them over.
                sdf.setLenient(false);
                // With "HH:mm:ss" alone, the date comes out as 1970-01-01.
                setTime(sdf.parse(t));
                return;
            } catch (ParseException ex) {
            }
        }
        throw new IllegalArgumentException("Bad date: " + text);
    }

    public String toString(String format) {
        return new SimpleDateFormat(format).format(getTime());
    }

    @Override
    public String toString() {
        return toString(FORMAT);
    }

    /** The time from other to this. */
    public Diff diff(java.util.Calendar other) {
        // Positive when this calendar is later than other.
        return new Diff(getTimeInMillis() - other.getTimeInMillis());
    }

    /** "[d dni ]HH:mm:ss" of a duration in milliseconds (a negative one counts as 0). */
    public static String toDiffString(long millis) {
        // Example: 90061000 ms gives 90061 s, which is 1 day and 3661 s, so the result is "1 d
        // 01:01:01".
        long s = Math.max(0, millis) / 1000;
        long days = s / 86400;
        String hms = String.format("%02d:%02d:%02d", (s / 3600) % 24, (s / 60) % 60, s % 60);
        return days > 0 ? days + " d " + hms : hms;
    }

    public static class Diff {
        private final long millis;

        public Diff(long millis) {
            this.millis = millis;
        }

        public String toDiffString() {
            return Calendar.toDiffString(millis);
        }
    }
}
