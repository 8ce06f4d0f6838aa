package STAM;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * User interface texts from resources/Bundle.
 */
public final class Bundle {

    private Bundle() {
    }

    /**
     * A missing key is written to the log and returned as the text, so that the window can still be opened.
     */
    public static String getString(String key) {
        try {
            // The bundle is looked up on every call; ResourceBundle caches loaded bundles.
            return ResourceBundle.getBundle("resources/Bundle").getString(key);
        } catch (MissingResourceException ex) {
            // The key is passed as the log parameter, so the log names which text is missing.
            Logger.getLogger(Bundle.class.getName()).log(Level.WARNING, "Brak tekstu {0}", key);
            return key;
        }
    }
}
