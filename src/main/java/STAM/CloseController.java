package STAM;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Przy wylogowaniu zamyka okna, które zostały otwarte w sesji (okna dialogowe, komunikaty, okna
 * pomocnicze); zostawia okno logowania.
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
        for (Window w : Window.getWindows()) {
            if (w != login && w.isShowing()) {
                Logger.getLogger(CloseController.class.getName()).log(Level.INFO, "close {0}", w.getClass().getName());
                w.dispose();
            }
        }
    }
}
