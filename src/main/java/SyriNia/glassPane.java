package SyriNia;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * A transparent layer over the window (glass pane). After setHandleMouseEvents(true) it catches the mouse, so
 * the window underneath is locked; removeGlassPane restores the window's previous layer.
 */
public class glassPane extends JPanel {

    private RootPaneContainer owner;
    private Component previous;
    /**
     * A glass pane with mouse listeners takes the mouse events from the components below. Presses
     * are also consumed.
     */
    private final MouseAdapter blocker = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            e.consume();
        }
    };

    public glassPane() {
        setOpaque(false);
    }

    /**
     * The layer is swapped at once (also outside the Swing thread), because the callers check the window's
     * getGlassPane() right afterwards.
     */
    public synchronized void setGlassPane(RootPaneContainer window) {
        // Only one window at a time. Later calls are ignored until removeGlassPane.
        if (owner != null) {
            return;
        }
        owner = window;
        // The window's previous glass pane is kept so removeGlassPane can restore it.
        previous = window.getGlassPane();
        window.setGlassPane(this);
        setVisible(true);
        runInSwing(this::revalidate);
    }

    public synchronized void removeGlassPane() {
        if (owner == null) {
            return;
        }
        setVisible(false);
        owner.setGlassPane(previous);
        owner = null;
    }

    public void setHandleMouseEvents(final boolean handle) {
        runInSwing(() -> {
            // Removing first keeps repeated calls from registering the blocker twice.
            removeMouseListener(blocker);
            removeMouseMotionListener(blocker);
            if (handle) {
                addMouseListener(blocker);
                addMouseMotionListener(blocker);
            }
            // A null cursor inherits the parent's cursor.
            setCursor(handle && isBusy() ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
        });
    }

    /** Whether the layer means background work (a wait cursor while the mouse is blocked). */
    protected boolean isBusy() {
        return true;
    }

    protected static void runInSwing(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        // This works on a copy, so the 25% composite does not affect later painting.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
        g2.setColor(Color.GRAY);
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
    }
}
