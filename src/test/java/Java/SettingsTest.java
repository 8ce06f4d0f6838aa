/*
 * Checks StamProperties persistence. Typed values saved in one run are read back from the XML
 * stam.properties file through SortedProperties and CsvReader, and the file is checked for keys in
 * sorted order. Boolean and locale options read back as set, and save must not leave the file
 * open. CsvReader must quote fields and return null or drop entries on bad input.
 */
package Java;

import STAM.StamProperties;
import STAM.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import pl.satel.properties.AppFolders;

/** Settings: StamProperties keeps values in stam.properties of the data folder through CsvReader and SortedProperties. */
public class SettingsTest {

    @Test
    public void valuesSetInOneRunAreReadInTheNext() throws Exception {
        StandIn.server();   // application folders in a temporary home
        StamProperties p = StamProperties.getDefault();
        Map<String, Color> colors = new TreeMap<>();
        colors.put("1", new Color(200, 0, 0));
        // A map key holding a comma and quotes checks that keys are CSV-quoted. The second colour
        // has alpha 128, so alpha must survive the trip too.
        colors.put("4, \"awaria\"", new Color(0, 0, 200, 128));
        p.setMap(StamProperties.LogEventColors, colors, Color.class);
        p.setPoint("Test_position", new Point(-5, 7));
        p.setDimension("Test_size", new Dimension(640, 480));
        p.setInteger("Test_int", 3);
        p.save();

        // the next run reads the file the same way
        File file = new File(AppFolders.getInstance().getAppDataFolder(), "stam.properties");
        // A new SortedProperties with nothing taken from p shows that the file alone carries the
        // values.
        SortedProperties next = new SortedProperties();
        try (FileInputStream in = new FileInputStream(file)) {
            next.loadFromXML(in);
        }
        CsvReader csv = new CsvReader();
        assertEquals(colors, csv.convertToMap(next.getProperty(StamProperties.LogEventColors), Color.class));
        assertEquals(new Point(-5, 7), csv.convertToPoint(next.getProperty("Test_position")));
        assertEquals(new Dimension(640, 480), csv.convertToDimension(next.getProperty("Test_size")));
        // Integers are stored as plain decimal text, so no CsvReader conversion is needed.
        assertEquals("3", next.getProperty("Test_int"));
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // In the raw XML, Test_int must come before Test_position and Test_position before
        // Test_size, which is their alphabetical order. This checks that keys are written sorted,
        // not in the order they were set.
        assertTrue(text.indexOf("key=\"Test_int\"") < text.indexOf("key=\"Test_position\"")
                && text.indexOf("key=\"Test_position\"") < text.indexOf("key=\"Test_size\""));
    }

    @Test
    public void optionsKeepTheirOwnEntriesALanguageWithoutCountryReadsBackAndASaveClosesItsFile() throws Exception {
        StandIn.server();
        StamProperties p = StamProperties.getDefault();
        p.setBoolean(StamProperties.PrintDetail, true);
        p.setBoolean(StamProperties.JsonFormat, false);
        assertTrue(p.getBoolean(StamProperties.PrintDetail, false));
        // The current language is kept and written back after setLocale, so KlientLanguage ends as
        // the test found it.
        String language = p.get(StamProperties.KlientLanguage, null);
        p.setLocale(new Locale("pl"));
        // new Locale("pl") has an empty country, and getLocale must give back that same Locale
        // without adding one.
        assertEquals(new Locale("pl"), p.getLocale());
        p.set(StamProperties.KlientLanguage, language);

        // under the lock of the autosave thread, which saves too
        Field mutex = StamProperties.class.getDeclaredField("MUTEX");
        mutex.setAccessible(true);
        String file = new File(AppFolders.getInstance().getAppDataFolder(), "stam.properties").getCanonicalPath();
        synchronized (mutex.get(p)) {
            p.save();
            // On Linux, /proc/self/fd holds one link per open descriptor of this process.
            // Resolving each link and comparing it with the file's canonical path shows the file
            // is no longer open.
            for (File fd : new File("/proc/self/fd").listFiles()) {
                assertNotEquals(file, fd.getCanonicalPath());
            }
        }
    }

    @Test
    public void csvQuotingAndBadValues() {
        CsvReader csv = new CsvReader();
        // Worked example: b,c is quoted for its comma, d"e becomes "d""e" with its quote doubled,
        // and the empty last field leaves a trailing comma.
        assertEquals("a,\"b,c\",\"d\"\"e\",", csv.format(Arrays.asList("a", "b,c", "d\"e", "")));
        // parse reverses format, and the trailing comma yields a fourth, empty field.
        assertEquals(Arrays.asList("a", "b,c", "d\"e", ""), csv.parse("a,\"b,c\",\"d\"\"e\","));
        assertEquals(new Color(1, 2, 3, 4), csv.convertToColor(csv.convert(new Color(1, 2, 3, 4))));
        // Three components are expected to give null; the round trip above uses four: red, green,
        // blue and alpha.
        assertNull(csv.convertToColor("1,2,3"));
        // 999 lies outside 0 to 255, so the colour is expected to be refused rather than clamped.
        assertNull(csv.convertToColor("1,2,3,999"));
        assertNull(csv.convertToPoint("x,1"));
        assertNull(csv.convertToDimension(null));
        // An odd count of fields leaves key b without a value, and the whole map is refused.
        assertNull(csv.convertToMap("a,1,b", Integer.class));
        // An empty string gives an empty map, not null.
        assertEquals(0, csv.convertToMap("", Integer.class).size());
        // Here the pairs are complete but x is not an integer. Only a=1 is kept, so a bad value
        // drops its own entry and not the map.
        assertEquals(1, csv.convertToMap("a,1,b,x", Integer.class).size());
    }
}
