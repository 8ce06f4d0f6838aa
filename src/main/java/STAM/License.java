package STAM;

/**
 * Licencja serwera. Rekord odpowiedzi: [tag, wersja serwera, timer, opcje]; bity opcji: 1 regionalizacja,
 * 2 StamView. Bez odpowiedzi serwera obowiązuje domyślna licencja bez opcji.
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
