/*
 * Translates message keys for the application's texts by going through the Polish XML/BundleX
 * bundle. The constructor strips each Polish value down to an ASCII key using convertKey and maps
 * the original key to it. getText then looks up that converted key in resources/Bundle for the
 * current default locale. A shared instance is created lazily by getDefault, and the class also
 * provides a fixed, sorted list of the locales it offers.
 */
package XML;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

/** Class intended to encapsulate all language-dependent support methods */
public class Lang
{

    /**
     * Resolved once per instance with the default locale at construction, so a locale change
     * afterwards is not picked up by an existing instance.
     */
    private ResourceBundle defaultBundle = ResourceBundle.getBundle("resources/Bundle");
    /**
     * Maps a raw XML/BundleX key to the ASCII form of its Polish text, which is the key used in
     * defaultBundle.
     */
    private HashMap<String, String> keys;
    private static Lang instance = null;

    public static Lang getDefault()
    {
        // The first call builds the instance and later calls return that same object; the public
        // constructor can still make separate ones.
        if (instance == null)
        {
            instance = new Lang();
        }
        return instance;
    }

    /**
     * Builds the lookup map from the Polish bundle keys to converted keys.
     */
    public Lang()
    {

        ResourceBundle pl;

        pl = ResourceBundle.getBundle("XML/BundleX", new Locale("pl", "PL"));

        keys = new HashMap<String, String>();

        for (String k : pl.keySet())
        {
            // Two different Polish texts that reduce to the same ASCII string end up pointing at
            // the same defaultBundle entry.
            keys.put(k, convertKey(pl.getString(k)));
        }
    }

    private static String convertKey(String k)
    {
        StringBuilder buf = new StringBuilder();


        // Example: "Czas: dzień." becomes "Czas_dzien": the colon is dropped, the space at index 5
        // becomes '_', 'ń' becomes 'n', and the final '.' is skipped because it is the last
        // character.
        for (int i = 0; i < k.length(); i++)
        {
            char c = k.charAt(i);
            switch (c)
            {
                case 'ó':
                    c = 'o';
                    break;
                case 'Ó':
                    c = 'O';
                    break;
                case 'ą':
                    c = 'a';
                    break;
                case 'Ą':
                    c = 'A';
                    break;
                case 'ź':
                case 'ż':
                    c = 'z';
                    break;
                case 'Ż':
                case 'Ź':
                    c = 'Z';
                    break;
                case 'ę':
                    c = 'e';
                    break;
                case 'Ę':
                    c = 'E';
                    break;
                case 'ł':
                    c = 'l';
                    break;
                case 'Ł':
                    c = 'L';
                    break;
                case 'ć':
                    c = 'c';
                    break;
                case 'Ć':
                    c = 'C';
                    break;
                case 'ń':
                    c = 'n';
                    break;
                case 'Ń':
                    c = 'N';
                    break;
                case 'ś':
                    c = 's';
                    break;
                case 'Ś':
                    c = 'S';
                    break;
                case '\'':
                case '\"':
                case '?':
                case '!':
                case ':':
                case ';':
                    continue;
                case '/':
                case '\\':
                case ',':
                case '.':
                case ' ':
                case '\n':
                    // A separator turns into '_' only away from the input's ends and when the
                    // output does not already end in '_'; "a, b" therefore gives "a_b".
                    if(i != 0 && i != k.length() - 1 && (buf.length() <= 0 || buf.charAt(buf.length() - 1) != '_'))
                    {c = '_';}
                    else
                    {continue;}
                    break;
            }
            buf.append(c);
        }

        return buf.toString();
    }

    public static String getText(String kategoria, String pole)
    {
        // The key is the category and field joined by '_', for example ("Menu","Plik") looks up
        // "Menu_Plik" among the raw BundleX keys.
        return getDefault().getText(kategoria + "_" + pole);
    }

    public String getText(String k)
    {
        String r;
        try
        {
            // An unknown key makes keys.get return null, and getString(null) throws
            // NullPointerException; a converted key missing from defaultBundle throws
            // MissingResourceException. Both end in the catch below.
            r = defaultBundle.getString(keys.get(k));

            if (r == null)
            {
                r = "<empty>";
            }
        }
        catch (Exception ex)
        {
            // Every lookup failure becomes the marker text "<empty>" instead of an exception, so
            // callers always get a non-null string.
            r = "<empty>";
        }

        return r;
    }

    public static Collection<Locale> getAllLocaleSupported()
    {

        // Keyed by Locale.toString(), for example "en_GB", so the sixteen locales come back in
        // alphabetical order from cs_CZ to sk_SK rather than in insertion order.
        SortedMap<String, Locale> localeSupported = new TreeMap<String, Locale>();

        Locale l;

        l = new Locale("en", "GB");
        localeSupported.put(l.toString(), l);

        l = new Locale("cs", "CZ");
        localeSupported.put(l.toString(), l);

        l = new Locale("de", "DE");
        localeSupported.put(l.toString(), l);

        l = new Locale("el", "GR");
        localeSupported.put(l.toString(), l);

        l = new Locale("hr", "HR");
        localeSupported.put(l.toString(), l);

        l = new Locale("hu", "HU");
        localeSupported.put(l.toString(), l);

        l = new Locale("it", "IT");
        localeSupported.put(l.toString(), l);

        l = new Locale("nl", "NL");
        localeSupported.put(l.toString(), l);

        l = new Locale("pl", "PL");
        localeSupported.put(l.toString(), l);

        l = new Locale("ru", "RU");
        localeSupported.put(l.toString(), l);

        l = new Locale("sk", "SK");
        localeSupported.put(l.toString(), l);

        l = new Locale("no", "NO");
        localeSupported.put(l.toString(), l);

        l = new Locale("fr", "FR");
        localeSupported.put(l.toString(), l);

        l = new Locale("pt", "PT");
        localeSupported.put(l.toString(), l);

        l = new Locale("ro", "RO");
        localeSupported.put(l.toString(), l);

        l = new Locale("es", "ES");
        localeSupported.put(l.toString(), l);

        // This returns the map's values() view in key order, not a separate copy.
        return localeSupported.values();
    }
}
