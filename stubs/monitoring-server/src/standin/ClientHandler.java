// Stand-in for the monitoring station's server (not the real one): one client connection and its instructions.
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads requests (int seq, int instruction, int argc, values) and answers with ROW and END frames; PUSH frames from
 * other threads go through the same synchronized writers.
 */
final class ClientHandler implements Runnable {

    private static final int SERVE_EASY = 4, SERVE = 8, DECODE = 64, DECODE_ALL = 1, DECODE_KIND = 2,
            DELETE_ALL_LIKE_THIS = 16, DELETE_KIND = 32, DELETE_ALL_FAILURES = 128, DELETE_ALL_ALARMS = 256,
            DELETE_ALL_TIMEZONE = 512;

    private final MonitoringServer server;
    private final Socket socket;
    private final DataOutputStream out;
    private final String ip;
    private volatile String operator;
    private volatile long since;

    ClientHandler(MonitoringServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        this.ip = socket.getInetAddress().getHostAddress();
    }

    @Override
    public void run() {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
            while (!socket.isClosed()) {
                int seq = in.readInt();
                int instruction = in.readInt();
                int argc = in.readInt();
                Object[] argv = new Object[argc];
                for (int i = 0; i < argc; i++) {
                    argv[i] = Wire.readValue(in);
                }
                handle(seq, instruction, argv);
            }
        } catch (EOFException ignored) {
            // the client has gone
        } catch (IOException ex) {
            if (!socket.isClosed()) {
                System.err.println("standin: client " + ip + ": " + ex.getMessage());
            }
        } finally {
            close();
        }
    }

    void close() {
        server.remove(this);
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    synchronized void push(int method, String[] values) {
        try {
            Wire.writePush(out, method, values);
            out.flush();
        } catch (IOException ex) {
            close();
        }
    }

    private synchronized void row(int seq, Object... values) throws IOException {
        Wire.writeRow(out, seq, values);
    }

    private synchronized void end(int seq, String error) throws IOException {
        Wire.writeEnd(out, seq, error);
        out.flush();
    }

    private static String arg(Object[] argv, int i) {
        if (i >= argv.length || argv[i] == null) {
            return "";
        }
        return argv[i] instanceof byte[] ? new String((byte[]) argv[i], StandardCharsets.UTF_8) : argv[i].toString();
    }

    private void handle(int seq, int instruction, Object[] argv) throws IOException {
        try {
            switch (instruction) {
                case 1001:
                case 1003:
                case 2:
                case 3:
                case 4:
                case 6:
                    sql(seq, instruction, argv);
                    break;
                case 13:
                    for (String[] e : server.db.openEvents()) {
                        row(seq, (Object[]) e);
                    }
                    end(seq, null);
                    break;
                case 22:
                    command(seq, argv);
                    break;
                case 41:
                    operator = null;
                    end(seq, null);
                    break;
                case 55:
                    end(seq, "Brak licencji");
                    break;
                case 80:
                    delay(seq, argv);
                    break;
                case 190:
                    serve(seq, argv);
                    break;
                case 10: // DELETE ident: the stand-in has no cards holding identifiers
                case 100:
                    end(seq, null);
                    break;
                default:
                    end(seq, "Nieznana instrukcja " + instruction);
            }
        } catch (SQLException | RuntimeException ex) {
            end(seq, String.valueOf(ex.getMessage()));
        }
    }

    /** 1001/1003 select, 2/3/4 execute, 6 execute with a blob parameter. */
    private void sql(int seq, int instruction, Object[] argv) throws IOException, SQLException {
        if (argv.length == 0) {
            end(seq, "Brak polecenia SQL");
            return;
        }
        Object[] params = Arrays.copyOfRange(argv, 1, argv.length);
        boolean select = instruction == 1001 || instruction == 1003;
        Database.Result r = server.db.execute(arg(argv, 0), params, instruction == 1003);
        server.pushEvents(r.events);
        if (select) {
            for (Object[] values : r.rows) {
                row(seq, values);
            }
        } else {
            row(seq, Long.toString(r.lastRowid), Long.toString(r.changes));
        }
        end(seq, null);
    }

    /** 22: commands of the station. */
    private void command(int seq, Object[] argv) throws IOException, SQLException {
        String cmd = arg(argv, 0);
        switch (cmd) {
            case "CARD":
                card(seq, argv);
                return;
            case "CLOSE":
                end(seq, null);
                close();
                return;
            case "PORT":
                break;
            case "GENERATOR":
                try {
                    server.generator.command(Integer.parseInt(arg(argv, 1)), arg(argv, 2));
                } catch (IllegalArgumentException ex) {
                    end(seq, "Niepoprawna ramka generatora: " + ex.getMessage());
                    return;
                }
                break;
            case "LOGIN":
                operator = arg(argv, 1);
                since = System.currentTimeMillis();
                break;
            case "USERS":
                for (ClientHandler c : server.clients()) {
                    String op = c.operator;
                    if (op != null) {
                        row(seq, "USER", op, c.ip, Long.toString(c.since));
                    }
                }
                break;
            case "SLOTS":
                row(seq, "SLOTS", Integer.toString(MonitoringServer.MAX_CLIENTS - server.clients().size()));
                break;
            case "NOTE":
                server.broadcast(8, Collections.singletonList(new String[]{"NOTE", arg(argv, 1), arg(argv, 2),
                        arg(argv, 3), arg(argv, 4), Long.toString(System.currentTimeMillis())}), null);
                break;
            case "SMS":
                server.db.execute("INSERT INTO SmsLog(phone, text, time) VALUES(?, ?, ?)",
                        new Object[]{arg(argv, 1), arg(argv, 2), Long.toString(System.currentTimeMillis())}, false);
                break;
            default:
                end(seq, "Nieznane polecenie " + cmd);
                return;
        }
        end(seq, null);
    }

    /**
     * 22 CARD address ... STATE: the state of the configured cards (address -1: all) to this client;
     * CARD RECONFIG address: the cards are configured again and their state goes to every client;
     * CARD SEARCH port: the stand-in has no hardware to search.
     */
    private void card(int seq, Object[] argv) throws IOException, SQLException {
        String sub = arg(argv, 1);
        if (sub.equals("SEARCH")) {
            end(seq, "Nie znaleziono kart");
        } else if (sub.equals("RECONFIG")) {
            server.broadcast(2, cardStates(arg(argv, 2)), null);
            end(seq, null);
        } else if (arg(argv, argv.length - 1).equals("STATE")) {
            for (String[] state : cardStates(sub)) {
                push(2, state);
            }
            end(seq, null);
        } else {
            end(seq, "Nieznane polecenie CARD " + sub);
        }
    }

    /** CARD records (state 0 = connected) of the Config card rows: address, state, signal, kind, comm, call, phone. */
    private List<String[]> cardStates(String address) throws SQLException {
        List<String[]> cards = address.equals("-1")
                ? server.db.query("SELECT kind, COALESCE(value, '0'), COALESCE(comm, '') FROM Config WHERE name='CARD' ORDER BY kind")
                : server.db.query("SELECT kind, COALESCE(value, '0'), COALESCE(comm, '') FROM Config WHERE name='CARD' AND kind=?", address);
        List<String[]> states = new ArrayList<>();
        for (String[] c : cards) {
            String[] state = {"CARD", c[0], "0", "0", c[1], c[2], "0", ""};
            if ("5".equals(c[1])) { // ETHM card: IP, MAC, event count, dirty flags and pointers, reloaded
                state = Arrays.copyOf(state, 17);
                System.arraycopy(new String[]{"", "", "0", "0", "0", "0", "0", "0", "1"}, 0, state, 8, 9);
            }
            states.add(state);
        }
        return states;
    }

    /** 80 EVENT_DELAY mode "$$idx||##": the other clients get ["DELAY", idx], method 4 (one) or 5 (all). */
    private void delay(int seq, Object[] argv) throws IOException {
        String text = arg(argv, 2);
        int a = text.indexOf("$$");
        int b = text.indexOf("||", a + 2);
        String idx = a >= 0 && b > a ? text.substring(a + 2, b) : text;
        int method = "2".equals(arg(argv, 1)) ? 5 : 4;
        server.broadcast(method, Collections.singletonList(new String[]{"DELAY", idx.trim()}), this);
        end(seq, null);
    }

    /**
     * 190 command index [range]: the chosen open events get serve 18 (handled) and this operator as who_serve.
     * A range (the subscriber id, sent by EventDAO.deleteAllEvent) limits the command to that subscriber's events.
     */
    private void serve(int seq, Object[] argv) throws IOException, SQLException {
        int command = Integer.parseInt(arg(argv, 0).trim());
        String index = arg(argv, 1).trim();
        String where;
        boolean byIndex = true;
        if ((command & (SERVE | SERVE_EASY | DECODE)) != 0) {
            where = "idx=?";
        } else if ((command & DELETE_ALL_LIKE_THIS) != 0) {
            where = "(ident, ccc, kind_0)=(SELECT ident, ccc, kind_0 FROM Zdarzenia WHERE idx=?)";
        } else if ((command & (DELETE_KIND | DECODE_KIND)) != 0) {
            where = "kind_0=(SELECT kind_0 FROM Zdarzenia WHERE idx=?)";
        } else {
            byIndex = false;
            if ((command & DELETE_ALL_ALARMS) != 0) {
                where = "kind_0=1";
            } else if ((command & DELETE_ALL_FAILURES) != 0) {
                where = "kind_0=4";
            } else if ((command & DELETE_ALL_TIMEZONE) != 0) {
                where = "kind_0=40";
            } else if ((command & DECODE_ALL) != 0) {
                where = "1";
            } else {
                end(seq, "Nieznane polecenie obsługi " + command);
                return;
            }
        }
        List<Object> params = new ArrayList<>();
        params.add(operator == null ? "" : operator);
        if (byIndex) {
            params.add(arg(argv, 1).trim());
        }
        String sql = "UPDATE Zdarzenia SET serve=18, who_serve=? WHERE (serve & 15)<>2 AND " + where;
        String range = arg(argv, 2).trim();
        if (!range.isEmpty()) {
            sql += " AND abonent_id=?";
            params.add(range);
        }
        server.pushEvents(server.db.execute(sql, params.toArray(), false).events);
        end(seq, null);
    }
}
