/*
 * Shows an undecorated, centered window as soon as it is constructed, with the splash image (when
 * the resource is found) and the version above a status line that setText replaces.
 */
package SOLVANO;

import STAM.Info;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The splash window shown during start-up: picture, version and a description of the current step.
 */
public class FrameSplash extends JWindow {

    /**
     * Starts as a single space so the status line has its height before any text arrives.
     */
    private final JLabel text = new JLabel(" ");

    public FrameSplash() {
        JLabel image = new JLabel("STAM-2 Klient " + Info.getVersion(), JLabel.CENTER);
        URL url = FrameSplash.class.getResource("/Icony/splash.png");
        if (url != null) {
            image.setIcon(new ImageIcon(url));
        }
        image.setHorizontalTextPosition(JLabel.CENTER);
        image.setVerticalTextPosition(JLabel.BOTTOM);
        getContentPane().add(image, BorderLayout.CENTER);
        getContentPane().add(text, BorderLayout.SOUTH);
        getRootPane().setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        setSize(420, 160);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void setText(String s) {
        // Null or empty text becomes a space, so the line does not collapse.
        text.setText(s == null || s.isEmpty() ? " " : s);
    }
}
