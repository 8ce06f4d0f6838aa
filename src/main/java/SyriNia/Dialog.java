package SyriNia;

import STAM.StamHelp;

import Util.SwingUtil;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JDialog;

/**
 * Okno dialogowe programu: Esc zamyka, pomoc kontekstowa, położenie i rozmiar względem ekranu.
 */
public class Dialog extends JDialog {

    public Dialog(java.awt.Frame owner) {
        this(owner, false);
    }

    public Dialog(java.awt.Frame owner, boolean modal) {
        super(owner, modal);
        SwingUtil.installEscClose(this, getRootPane());
    }

    /** Pokazuje ukryte okno albo ukrywa widoczne. */
    public void switchVisible() {
        setVisible(!isVisible());
    }

    public void setHelpID(String helpID) {
        StamHelp.install(getRootPane(), helpID);
    }

    public Point getCentralLocation() {
        return SwingUtil.getCentralLocation(getSize());
    }

    public Dimension getMaxSize() {
        return Frame.maxSize();
    }
}
