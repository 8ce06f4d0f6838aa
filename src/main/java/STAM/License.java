package STAM;

/**
 * The server licence. Answer record: [tag, server version, timer, options]; option bits: 1 regionalization,
 * 2 StamView. Without an answer from the server the default licence without options applies.
 */
public class License {

    public static final int OPTION_REGIONALIZATION = 1;
    public static final int OPTION_STAM_VIEW = 2;
    private String serverVersion = "";
    private int timer;
    private int options;

    public License() {
    }

    public License(String[] table) {
        serverVersion = table[1];
        timer = Integer.parseInt(table[2]);
        options = Integer.parseInt(table[3]);
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public int getTimer() {
        return timer;
    }

    public boolean isRegionalization() {
        return (options & OPTION_REGIONALIZATION) != 0;
    }

    public boolean isStamViewEnabled() {
        return (options & OPTION_STAM_VIEW) != 0;
    }
}
