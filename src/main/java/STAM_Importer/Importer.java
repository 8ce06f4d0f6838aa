/*
 * Turns the old program's comma-separated CID code table into an SQL script. parseCID reads the
 * source line by line, converts each line from the Mazovia page and maps the event letter. It
 * collects INSERT statements in a buffer, between the opening BEGIN and DELETE and the closing
 * UPDATE and COMMIT statements. The target is written only after the whole source has been read,
 * so a read error leaves no target.
 */
package STAM_Importer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Import mode without windows: "-imp SOURCE TARGET" (Dokument.main). Reads the CID code table of the old
 * program (a text file, fields separated by commas, Mazovia code page) and writes an SQL script of
 * the table KodyCID to the file TARGET (UTF-8).
 */
public final class Importer {

    private Importer() {
    }

    public static void main(String[] args) {
        // SOURCE and TARGET are args[1] and args[2]; with fewer than three arguments only the
        // usage is printed.
        if (args.length < 3) {
            System.err.println("-imp SOURCE TARGET");
            return;
        }
        if (parseCID(args[1], args[2])) {
            System.out.println(args[2]);
        }
    }

    /**
     * Lines starting with ';' are comments; the event kind (third field) A/Z/W/F/N/T/U/P
     * becomes 1..8, fields over five are joined to the fifth. Returns false when the file SOURCE is missing
     * (then TARGET is not created) or the writing failed.
     */
    public static boolean parseCID(String source, String target) {
        String sql;

        StringBuffer buffer = new StringBuffer();
        // Running the script first empties KodyCid, so an empty or all-comment source still gives
        // a script that clears the table.
        buffer.append("BEGIN TRANSACTION;\r\n");
        buffer.append("DELETE FROM KodyCid;\r\n");

        String text = new String();
        String[] t;
        StringTokenizer strToken;
        sql = new String();
        try {
            // ISO-8859-1 maps each byte to one char of the same value, so getBytes with it below
            // gives back the file's bytes unchanged.
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(new FileInputStream(source), StandardCharsets.ISO_8859_1));
            // Starting non-null lets the loop begin; at end of file readLine gives null, continue
            // skips the body and the loop condition ends it.
            text = new String();
            while (text != null) {
                text = lnr.readLine();

                if (text == null) {
                    continue;
                }

                if (text.startsWith(";")) {
                    continue;
                }
                
                text = new String(ImportParser.convertMazovia(text.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.UTF_8);

                // Consecutive commas count as one separator, so an empty field is dropped and the
                // later fields move left, e.g. "a,,b,c,d,e" gives five tokens.
                strToken = new StringTokenizer(text, ",");
                int count = strToken.countTokens();
                t = new String[count];
                for (int i = 0; i < count; i++) {
                    t[i] = strToken.nextToken();
                    
                    if(i==2) {
                        if(t[2].equals("A")) t[2] = "1";
                        if(t[2].equals("Z")) t[2] = "2";
                        if(t[2].equals("W")) t[2] = "3";
                        if(t[2].equals("F")) t[2] = "4";
                        if(t[2].equals("N")) t[2] = "5";
                        if(t[2].equals("T")) t[2] = "6";
                        if(t[2].equals("U")) t[2] = "7";
                        if(t[2].equals("P")) t[2] = "8";
                    }
                }

                if (t.length == 5) {
                    sql = String.format("INSERT INTO KodyCID VALUES('%s', '%s', '%s', '%s', '%s');\n", t[0], t[1], t[2], t[3], t[4]);
                    buffer.append(sql);
                } else {

                    if(t.length > 5) {
                        for (int i = 5; i < t.length; i++) {
                            // Extras are appended without a separator, e.g. fields d, e, f give
                            // "def".
                            t[4] = t[4] + t[i];
                        }
                        sql = String.format("INSERT INTO KodyCID VALUES('%s', '%s', '%s', '%s', '%s');\n", t[0], t[1], t[2], t[3], t[4]);
                        buffer.append(sql);                       
                    } else {
                        // Lines with fewer than five fields, empty lines (zero tokens) included,
                        // are only logged.
                        Logger.getLogger(Importer.class.getName()).log(Level.INFO, "POMINIETY: {0}", text);
                    }                    
                }               
            }

        } catch (IOException e) {
            Logger.getLogger(Importer.class.getName()).log(Level.INFO, "brak pliku");
            System.err.println("brak pliku: " + source);
            return false;
        }
        
        buffer.append("\r\n");
        // These run in the database after the inserts and turn the letters of column ccctyp into
        // digits, e.g. 'i' becomes '1'.
        buffer.append(" update kodycid set ccctyp='1' where ccctyp='i';\r\n");
        buffer.append(" update kodycid set ccctyp='3' where ccctyp='u';\r\n");
        buffer.append(" update kodycid set ccctyp='0' where ccctyp='s';\r\n");
        buffer.append(" update kodycid set ccctyp='2' where ccctyp='v';\r\n");
        buffer.append(" update kodycid set ccctyp='4' where ccctyp='e';\r\n");
        buffer.append(" update kodycid set ccctyp='5' where ccctyp='x';\r\n");

        buffer.append("COMMIT;\r\n");    

        try {
            try (FileOutputStream fout = new FileOutputStream(target)) {
                fout.write(buffer.toString().getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            Logger.getLogger(Importer.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
        return true;

    }
}
