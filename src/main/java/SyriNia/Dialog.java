package SyriNia;

import STAM.StamHelp;

import Util.SwingUtil;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JDialog;

/**
 * The program's dialog: Esc closes it, context help, position and size relative to the screen.
 */
public class Dialog extends JDialog {

    public Dialog(java.awt.Frame owner) {
        this(owner, false);
    }

    public Dialog(java.awt.Frame owner, boolean modal) {
        super(owner, modal);
        // Esc closes the dialog.
        SwingUtil.installEscClose(this, getRootPane());
    }

    /** Shows the hidden window or hides the visible one. */
    public void switchVisible() {
        setVisible(!isVisible());
    }

    public void setHelpID(String helpID) {
        StamHelp.install(getRootPane(), helpID);
    }

    public Point getCentralLocation() {
        // Centered at the current size, so call after the size is set.
        return SwingUtil.getCentralLocation(getSize());
    }

    public Dimension getMaxSize() {
        // The same limit as Frame: the screen without the main bar's height.
        return Frame.maxSize();
    }
}
