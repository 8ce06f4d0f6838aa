/*
 * Checks ImportParser's conversion of Mazovia-coded bytes to UTF-8 and Importer's -imp mode end to
 * end. The import test writes its source from raw bytes, so a Mazovia letter sits inside a
 * description. It then checks the script's transaction frame, the INSERT lines and the skipping of
 * comments and short lines. It also checks that a missing source returns false and writes no
 * target.
 */
package STAM_Importer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Import mode (-imp SOURCE TARGET): the CID code table of the old program into an SQL script. */
public class ImporterTest {

    @Test
    public void mazoviaLettersBecomeUtf8() {
        // Each byte must map to the UTF-8 letter at the same position in the expected string, and
        // 'a' and ',' must pass through unchanged.
        byte[] maz = {(byte) 0x86, (byte) 0x8D, (byte) 0x91, (byte) 0x92, (byte) 0xA4, (byte) 0xA2, (byte) 0x9E, (byte) 0xA6,
            (byte) 0xA7, (byte) 0x8F, (byte) 0x95, (byte) 0x90, (byte) 0x9C, (byte) 0xA5, (byte) 0xA3, (byte) 0x98, (byte) 0xA0,
            (byte) 0xA1, 'a', ','};
        assertArrayEquals("ąćęłńóśźżĄĆĘŁŃÓŚŹŻa,".getBytes(StandardCharsets.UTF_8), ImportParser.convertMazovia(maz));
    }

    @Test
    public void importWritesTheScriptAndReportsAMissingSource() throws Exception {
        File dir = Files.createTempDirectory("imp").toFile();
        File source = new File(dir, "STMONEXE.CID");
        File target = new File(dir, "kodycid.sql");
        // ISO-8859-1 maps each character to one byte, so the text is written as typed; splitting
        // the word lets the raw byte go between a and b.
        byte[] a = "; komentarz\n110,E,A,s,Po".getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = "ar\n130,R,Z,i,Uzbrojenie,strefa 2\n9,x\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[a.length + 1 + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        all[a.length] = (byte) 0xA7;   // Mazovia 'ż'
        System.arraycopy(b, 0, all, a.length + 1, b.length);
        Files.write(source.toPath(), all);

        Importer.main(new String[]{"-imp", source.getPath(), target.getPath()});
        String sql = new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8);
        assertTrue(sql.startsWith("BEGIN TRANSACTION;\r\nDELETE FROM KodyCid;\r\n"));
        assertTrue(sql.contains("INSERT INTO KodyCID VALUES('110', 'E', '1', 's', 'Pożar');"));
        // fields over five are joined to the fifth; a short line is skipped
        assertTrue(sql.contains("INSERT INTO KodyCID VALUES('130', 'R', '2', 'i', 'Uzbrojeniestrefa 2');"));
        // The number of split parts minus one is the number of INSERTs, for example three parts
        // give two. Exactly two means the comment line and "9,x" produced none.
        assertEquals(2, sql.split("INSERT INTO").length - 1);
        // Statements end with CRLF, including the last.
        assertTrue(sql.endsWith("COMMIT;\r\n"));

        File none = new File(dir, "brak.sql");
        // A missing source makes parseCID return false before it creates the target.
        assertFalse(Importer.parseCID(new File(dir, "BRAK.CID").getPath(), none.getPath()));
        assertFalse(none.exists());
    }
}
