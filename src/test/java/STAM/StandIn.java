package STAM;

import SOLVANO.FrameMain;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import pl.satel.properties.AppFolders;
import standin.MonitoringServer;

/**
 * Test helper: one stand-in server a JVM on a free loopback port, the application folders in a temporary home,
 * and the program's own document logged in the way the login window does it.
 */
public final class StandIn {

    private static MonitoringServer server;
    private static Dokument doc;

    private StandIn() {
    }

    public static synchronized MonitoringServer server() throws Exception {
        if (server == null) {
            File home = Files.createTempDirectory("stam-home").toFile();
            System.setProperty("user.home", home.getAbsolutePath());
            AppFolders.init("STAM/Client");
            server = MonitoringServer.start(0, new File(home, "stam.db"),
                    new File("src/main/resources/schema.sql"), new File("stubs/monitoring-server/seed.sql"));
        }
        return server;
    }

    public static synchronized Dokument document() throws Exception {
        server();
        if (doc == null) {
            doc = new Dokument();
        }
        return doc;
    }

    public static myServer entry() throws Exception {
        myServer s = new myServer();
        s.setName("test");
        s.setIp("127.0.0.1");
        s.setPort(server().getPort());
        return s;
    }

    /** Logs the operator in through Dokument.Connect and waits until the main bar has the operator. */
    public static Dokument login(String user, String password) throws Exception {
        Dokument d = document();
        if (Factory.getThreadClient() != null) {
            logout();
        }
        d.createOperator(user, password);
        d.Connect(entry());
        await(() -> FrameMain.getInstance().isVisible() && Factory.getUser() != null && Factory.getUser().getId() > 0);
        return d;
    }

    public static Dokument admin() throws Exception {
        if (Factory.getThreadClient() != null && !Factory.getThreadClient().isInterrupted()
                && Factory.getUser() != null && "admin".equals(Factory.getUser().getName()) && Factory.getUser().getId() > 0) {
            return document();
        }
        return login("admin", "admin");
    }

    public static void logout() throws Exception {
        document().logOut();
        await(() -> Factory.getFrameLogin().isVisible() && Factory.getThreadClient() == null);
    }

    /** Waits for a condition the program reaches on its own threads; fails after a generous limit. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(50);
        }
    }
}
