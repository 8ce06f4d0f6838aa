/*
 * Drives the login window, the --login program arguments and logout against the server StandIn
 * starts. Each path must end either fully logged in or back in the login window with no client
 * thread. loggedOut resets that state before each test, and loginWindow types and clicks as an
 * operator would. Login finishes on the program's own threads, so results are polled with
 * StandIn.await, using loggedIn as the condition.
 */
package STAM;

import SOLVANO.FrameLogin;
import SOLVANO.FrameMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.logging.LogManager;

import SyriNia.CardMainView;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import pl.satel.properties.AppFolders;

public class LoginTest {

    @Before
    public void loggedOut() throws Exception {
        // Starts the server and creates the single Dokument the first time it is called in this
        // JVM.
        Dokument d = StandIn.document();
        // A client thread left over from an earlier test means someone is logged in; otherwise
        // showing the login window is enough.
        if (Factory.getThreadClient() != null) {
            StandIn.logout();
        } else {
            SwingUtilities.invokeAndWait(d::showLogin);
        }
    }

    /** Types into the login window and presses Zaloguj, as the operator does. */
    private static void loginWindow(myServer server, String user, String password) throws Exception {
        FrameLogin f = Factory.getFrameLogin();
        SwingUtilities.invokeAndWait(() -> {
            f.addServer(server);
            // JPasswordField extends JTextField, so it is excluded explicitly; otherwise find
            // could return the password field.
            JTextField login = StandIn.find(f, JTextField.class, t -> !(t instanceof JPasswordField));
            login.setText(user);
            StandIn.find(f, JPasswordField.class, t -> true).setText(password);
            // the key release of the last typed character, which enables the window's buttons
            login.dispatchEvent(new KeyEvent(login, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
        });
        JButton login = StandIn.find(f, JButton.class, b -> "Zaloguj".equals(b.getText()));
        // The button is enabled on the event thread after the key release above, so the test waits
        // for that before clicking.
        StandIn.await(login::isEnabled);
        SwingUtilities.invokeAndWait(login::doClick);
    }

    private static boolean loggedIn(String name) {
        // Requires the main frame, a stored user with a positive id and the given name, and a set
        // guardTimer, so a login still in progress does not count.
        return FrameMain.getInstance().isVisible() && Factory.getUser() != null && Factory.getUser().getId() > 0
                && name.equals(Factory.getUser().getName()) && Factory.getDocument().guardTimer != null;
    }

    @Test
    public void seedOperatorLogsInAndLogsOutAndInAgain() throws Exception {
        loginWindow(StandIn.entry(), "admin", "admin");
        StandIn.await(() -> loggedIn("admin"));
        assertEquals(StandIn.server().getPort(), Factory.getDocument().getServer().getPort());
        FrameMain main = FrameMain.getInstance();
        String server = String.format("test - 127.0.0.1:%d", StandIn.server().getPort());
        StandIn.await(() -> StandIn.find(main, JLabel.class, l -> server.equals(l.getText())) != null
                && StandIn.find(main, JLabel.class, l -> l.getText() != null && l.getText().contains("<b>admin</b>")) != null
                && StandIn.find(main, CardMainView.class, c -> true) != null);
        // The named buttons of the main frame must all be enabled for admin; main_4 is not
        // checked.
        for (String name : new String[]{"main_2", "main_3", "main_5", "main_6", "main_7", "main_8"}) {
            assertTrue(name, StandIn.find(main, JButton.class, b -> name.equals(b.getName())).isEnabled());
        }

        // SwitchUser's task: 41 with a callback (closing the program there), which runs once the server has answered
        myTask t = new myTask();
        // A one-element array, so the proxy's lambda can set it.
        boolean[] answered = new boolean[1];
        t.setInstruction(41);
        // Any method called on the proxy stores whether the task was already done at that moment;
        // awaiting answered checks that the callback ran after completion.
        t.setMessageRefresh((ListenerDefaultStam) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ListenerDefaultStam.class}, (p, m, a) -> answered[0] = t.isDone()), Dokument.CloseApp);
        Factory.getDocument().addTask(t);
        StandIn.await(t::isDone);
        StandIn.await(() -> answered[0]);

        StandIn.logout();
        assertTrue(Factory.getFrameLogin().isVisible());
        // Logout must also end the client thread.
        assertNull(Factory.getThreadClient());

        // A second login in the same JVM must succeed after a logout.
        loginWindow(StandIn.entry(), "admin", "admin");
        StandIn.await(() -> loggedIn("admin"));
    }

