package pl.satel.properties;

import java.io.File;

/**
 * Foldery programu w katalogu domowym użytkownika: HOME/name/config, HOME/name/logs, HOME/name/data.
 * Foldery powstają przy pierwszym odczycie.
 */
public final class AppFolders {

    private static AppFolders instance;
    private final File root;

    private AppFolders(File root) {
        this.root = root;
    }

    /**
     * name: ścieżka względna do katalogu domowego, np. "STAM/Client".
     */
    public static synchronized void init(String name) {
        instance = new AppFolders(new File(System.getProperty("user.home"), name));
    }

    /** null, dopóki nie wywołano init. */
    public static AppFolders getInstance() {
        return instance;
    }

    private File folder(String name) {
        File f = new File(root, name);
        if (!f.isDirectory() && !f.mkdirs()) {
            throw new IllegalStateException("Nie można utworzyć folderu " + f);
        }
        return f;
    }

    public File getConfigFolder() {
        return folder("config");
    }

    public File getLogFolder() {
        return folder("logs");
    }

    public File getAppDataFolder() {
        return folder("data");
    }
}
