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
 * Okno główne programu: ikony z zasobów, Esc zamyka okno (blockEsc wyłącza), pomoc kontekstowa,
 * rozmiary liczone względem ekranu i paska głównego, blokada formularza na czas pracy w tle.
 */
public class Frame extends JFrame {

    private glassPane lockPane;
    private boolean dirty;

    public Frame(String title) {
        super(title);
        SwingUtil.installEscClose(this, getRootPane());
    }

    /**
     * frameIcon: mała ikona okna, mainIcon: duża ikona (ta z paska głównego); menedżer okien
     * wybiera rozmiar. Ścieżki względem korzenia zasobów, np. "Icony/mainSub.png".
     */
    public Frame(String title, String frameIcon, String mainIcon) {
        this(title);
        ArrayList<Image> icons = new ArrayList<>();
        for (String path : new String[]{frameIcon, mainIcon}) {
            URL url = Frame.class.getClassLoader().getResource(path);
            if (url != null) {
                icons.add(new ImageIcon(url).getImage());
            }
        }
        setIconImages(icons);
    }

    /** Wyłącza zamykanie okna klawiszem Esc. */
    protected final void blockEsc() {
        SwingUtil.removeEscClose(getRootPane());
    }

    public void setHelpID(String helpID) {
        StamHelp.install(getRootPane(), helpID);
    }

    /** Lewy górny róg okna o bieżącym rozmiarze ustawionego na środku ekranu. */
    public Point getCentralLocation() {
        return SwingUtil.getCentralLocation(getSize());
    }

    /** Obszar ekranu dostępny dla okien: bez pasków systemu i bez wysokości paska głównego. */
    public Dimension getMaxSize() {
        return maxSize();
    }

    static Dimension maxSize() {
        Rectangle r = SwingUtil.getScreenBounds();
        return new Dimension(r.width, r.height - FrameMain.DEFAULT_HEIGHT);
    }

    /** Domyślnie kolejność fokusu wynika z układu; okna ustawiają własną. */
    protected void setFocusOrder() {
        setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
    }

    /**
     * Blokuje (przezroczysta warstwa przechwytująca mysz, kursor oczekiwania) albo odblokowuje okno.
     */
    public synchronized void lockForm(boolean lock) {
        if (lock && lockPane == null) {
            lockPane = new glassPane();
            lockPane.setGlassPane(this);
            lockPane.setHandleMouseEvents(true);
        } else if (!lock && lockPane != null) {
            lockPane.removeGlassPane();
            lockPane = null;
        }
    }

    /** Niezapisane zmiany w oknie; zmiana wysyła zdarzenie właściwości "dirty". */
    public void setDirty(boolean dirty) {
        boolean old = this.dirty;
        this.dirty = dirty;
        firePropertyChange("dirty", old, dirty);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void destroy() {
        dispose();
    }
}
