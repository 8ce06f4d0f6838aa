// Stand-in for the monitoring station's server (not the real one): a small TCP server over an SQLite file.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Usage: {@code java standin.MonitoringServer PORT DBFILE [script.sql ...]}. Listens on 127.0.0.1:PORT (0 picks a
 * free port), opens the SQLite file, runs the scripts (schema, then seed) and serves every client on its own thread.
 */
public final class MonitoringServer {

    static final int MAX_CLIENTS = 16;

    private final ServerSocket serverSocket;
    final Database db;
    final Generator generator;
    private final List<ClientHandler> clients = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    private MonitoringServer(int port, File dbFile, File... scripts) throws IOException, SQLException {
        db = new Database(dbFile);
        for (File script : scripts) {
            db.runScript(script);
        }
        generator = new Generator(this);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "standin-accept-" + getPort());
        accept.start();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: java standin.MonitoringServer PORT DBFILE [script.sql ...]");
            System.exit(2);
        }
        File[] scripts = new File[args.length - 2];
        for (int i = 2; i < args.length; i++) {
            scripts[i - 2] = new File(args[i]);
        }
        MonitoringServer s = start(Integer.parseInt(args[0]), new File(args[1]), scripts);
        System.out.println("Stand-in monitoring server listening on 127.0.0.1:" + s.getPort());
    }

    public static MonitoringServer start(int port, File db, File... scripts) throws IOException, SQLException {
        return new MonitoringServer(port, db, scripts);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (ClientHandler c : clients) {
            c.close();
        }
        generator.stop();
        db.close();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                ClientHandler c = new ClientHandler(this, s);
                clients.add(c);
                Thread t = new Thread(c, "standin-client-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException ex) {
                if (running) {
                    System.err.println("standin: accept: " + ex.getMessage());
                }
            }
        }
    }

    List<ClientHandler> clients() {
        return clients;
    }

    void remove(ClientHandler c) {
        clients.remove(c);
    }

    /** Sends a PUSH of each record to every client but {@code except} (null: to all). */
    void broadcast(int method, List<String[]> records, ClientHandler except) {
        for (ClientHandler c : clients) {
            if (c != except) {
                for (String[] r : records) {
                    c.push(method, r);
                }
            }
        }
    }

    /** New or changed events go to every client, PUSH method 3. */
    void pushEvents(List<String[]> events) {
        broadcast(3, events, null);
    }
}
