package SyriNia;

import STAM.Dokument;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Message windows. Types: 10 information, 11 warning, 12 error, 13 question Tak/Nie (result 0 = Tak).
 * Without a parent the message gets the window set by SetNullParent (the login window or the main bar).
 */
public final class JMessage {

    public static final int INFO = 10;
    public static final int WARNING = 11;
    public static final int ERROR = 12;
    public static final int QUESTION = 13;

    private static final Logger logger = Logger.getLogger(JMessage.class.getName());
    private static Component nullParent;
    private static Dokument doc;

    private JMessage() {
    }

    public static void SetNullParent(Component parent) {
        nullParent = parent;
    }

    public static void setDoc(Dokument d) {
        doc = d;
    }

    /**
     * Shows the message and waits until it is closed (also when called from outside the Swing thread).
     * Returns the chosen JOptionPane option (for type 13: 0 Tak, 1 Nie, -1 closed).
     */
    public static int ShowMessage(Component parent, final String title, final String text, final int type) {
        // A parent that isn't showing is also replaced by nullParent.
        final Component owner = parent != null && parent.isShowing() ? parent : nullParent;
        // The operator is null when there is no document or no one is logged in.
        String user = doc != null && doc.getOperator() != null ? doc.getOperator().getName() : null;
        logger.log(Level.INFO, "Komunikat [{0}] {1}: {2} (operator {3})", new Object[]{type, title, text, user});
        // An array lets the lambda set the result; it stays CLOSED_OPTION (-1) if the dialog never
        // ran.
        final int[] result = {JOptionPane.CLOSED_OPTION};
        Runnable show = () -> {
            switch (type) {
                case QUESTION:
                    result[0] = JOptionPane.showConfirmDialog(owner, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    break;
                case WARNING:
                    JOptionPane.showMessageDialog(owner, text, title, JOptionPane.WARNING_MESSAGE);
                    result[0] = JOptionPane.OK_OPTION;
                    break;
                case ERROR:
                    JOptionPane.showMessageDialog(owner, text, title, JOptionPane.ERROR_MESSAGE);
                    result[0] = JOptionPane.OK_OPTION;
                    break;
                // Types other than 11..13 show as information.
                default:
                    JOptionPane.showMessageDialog(owner, text, title, JOptionPane.INFORMATION_MESSAGE);
                    result[0] = JOptionPane.OK_OPTION;
            }
        };
        // On the event thread it runs directly, since invokeAndWait throws an Error when called
        // from there.
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(show);
            } catch (InterruptedException ex) {
                // The interrupt flag is restored and the result stays -1.
                Thread.currentThread().interrupt();
            } catch (java.lang.reflect.InvocationTargetException ex) {
                // A failure inside the dialog is logged and the result stays -1.
                logger.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        return result[0];
    }
}
