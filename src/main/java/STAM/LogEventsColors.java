package STAM;

import java.awt.Color;
import java.util.TreeMap;

/**
 * Kolory wierszy dziennika zdarzeń, według klasy zdarzenia (kind_0 jako tekst, np. "1" alarm; ustawienie Log_events_colors).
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

    /** Kolor dla rodzaju zdarzenia albo defaultColor, gdy nie ustawiono. */
    public synchronized Color getColor(String kind, Color defaultColor) {
        Color c = colors.get(kind);
        return c != null ? c : defaultColor;
    }
}
