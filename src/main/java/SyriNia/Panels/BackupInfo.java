package SyriNia.Panels;

import SOLVANO.FrameMain;

import STAM.Bundle;

import SyriNia.BusyLabel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The notice shown while the server makes a backup of the database (the server's "STAM BACKUP
 * true|false" command): the station does not serve the operators meanwhile.
 */
public class BackupInfo extends JPanel {

    /**
     * Read and written only inside invokeLater, so always on the Swing thread. There is at most
     * one notice at a time.
     */
    private static JDialog dialog;
    private final BusyLabel busyLabel = new BusyLabel();

    private BackupInfo() {
        super(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        add(busyLabel, BorderLayout.WEST);
        add(new JLabel(Bundle.getString("Trwa_wykonywanie_kopii_zapasowej")), BorderLayout.CENTER);
    }

    /** Shows the notice (start) or takes it away; may be called from any thread. */
    public static void showX(final boolean start) {
        SwingUtilities.invokeLater(() -> {
            if (start) {
                // A second start while the notice is shown reuses the same dialog.
                if (dialog == null) {
                    BackupInfo info = new BackupInfo();
                    // Modeless, so the Swing thread is not blocked while the notice stays up.
                    dialog = new JDialog(FrameMain.getInstance(), Bundle.getString("KopiaZapasowa"), false);
                    // The user cannot close it. Only showX(false) takes it away.
                    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                    dialog.setAlwaysOnTop(true);
                    dialog.add(info);
                    info.busyLabel.start();
                    dialog.pack();
                    dialog.setLocationRelativeTo(null);
                }
                dialog.setVisible(true);
            } else if (dialog != null) {
                dialog.dispose();
                dialog = null;
            }
        });
    }
}
