package STAM;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * At logout closes the windows that were opened in the session (dialogs, messages, helper
 * windows); leaves the login window.
 */
public final class CloseController {

    private static final CloseController instance = new CloseController();

    private CloseController() {
    }

    public static CloseController getInstance() {
        return instance;
    }

    public void close() {
        Window login = Factory.getFrameLogin();
        // Window.getWindows covers every window of the application, owned dialogs included.
        for (Window w : Window.getWindows()) {
            // Windows that are not showing are left alone; dispose releases the native resources
            // of the closed ones.
            if (w != login && w.isShowing()) {
                Logger.getLogger(CloseController.class.getName()).log(Level.INFO, "close {0}", w.getClass().getName());
                w.dispose();
            }
        }
    }
}
