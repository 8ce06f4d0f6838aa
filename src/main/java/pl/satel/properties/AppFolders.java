package pl.satel.properties;

import java.io.File;

/**
 * The program's folders in the user's home directory: HOME/name/config, HOME/name/logs, HOME/name/data.
 * The folders are created at the first read.
 */
public final class AppFolders {

    private static AppFolders instance;
    private final File root;

    private AppFolders(File root) {
        this.root = root;
    }

    /**
     * name: a path relative to the home directory, e.g. "STAM/Client".
     */
    public static synchronized void init(String name) {
        instance = new AppFolders(new File(System.getProperty("user.home"), name));
    }

    /** null until init is called. */
    public static AppFolders getInstance() {
        return instance;
    }

    private File folder(String name) {
        File f = new File(root, name);
        // A folder that already exists is used as is; mkdirs also creates HOME/name when it is
        // missing. If the folder cannot be created, this throws instead of returning a path that
        // cannot be written.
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
