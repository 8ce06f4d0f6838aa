package SyriNia;

import SOLVANO.FrameMain;

import STAM.StamHelp;

import Util.SwingUtil;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.LayoutFocusTraversalPolicy;

/**
 * The program's main window: icons from resources, Esc closes the window (blockEsc turns it off), context help,
 * sizes computed relative to the screen and the main bar, the form locked during background work.
 */
public class Frame extends JFrame {

    private glassPane lockPane;
    private boolean dirty;

    public Frame(String title) {
        super(title);
        SwingUtil.installEscClose(this, getRootPane());
    }

    /**
     * frameIcon: the window's small icon, mainIcon: the large icon (the one of the main bar); the window manager
     * chooses the size. Paths relative to the resources root, e.g. "Icony/mainSub.png".
     */
    public Frame(String title, String frameIcon, String mainIcon) {
        this(title);
        ArrayList<Image> icons = new ArrayList<>();
        // A resource that is not found is skipped.
        for (String path : new String[]{frameIcon, mainIcon}) {
            // ClassLoader paths take no leading slash, unlike Class.getResource in CardMainView.
            URL url = Frame.class.getClassLoader().getResource(path);
            if (url != null) {
                icons.add(new ImageIcon(url).getImage());
            }
        }
        setIconImages(icons);
    }

    /** Turns off closing the window with the Esc key. */
    protected final void blockEsc() {
        SwingUtil.removeEscClose(getRootPane());
    }

    public void setHelpID(String helpID) {
        StamHelp.install(getRootPane(), helpID);
    }

    /** The top left corner of the window, at its current size, placed in the middle of the screen. */
    public Point getCentralLocation() {
        // Uses the current size, so call after the size is set.
        return SwingUtil.getCentralLocation(getSize());
    }

    /** The screen area available to windows: without the system bars and without the height of the main bar. */
    public Dimension getMaxSize() {
        return maxSize();
    }

    static Dimension maxSize() {
        Rectangle r = SwingUtil.getScreenBounds();
        // For a 1080 px high area the height is 1080 minus FrameMain.DEFAULT_HEIGHT.
        return new Dimension(r.width, r.height - FrameMain.DEFAULT_HEIGHT);
    }

    /** By default the focus order follows the layout; windows set their own. */
    protected void setFocusOrder() {
        setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
    }

    /**
     * Locks (a transparent layer catching the mouse, a wait cursor) or unlocks the window.
     */
    public synchronized void lockForm(boolean lock) {
        // Repeated locks keep one pane; unlocking an unlocked window does nothing.
        if (lock && lockPane == null) {
            lockPane = new glassPane();
            lockPane.setGlassPane(this);
            lockPane.setHandleMouseEvents(true);
        } else if (!lock && lockPane != null) {
            lockPane.removeGlassPane();
            lockPane = null;
        }
    }

    /** Unsaved changes in the window; a change fires the property event "dirty". */
    public void setDirty(boolean dirty) {
        boolean old = this.dirty;
        this.dirty = dirty;
        // No event is fired when the value doesn't change.
        firePropertyChange("dirty", old, dirty);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void destroy() {
        dispose();
    }
}
