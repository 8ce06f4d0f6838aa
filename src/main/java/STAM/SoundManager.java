package STAM;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.satel.properties.AppFolders;

/**
 * Pliki dźwięków klienta. Leżą w folderze "sounds" folderu danych (AppFolders), gdzie użytkownik może
 * je podmienić; brakujący plik jest kopiowany z zasobu /sounds/NAZWA programu. Zwraca ścieżki plików
 * dla PlayingAudio(ścieżka, true).
 */
public final class SoundManager {

    private static final Logger logger = Logger.getLogger(SoundManager.class.getName());

    private SoundManager() {
    }

    /** Dźwięk błędu połączenia / komunikatu okna logowania. */
    public static String getConnect() {
        return getSound("connect.wav");
    }

    /** Dźwięk nowej notatki. */
    public static String getMessage() {
        return getSound("message.wav");
    }

    /** Dźwięk zdarzenia obsługiwanego w DialogHandle według klasy zdarzenia (kind_0). */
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