    @Test
    public void wrongPasswordEmptyLoginAndSilentServerEndInTheLoginWindow() throws Exception {
        String rejected = Bundle.getString("Podany_login_lub_haslo_jest_bledne");
        loginWindow(StandIn.entry(), "admin", "wrong");
        // dismissMessage waits for the dialog, closes it and returns its text; a wrong password
        // and an empty login both give this same text.
        assertEquals(rejected, StandIn.dismissMessage());
        StandIn.await(() -> Factory.getFrameLogin().isVisible() && Factory.getThreadClient() == null);

        loginWindow(StandIn.entry(), "", "admin");
        assertEquals(rejected, StandIn.dismissMessage());

        myServer silent = StandIn.entry();
        // The port is one the system handed out and then released when the socket closed, so
        // nothing listens there.
        try (ServerSocket s = new ServerSocket(0)) {
            silent.setPort(s.getLocalPort());
        }
        loginWindow(silent, "admin", "admin");
        assertEquals(Bundle.getString("Serwer_nie_odpowiada"), StandIn.dismissMessage());
        JButton login = StandIn.find(Factory.getFrameLogin(), JButton.class, b -> "Zaloguj".equals(b.getText()));
        StandIn.await(login::isEnabled);
        // After the failure the button is usable again and no client thread remains.
        assertNull(Factory.getThreadClient());
    }

    @Test
    public void loginArgumentsLogInWithoutTheWindowAndABadPortOrASilentServerFallBackToIt() throws Exception {
        String port = Integer.toString(StandIn.server().getPort());
        // The arguments are user, password, IP and port; a valid port logs in with no window.
        Dokument.main(new String[]{"--login", "admin", "admin", "127.0.0.1", port});
        StandIn.await(() -> loggedIn("admin"));
        StandIn.logout();

        // a first start in a home whose path holds backslashes, as Windows paths do: the error log keeps that path
        String home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("stam\\home").toString());
        try {
            // "port" is not a number, so the program falls back to the login window, as checked
            // after the finally block.
            Dokument.main(new String[]{"--login", "admin", "admin", "127.0.0.1", "port"});
            // The log pattern must be the log folder's absolute path followed by "/error.log".
            assertEquals(AppFolders.getInstance().getLogFolder().getAbsolutePath() + "/error.log",
                    LogManager.getLogManager().getProperty("STAM.ErrorFileHandler.pattern"));
        } finally {
            System.setProperty("user.home", home);
            // Initialises the folders again so they follow the restored user.home for later tests.
            AppFolders.init("STAM/Client");
        }
        StandIn.await(() -> Factory.getFrameLogin().isVisible());
        assertNull(Factory.getThreadClient());

        try (ServerSocket s = new ServerSocket(0)) {
            port = Integer.toString(s.getLocalPort());
        }
        String[] silent = {"--login", "admin", "admin", "127.0.0.1", port};
        // Runs on its own thread, leaving this thread free to dismiss the message the program
        // shows.
        new Thread(() -> Dokument.main(silent)).start();
        assertEquals(Bundle.getString("Serwer_nie_odpowiada"), StandIn.dismissMessage());
        StandIn.await(() -> Factory.getFrameLogin().isVisible());
        assertNull(Factory.getThreadClient());
    }
}
