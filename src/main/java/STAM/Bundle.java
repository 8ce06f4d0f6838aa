package STAM;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Teksty interfejsu z resources/Bundle.
 */
public final class Bundle {

    private Bundle() {
    }

    /**
     * Brakujący klucz jest zapisywany w dzienniku i zwracany jako tekst, aby okno dało się otworzyć.
     */
    public static String getString(String key) {
        try {
            return ResourceBundle.getBundle("resources/Bundle").getString(key);
        } catch (MissingResourceException ex) {
            Logger.getLogger(Bundle.class.getName()).log(Level.WARNING, "Brak tekstu {0}", key);
            return key;
        }
    }
}
