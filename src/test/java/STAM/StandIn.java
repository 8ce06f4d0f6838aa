package STAM;

import SOLVANO.FrameMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import pl.satel.properties.AppFolders;
import standin.MonitoringServer;

/**
 * Test helper: one stand-in server a JVM on a free loopback port, the application folders in a temporary home,
 * and the program's own document logged in the way the login window does it.
 */
public final class StandIn {

    /**
     * One server for the whole JVM, started on first use.
     */
    private static MonitoringServer server;

    private StandIn() {
    }

    /**
     * synchronized so two first callers cannot start two servers.
     */
    public static synchronized MonitoringServer server() throws Exception {
        if (server == null) {
            // user.home is set before AppFolders.init so the folders land in the temporary home;
            // port 0 picks a free port, and the schema and seed paths are relative to the working
            // directory.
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
        // Relies on the Dokument constructor registering itself with Factory, which is read back
        // below.
        if (Factory.getDocument() == null) {
            new Dokument();
        }
        return Factory.getDocument();
    }

    /**
     * The name "test" is what the main window shows in the server label.
     */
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
        // one document a program: point the main bar at it (Dokument.main in tests made others in this JVM)
        FrameMain.getInstance().setDoc(d);
        d.createOperator(user, password);
        // The previous login's timer is kept, so the wait needs a new one and not a leftover.
        final java.util.Timer before = d.guardTimer;
        d.Connect(entry());
        // the init thread's last step is the licence timer
        await(() -> FrameMain.getInstance().isVisible() && Factory.getUser() != null && Factory.getUser().getId() > 0
                && d.guardTimer != null && d.guardTimer != before);
        return d;
    }

    /**
     * Reuses a live admin connection; anything else ends in a fresh login.
     */
    public static Dokument admin() throws Exception {
        if (Factory.getThreadClient() != null && !Factory.getThreadClient().isInterrupted()
                && Factory.getUser() != null && "admin".equals(Factory.getUser().getName()) && Factory.getUser().getId() > 0) {
            return document();
        }
        return login("admin", "admin");
    }

    public static void logout() throws Exception {
        Dokument d = document();
        // logOut touches Swing, so it runs on the event thread.
        SwingUtilities.invokeAndWait(d::logOut);
        await(() -> Factory.getFrameLogin().isVisible() && Factory.getThreadClient() == null);
    }

    /** Waits for a message dialog of the program (JMessage / JOptionPane), closes it and returns its text. */
    public static String dismissMessage() throws Exception {
        return answerMessage(null);
    }

    /** As dismissMessage, typing the input first into an input dialog (when not null). */
    public static String answerMessage(String input) throws Exception {
        // A one-element array lets the polling lambda hand the pane out.
        final JOptionPane[] pane = new JOptionPane[1];
        await(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    pane[0] = find((JDialog) w, JOptionPane.class, p -> true);
                    if (pane[0] != null) {
                        return true;
                    }
                }
            }
            return false;
        });
        // a dialog shown off the event thread takes its answer only once that thread waits in the modal loop
        await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !t.getKey().getName().startsWith("AWT-EventQueue")
                && Arrays.stream(t.getValue()).anyMatch(f -> "java.awt.Dialog".equals(f.getClassName()) && "show".equals(f.getMethodName()))
                && (t.getKey().getState() != Thread.State.WAITING || Arrays.stream(t.getValue()).noneMatch(f -> "java.awt.WaitDispatchSupport".equals(f.getClassName())))));
        // The text is read before answering, as setValue closes the dialog.
        String text = String.valueOf(pane[0].getMessage());
        SwingUtilities.invokeAndWait(() -> {
            if (input != null) {
                pane[0].setInputValue(input);
            }
            pane[0].setValue(JOptionPane.OK_OPTION);
        });
        return text;
    }

    /** The first component of the type under root that the predicate accepts, or null. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && p.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, type, p);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits for a condition the program reaches on its own threads; fails after a generous limit. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 60 seconds; a null result counts as false.
        long end = System.currentTimeMillis() + 60000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(50);
        }
    }
}
