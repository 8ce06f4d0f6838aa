// Stand-in for the monitoring station's server (not the real one): the event generator (22 GENERATOR).
package standin;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Decodes the frames that SOLVANO.DialogGenerator builds into events of table Zdarzenia. A frame starts with the
 * card address (2 hex digits), the format and the time ddMMHHmm, then:
 * <ul>
 * <li>d2 Contact ID: ident (4 hex), qualifier Q, event EEE, partition GG, zone/user ZZZ;</li>
 * <li>d1 normal message: ident (4 hex), "27", a two-character code (1-9 alarm of that zone, E/F trouble,
 * B/C opening/closing);</li>
 * <li>e3 SIA: text length (2 hex), text ([#account|][N]CCzone[riPartition]), "00".</li>
 * </ul>
 * kind_0: 1 alarm (CID 1xx, SIA xA), 4 trouble (CID 2xx-3xx, SIA xT), 40 arming (CID 4xx, SIA Cx/Ox), else 0.
 * line = card address, ss = partition, ccc = zone or user number, ccc_text = the zone's text from table Definicje,
 * text = the KodyCID description (or the class) and the code.
 * A frame is decoded once. An interval (DialogGenerator's Automatic sends it with an empty frame) generates alarms,
 * troubles and armings in turn for the identifiers of table Stacje every interval seconds until an interval of 0;
 * a given frame is not repeated. New events get serve 1 (waiting for service).
 */
final class Generator {

    private static final String[] AUTO_CODES = {"113001001", "130001002", "140101001"};

    private final MonitoringServer server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-generator");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> repeat;
    private int autoStep;

    Generator(MonitoringServer server) {
        this.server = server;
    }

    synchronized void command(int interval, String frame) throws SQLException {
        if (repeat != null) {
            repeat.cancel(false);
            repeat = null;
        }
        if (!frame.isEmpty()) {
            generate(frame);
        }
        if (interval > 0) {
            repeat = timer.scheduleAtFixedRate(this::tick, 0, interval, TimeUnit.SECONDS);
        }
    }

    void stop() {
        timer.shutdownNow();
    }

    private void tick() {
        try {
            generate(autoFrame());
        } catch (SQLException | RuntimeException ex) {
            System.err.println("standin: generator: " + ex.getMessage());
        }
    }

    private String autoFrame() throws SQLException {
        List<String[]> idents = server.db.query("SELECT ident FROM Stacje ORDER BY random() LIMIT 1");
        int ident = idents.isEmpty() ? 0 : Integer.parseInt(idents.get(0)[0]);
        String code = AUTO_CODES[autoStep++ % AUTO_CODES.length];
        return String.format("01d2%s%04X%s", new SimpleDateFormat("ddMMHHmm").format(new Date()), ident, code);
    }

    /** Decodes the frame, stores the event and sends it to every client. */
    private void generate(String frame) throws SQLException {
        if (frame.length() < 12) {
            throw new IllegalArgumentException(frame);
        }
        int address = hex(frame.substring(0, 2));
        String format = frame.substring(2, 4);
        String rest = frame.substring(12);
        int ident = 0, kind = 1, kind0, zone = 0, ss = 0, event = 0;
        String code, label;
        switch (format) {
            case "d2":
                if (!rest.matches("[0-9A-Fa-f]{4}[0-9]{9}")) {
                    throw new IllegalArgumentException(frame);
                }
                ident = hex(rest.substring(0, 4));
                kind = rest.charAt(4) - '0';
                event = Integer.parseInt(rest.substring(5, 8));
                ss = Integer.parseInt(rest.substring(8, 10));
                zone = Integer.parseInt(rest.substring(10, 13));
                int group = event / 100;
                kind0 = group == 1 ? 1 : group == 2 || group == 3 ? 4 : group == 4 ? 40 : 0;
                code = String.format("CID %d-%03d-%02d-%03d", kind, event, ss, zone);
                break;
            case "d1":
                if (!rest.matches("[0-9A-Fa-f]{4}27..")) {
                    throw new IllegalArgumentException(frame);
                }
                ident = hex(rest.substring(0, 4));
                char c = Character.toUpperCase(rest.charAt(6));
                zone = Character.digit(rest.charAt(7), 16);
                kind0 = c >= '1' && c <= '9' ? 1 : c == 'E' || c == 'F' ? 4 : c == 'B' || c == 'C' ? 40 : 0;
                if (kind0 == 1) {
                    zone = c - '0';
                }
                code = rest.substring(6);
                break;
            case "e3":
                if (rest.length() < 2 || !rest.substring(0, 2).matches("[0-9A-Fa-f]{2}")
                        || rest.length() < 2 + hex(rest.substring(0, 2))) {
                    throw new IllegalArgumentException(frame);
                }
                String text = rest.substring(2, 2 + hex(rest.substring(0, 2)));
                int bar = text.indexOf('|');
                if (text.startsWith("#") && bar > 1) {
                    ident = hex(text.substring(1, bar));
                    text = text.substring(bar + 1);
                }
                if (text.startsWith("N")) {
                    text = text.substring(1);
                }
                if (!text.matches("[A-Z]{2}[0-9]*(ri[0-9]+)?.*")) {
                    throw new IllegalArgumentException(frame);
                }
                code = text.substring(0, 2);
                String digits = text.substring(2).replaceAll("^([0-9]*).*$", "$1");
                zone = digits.isEmpty() ? 0 : Integer.parseInt(digits);
                int ri = text.indexOf("ri", 2);
                ss = ri > 0 ? Integer.parseInt(text.substring(ri + 2).replaceAll("^([0-9]*).*$", "0$1")) : 0;
                kind = code.charAt(1) == 'R' ? 3 : 1;
                kind0 = code.charAt(1) == 'A' ? 1 : code.charAt(1) == 'T' ? 4
                        : code.charAt(0) == 'C' || code.charAt(0) == 'O' ? 40 : 0;
                code = "SIA " + text;
                break;
            default:
                throw new IllegalArgumentException(frame);
        }
        label = kind0 == 1 ? "Alarm" : kind0 == 4 ? "Awaria" : kind0 == 40 ? "Czuwanie" : "Zdarzenie";
        insert(address, ident, kind, kind0, zone, ss, event, code, label);
    }

    private void insert(int address, int ident, int kind, int kind0, int zone, int ss, int event, String code,
                        String label) throws SQLException {
        List<String[]> station = server.db.query("SELECT abonent_id, type FROM Stacje WHERE ident=?", ident);
        String abonent = station.isEmpty() ? "0" : station.get(0)[0];
        String identKind = station.isEmpty() ? "0" : station.get(0)[1];
        List<String[]> cid = event > 0
                ? server.db.query("SELECT ccc_text FROM KodyCID WHERE ccc=? LIMIT 1", String.format("%03d", event))
                : List.of();
        String description = cid.isEmpty() || cid.get(0)[0] == null || cid.get(0)[0].isEmpty() ? label : cid.get(0)[0];
        String text = description + " (" + code + ")";
        String ssText = ss > 0 ? "Strefa " + ss : "";
        try {
            List<String[]> partition = server.db.query("SELECT name FROM Strefy WHERE ident=? AND ss=?", ident, ss);
            if (!partition.isEmpty() && partition.get(0)[0] != null && !partition.get(0)[0].isEmpty()) {
                ssText = partition.get(0)[0];
            }
        } catch (SQLException ex) {
            // no partitions table: the default label stays
        }
        // the zone's text from the identifier's definition of that input (arming events name a user, not a zone)
        List<String[]> definition = kind0 == 40 ? List.of()
                : server.db.query("SELECT text FROM Definicje WHERE ident=? AND ccc=? AND type<>2 ORDER BY type LIMIT 1", ident, zone);
        String zoneText = definition.isEmpty() || definition.get(0)[0] == null ? "" : definition.get(0)[0];
        Object[] params = {abonent, Integer.toString(ident), Integer.toString(kind), Integer.toString(kind0), identKind,
                Integer.toString(address), text, Integer.toString(ss), ssText,
                Integer.toString(zone), zoneText, Long.toString(System.currentTimeMillis())};
        Database.Result r = server.db.execute("INSERT INTO Zdarzenia(abonent_id, ident, kind, kind_0, kind_ident, line, "
                + "serve, who_serve, text, ss, ss_text, ccc, ccc_text, time) "
                + "VALUES(?, ?, ?, ?, ?, ?, 1, '', ?, ?, ?, ?, ?, ?)", params, false);
        server.pushEvents(r.events);
    }

    private static int hex(String s) {
        return Integer.parseInt(s, 16);
    }
}
