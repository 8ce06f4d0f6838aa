package DAO;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Updates the server database's schema: runs the statements of the resource /schema.sql in turn
 * (CREATE TABLE IF NOT EXISTS ...), each as a separate task 2. Errors are only logged.
 */
public class Updater extends DAO {

    private static final Logger logger = Logger.getLogger(Updater.class.getName());

    public void update() {
        String script;
        try (InputStream in = Updater.class.getResourceAsStream("/schema.sql")) {
            if (in == null) {
                logger.log(Level.WARNING, "Brak zasobu /schema.sql");
                return;
            }
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "Nie można odczytać /schema.sql", ex);
            return;
        }
        for (String sql : split(script)) {
            try {
                // Statements run one by one, so a failing one is logged and the rest still run.
                execute(INSERT, sql);
            } catch (DaoException ex) {
                logger.log(Level.WARNING, "Aktualizacja schematu: {0}: {1}", new Object[]{sql, ex.getMessage()});
            } catch (RuntimeException ex) {
                logger.log(Level.WARNING, "Aktualizacja schematu: " + sql, ex);
            }
        }
    }

    /**
     * Splits the script into statements ended by a semicolon at the end of a line; skips comment lines (--).
     */
    static List<String> split(String script) {
        List<String> result = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // Works for both \n and \r\n line ends. For example, "CREATE TABLE A(\n  x INT\n);\n--
        // note\nDROP X" gives "CREATE TABLE A(\n  x INT\n);" and "DROP X".
        for (String line : script.split("\r?\n")) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("--")) {
                continue;
            }
            // The line is kept untrimmed, and a semicolon that is not at the line's end does not
            // split.
            sql.append(line).append('\n');
            if (t.endsWith(";")) {
                result.add(sql.toString().trim());
                sql.setLength(0);
            }
        }
        // A last statement without a semicolon is still returned.
        if (sql.toString().trim().length() > 0) {
            result.add(sql.toString().trim());
        }
        return result;
    }
}
