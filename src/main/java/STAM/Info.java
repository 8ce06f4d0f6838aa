/*
 * Supplies fixed application identification strings, each returned as a constant literal by its
 * own static getter.
 */
package STAM;

/**
 * Informacje o aplikacji.
 *
 */
public final class Info {

    public static String getVersion() {
        return "2.4";
    }

    public static String getBuild() {
        return "54760";
    }

    public static String getBuildDate() {
        return "2025-01-20";
    }

    public static String getCommitHash() {
        return "da82ac5";
    }

}
