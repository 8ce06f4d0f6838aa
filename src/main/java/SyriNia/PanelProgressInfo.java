package SyriNia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.RootPaneContainer;

/**
 * Postęp długiej operacji na warstwie okna: wiersze opisu bieżącego kroku i pasek postępu 0..max.
 * Metody można wołać z wątku roboczego.
 */
public class PanelProgressInfo extends glassPane {

    private final JPanel lines = new JPanel(new GridLayout(0, 1));
    private final JProgressBar bar;

    public PanelProgressInfo(RootPaneContainer owner, int max) {
        setLayout(new GridBagLayout());
        bar = new JProgressBar(0, Math.max(max, 0));
        bar.setStringPainted(true);
        JPanel box = new JPanel(new BorderLayout(6, 6));
        box.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY),
                BorderFactory.createEmptyBorder(10, 12, 10, 12)));
        box.add(lines, BorderLayout.CENTER);
        box.add(bar, BorderLayout.SOUTH);
        add(box);
    }

    public void refresh(final String[] text) {
        runInSwing(() -> {
            lines.removeAll();
            for (String t : text) {
                lines.add(new JLabel(t));
            }
            revalidate();
            repaint();
        });
    }

    public void setProgressValue(final int value) {
        runInSwing(() -> bar.setValue(value));
    }
}
