/*
 * Modal about window built entirely in the constructor. It shows an optional image on top and an
 * HTML label in the middle that joins the client's build data from Info with the server facts from
 * License. A close button at the bottom disposes the window.
 */
package SOLVANO;

import STAM.Bundle;
import STAM.Info;
import STAM.License;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "O programie" window: the client version (Info) and the state of the server licence.
 */
public class DialogAbout extends JDialog {

    public DialogAbout(JFrame owner, License license) {
        super(owner, Bundle.getString("O_programie"), true);
        JLabel image = new JLabel();
        URL url = DialogAbout.class.getResource("/Icony/splash.png");
        // A missing image resource leaves the label empty instead of failing.
        if (url != null) {
            image.setIcon(new ImageIcon(url));
        }
        String yes = Bundle.getString("Tak");
        String no = Bundle.getString("Nie");
        // An empty server version is shown as a dash, and both licence flags use the localized
        // yes/no texts.
        String html = "<html><b>STAM-2 Klient</b><br>"
                + Bundle.getString("Wersja") + ": " + Info.getVersion() + " (" + Info.getBuild() + ", "
                + Info.getBuildDate() + ", " + Info.getCommitHash() + ")<br><br>"
                + Bundle.getString("Wersja_serwera") + ": " + (license.getServerVersion().isEmpty() ? "-" : license.getServerVersion()) + "<br>"
                + Bundle.getString("Regionalizacja") + ": " + (license.isRegionalization() ? yes : no) + "<br>"
                + "StamView: " + (license.isStamViewEnabled() ? yes : no) + "</html>";
        JLabel text = new JLabel(html);
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton close = new JButton(Bundle.getString("Zamknij"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().add(image, BorderLayout.NORTH);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter closes the window through the default button.
        getRootPane().setDefaultButton(close);
        pack();
        // A null reference centres the window on the screen rather than on the owner.
        setLocationRelativeTo(null);
    }
}
