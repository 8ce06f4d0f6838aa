package Util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Helper operations on windows: screen bounds, position, closing with the Esc key.
 */
public final class SwingUtil {

    private static final String ESC_ACTION = "closeOnEscape";

    private SwingUtil() {
    }

    /**
     * The screen area without the system bars; without a screen (headless) the size 1024x768.
     */
    public static Rectangle getScreenBounds() {
        if (GraphicsEnvironment.isHeadless()) {
            // With no display, a fixed 1024x768 area is returned so callers can still place
            // windows.
            return new Rectangle(0, 0, 1024, 768);
        }
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration();
        Rectangle r = gc.getBounds();
        Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        // For example, a 1920x1080 screen with a 40 px bar at the bottom gives 1920x1040.
        return new Rectangle(r.x + in.left, r.y + in.top,
                r.width - in.left - in.right, r.height - in.top - in.bottom);
    }

    /**
     * Moves the point so that it lies in the screen area (e.g. a remembered window position from another monitor).
     */
    public static Point fixPointInScreenBounds(Point p) {
        Rectangle r = getScreenBounds();
        // Clamps to the last pixel inside the area, so x 2500 on a 1920 px area becomes 1919. Only
        // the point is moved, so a window placed there can still reach past the edge.
        int x = Math.max(r.x, Math.min(p.x, r.x + r.width - 1));
        int y = Math.max(r.y, Math.min(p.y, r.y + r.height - 1));
        return new Point(x, y);
    }

    /**
     * The position of a window of the given size in the middle of the screen.
     */
    public static Point getCentralLocation(Dimension size) {
        Rectangle r = getScreenBounds();
        // For example, an 800 px window on a 1920 px area gets x 560. A window larger than the
        // area starts at the area's corner, never at a negative offset.
        return new Point(r.x + Math.max(0, (r.width - size.width) / 2), r.y + Math.max(0, (r.height - size.height) / 2));
    }

    /**
     * Esc closes the window like the close button (the WINDOW_CLOSING event).
     */
    public static void installEscClose(final Window w, JRootPane root) {
        // WHEN_IN_FOCUSED_WINDOW makes Esc work whichever component has the focus. WINDOW_CLOSING
        // runs the window's own close handling.
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESC_ACTION);
        root.getActionMap().put(ESC_ACTION, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            }
        });
    }

    public static void removeEscClose(JRootPane root) {
        // Must use the same keystroke and action name as installEscClose to undo it.
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        root.getActionMap().remove(ESC_ACTION);
    }
}
