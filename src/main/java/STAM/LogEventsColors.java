package STAM;

import java.awt.Color;
import java.util.TreeMap;

/**
 * Colors of the event log rows, by event class (kind_0 as text, e.g. "1" alarm; setting Log_events_colors).
 */
public final class LogEventsColors {

    private static final LogEventsColors instance = new LogEventsColors();
    private TreeMap<String, Color> colors = new TreeMap<>();

    private LogEventsColors() {
    }

    public static LogEventsColors getDefault() {
        return instance;
    }

    public synchronized void setColors(TreeMap<String, Color> colors) {
        this.colors = new TreeMap<>(colors);
    }

    /** The color for the event kind, or defaultColor when none is set. */
    public synchronized Color getColor(String kind, Color defaultColor) {
        Color c = colors.get(kind);
        return c != null ? c : defaultColor;
    }
}
