/*
 * Reads every .java file under src/main/java as one string and matches two regular expressions
 * against it. Every literal key passed to getString must exist in its bundle, and every literal
 * pair passed to Lang.getText must not resolve to "<empty>". Minimum match counts keep a wrong
 * path or pattern from passing with nothing checked. A second test checks the order and number of
 * supported locales.
 */
package XML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.openide.util.NbBundle;

/** Every text key and Lang pair the sources read resolves to a text (no "<empty>" and no missing key). */
public class TextsTest {

    private static String sources() throws IOException {
        StringBuilder b = new StringBuilder();
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
            // Casting the method reference to Iterable lets a for-each loop run over the stream
            // while try-with-resources closes the directory walk.
            for (Path p : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".java"))::iterator) {
                b.append(new String(Files.readAllBytes(p), "UTF-8"));
            }
        }
        return b.toString();
    }

    @Test
    public void bundleKeysAndLangPairsOfTheSourcesResolve() throws Exception {
        String src = sources();
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        List<String> missing = new ArrayList<>();
        // Group 1 is set only when getString follows NbBundle.getBundle(...) directly, and that
        // key is then looked up in FrameMain's NbBundle; Bundle.getString("k") goes to
        // resources/Bundle. Only string literals match, so keys built at run time are not checked.
        Matcher m = Pattern.compile("(NbBundle\\.getBundle\\([^)]*\\)\\s*)?\\.getString\\(\\s*\"([^\"]+)\"\\s*\\)").matcher(src);
        int keys = 0;
        while (m.find()) {
            keys++;
            if (m.group(1) != null ? !NbBundle.getBundle(SOLVANO.FrameMain.class).containsKey(m.group(2)) : !bundle.containsKey(m.group(2))) {
                missing.add(m.group(2));
            }
        }
        m = Pattern.compile("Lang\\.getText\\(\\s*\"([^\"]*)\"\\s*,\\s*\"([^\"]*)\"\\s*\\)").matcher(src);
        int pairs = 0;
        while (m.find()) {
            pairs++;
            // Lang.getText returns "<empty>" for an unknown pair, as the last assertion shows; a
            // failing pair is listed as section_key.
            if ("<empty>".equals(Lang.getText(m.group(1), m.group(2)))) {
                missing.add(m.group(1) + "_" + m.group(2));
            }
        }
        assertTrue(keys > 200 && pairs > 60);
        // The TreeSet sorts the missing keys and drops duplicates, so the failure message lists
        // each key once.
        assertEquals("[]", new TreeSet<>(missing).toString());
        assertEquals("Czy na pewno usunąć abonenta?", Lang.getText("komunikat", "messSub_1"));
        assertEquals("<empty>", Lang.getText("komunikat", "nie_ma"));
    }

    @Test
    public void allSupportedLocalesInNameOrder() {
        List<String> names = new ArrayList<>();
        for (Locale l : Lang.getAllLocaleSupported()) {
            names.add(l.toString());
        }
        assertEquals(16, names.size());
        assertEquals("cs_CZ", names.get(0));
        assertTrue(names.contains("pl_PL"));
        // Sorting a copy of the names must leave the order unchanged, so Lang returns the locales
        // sorted by their toString form.
        assertEquals(new ArrayList<>(new TreeSet<>(names)), names);
    }
}
