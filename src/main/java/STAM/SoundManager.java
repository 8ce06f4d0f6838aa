package STAM;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.satel.properties.AppFolders;

/**
 * The client's sound files. They lie in the "sounds" folder of the data folder (AppFolders), where the user can
 * replace them; a missing file is copied from the program's resource /sounds/NAME. Returns the file paths
 * for PlayingAudio(path, true).
 */
public final class SoundManager {

    private static final Logger logger = Logger.getLogger(SoundManager.class.getName());

    private SoundManager() {
    }

    /** The sound of a connection error / a login window message. */
    public static String getConnect() {
        return getSound("connect.wav");
    }

    /** The sound of a new note. */
    public static String getMessage() {
        return getSound("message.wav");
    }

    /** The sound of an event handled in DialogHandle, by event class (kind_0). */
    public static String getByEvent(int kind0) {
        switch (kind0) {
            case 1:
                return getSound("alarm.wav");
            case 4:
                return getSound("failure.wav");
            case 40:
                return getSound("timezone.wav");
            default:
                return getMessage();
        }
    }

    private static synchronized String getSound(String name) {
        File folder = AppFolders.getInstance() != null
                ? new File(AppFolders.getInstance().getAppDataFolder(), "sounds")
                : new File(System.getProperty("java.io.tmpdir"), "stam-sounds");
        File f = new File(folder, name);
        if (!f.exists()) {
            try (InputStream in = SoundManager.class.getResourceAsStream("/sounds/" + name)) {
                if (in != null) {
                    folder.mkdirs();
                    Files.copy(in, f.toPath());
                }
            } catch (IOException ex) {
                logger.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
        return f.getAbsolutePath();
    }
}
