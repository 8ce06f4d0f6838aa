// Stand-in for the monitoring station's server (not the real one): the SQLite database behind it.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * One SQLite connection shared by all clients; every call holds the object's lock. Temporary triggers note the
 * events (Zdarzenia) inserted or changed by a call, so that the server can send them to the clients.
 */
final class Database {

    static final String EVENT_COLUMNS = "idx, abonent_id, ident, kind, kind_0, kind_ident, line, serve, who_serve, "
            + "text, ss, ss_text, ccc, ccc_text, time";
    private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9][0-9]{0,17})");
    private static final Pattern TRANSACTION = Pattern.compile("(?is)(BEGIN|COMMIT|END|ROLLBACK|SAVEPOINT|RELEASE)\\b.*");

    /** Outcome of one execute: the rows of its queries, the rowid of the last insert, the changed rows, the events. */
    static final class Result {
        final List<Object[]> rows = new ArrayList<>();
        long lastRowid;
        long changes;
        final List<String[]> events = new ArrayList<>();
    }

    private final Connection conn;

    Database(File file) throws SQLException {
        conn = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
    }

    synchronized void close() {
        try {
            conn.close();
        } catch (SQLException ex) {
            System.err.println("standin: " + ex.getMessage());
        }
    }

    /** Runs a script statement by statement; a failing statement is reported and skipped. */
    synchronized void runScript(File script) throws IOException {
        String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
        for (String sql : split(text)) {
            try {
                execute(sql, new Object[0], false);
            } catch (SQLException ex) {
                System.err.println("standin: " + script.getName() + ": " + ex.getMessage() + " in: " + sql);
            }
        }
    }

    /**
     * Executes the statements of sql in order, binding params to their ? marks in order. Several statements run
     * in one transaction unless the SQL manages transactions itself. Blob values are returned as byte[] when
     * blobsAsBytes, otherwise as Strings of ISO-8859-1 characters; other values as Strings.
     */
    synchronized Result execute(String sql, Object[] params, boolean blobsAsBytes) throws SQLException {
        ensureTriggers();
        List<String> statements = split(sql);
        boolean own = statements.size() > 1;
        for (String s : statements) {
            own &= !TRANSACTION.matcher(s).matches();
        }
        Result r = new Result();
        long before = scalar("SELECT total_changes()");
        if (own) {
            conn.setAutoCommit(false);
        }
        try {
            int p = 0;
            for (String s : statements) {
                try (PreparedStatement ps = conn.prepareStatement(s)) {
                    int n = ps.getParameterMetaData().getParameterCount();
                    for (int i = 1; i <= n; i++) {
                        bind(ps, i, p < params.length ? params[p++] : null);
                    }
                    if (ps.execute()) {
                        try (ResultSet rs = ps.getResultSet()) {
                            readRows(rs, blobsAsBytes, r.rows);
                        }
                    }
                }
            }
            if (own) {
                conn.commit();
            }
        } catch (SQLException ex) {
            if (own) {
                conn.rollback();
            } else if (statements.size() > 1) {
                rollbackQuietly();
            }
            clearChanged();
            throw ex;
        } finally {
            if (own) {
                conn.setAutoCommit(true);
            }
        }
        r.lastRowid = scalar("SELECT last_insert_rowid()");
        r.changes = scalar("SELECT total_changes()") - before;
        collectEvents(r.events);
        return r;
    }

    /** Runs a query and returns its rows as String arrays. */
    synchronized List<String[]> query(String sql, Object... params) throws SQLException {
        List<String[]> result = new ArrayList<>();
        for (Object[] row : execute(sql, params, false).rows) {
            String[] s = new String[row.length];
            for (int i = 0; i < row.length; i++) {
                s[i] = (String) row[i];
            }
            result.add(s);
        }
        return result;
    }

    /** The events still open (serve & 15 != 2), as "EVENT" records ordered by idx. */
    synchronized List<String[]> openEvents() throws SQLException {
        return eventRecords(query("SELECT " + EVENT_COLUMNS + " FROM Zdarzenia WHERE (serve & 15) != 2 ORDER BY idx"));
    }

    private static List<String[]> eventRecords(List<String[]> rows) {
        List<String[]> result = new ArrayList<>();
        for (String[] row : rows) {
            String[] e = new String[row.length + 1];
            e[0] = "EVENT";
            System.arraycopy(row, 0, e, 1, row.length);
            result.add(e);
        }
        return result;
    }

    private static void bind(PreparedStatement ps, int i, Object v) throws SQLException {
        if (v == null) {
            ps.setNull(i, java.sql.Types.NULL);
        } else if (v instanceof byte[]) {
            ps.setBytes(i, (byte[]) v);
        } else if (NUMBER.matcher(v.toString()).matches()) {
            ps.setLong(i, Long.parseLong(v.toString()));
        } else {
            ps.setString(i, v.toString());
        }
    }

    private static void readRows(ResultSet rs, boolean blobsAsBytes, List<Object[]> rows) throws SQLException {
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++) {
                Object v = rs.getObject(i + 1);
                if (v instanceof byte[]) {
                    row[i] = blobsAsBytes ? v : new String((byte[]) v, StandardCharsets.ISO_8859_1);
                } else {
                    row[i] = v == null ? null : rs.getString(i + 1);
                }
            }
            rows.add(row);
        }
    }

    private long scalar(String sql) throws SQLException {
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getLong(1) : 0;
        }
    }

    private void rollbackQuietly() {
        try (Statement st = conn.createStatement()) {
            st.execute("ROLLBACK");
        } catch (SQLException ignored) {
            // no transaction was open
        }
    }

    /** Creates the temporary triggers once the events table exists (again, after it was dropped). */
    private void ensureTriggers() throws SQLException {
        if (scalar("SELECT count(*) FROM sqlite_temp_master WHERE type='trigger'") == 2
                || scalar("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='Zdarzenia'") == 0) {
            return;
        }
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE TEMP TABLE IF NOT EXISTS ev_changed(idx INTEGER PRIMARY KEY)");
            st.execute("CREATE TEMP TRIGGER IF NOT EXISTS ev_ins AFTER INSERT ON Zdarzenia "
                    + "BEGIN INSERT OR IGNORE INTO ev_changed VALUES(NEW.idx); END");
            st.execute("CREATE TEMP TRIGGER IF NOT EXISTS ev_upd AFTER UPDATE ON Zdarzenia "
                    + "BEGIN INSERT OR IGNORE INTO ev_changed VALUES(NEW.idx); END");
        }
    }

    private void clearChanged() {
        try (Statement st = conn.createStatement()) {
            st.execute("DELETE FROM temp.ev_changed");
        } catch (SQLException ignored) {
            // the table is not there before the events table exists
        }
    }

    private void collectEvents(List<String[]> events) throws SQLException {
        if (scalar("SELECT count(*) FROM sqlite_temp_master WHERE name='ev_changed'") == 0) {
            return;
        }
        List<String[]> rows = new ArrayList<>();
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery("SELECT " + EVENT_COLUMNS + " FROM Zdarzenia WHERE idx IN "
                     + "(SELECT idx FROM temp.ev_changed) ORDER BY idx")) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] row = new String[n];
                for (int i = 0; i < n; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
        }
        clearChanged();
        events.addAll(eventRecords(rows));
    }

    /** Splits SQL into statements on ; outside quotes and comments; comments are left out. */
    static List<String> split(String sql) {
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int n = sql.length();
        for (int i = 0; i < n; i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int j = i + 1;
                while (j < n) {
                    if (sql.charAt(j) == c) {
                        if (j + 1 < n && sql.charAt(j + 1) == c) {
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    j++;
                }
                cur.append(sql, i, Math.min(j + 1, n));
                i = j;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                while (i < n && sql.charAt(i) != '\n') {
                    i++;
                }
                cur.append('\n');
            } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int end = sql.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 1;
                cur.append(' ');
            } else if (c == ';') {
                add(result, cur);
            } else {
                cur.append(c);
            }
        }
        add(result, cur);
        return result;
    }

    private static void add(List<String> result, StringBuilder cur) {
        String s = cur.toString().trim();
        if (!s.isEmpty()) {
            result.add(s);
        }
        cur.setLength(0);
    }
}
