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
 * The progress of a long operation on the window's layer: lines describing the current step and a progress bar 0..max.
 * The methods may be called from a worker thread.
 */
public class PanelProgressInfo extends glassPane {

    private final JPanel lines = new JPanel(new GridLayout(0, 1));
    private final JProgressBar bar;

    public PanelProgressInfo(RootPaneContainer owner, int max) {
        setLayout(new GridBagLayout());
        // A negative max is raised to 0, because JProgressBar rejects a minimum above its maximum.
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
            // All lines are replaced, not appended. An empty array leaves only the bar in the box.
            lines.removeAll();
            for (String t : text) {
                lines.add(new JLabel(t));
            }
            // The label count changes, so the layout must be redone before repainting.
            revalidate();
            repaint();
        });
    }

    public void setProgressValue(final int value) {
        // The bar keeps its value within 0..max, so out-of-range values show as empty or full.
        runInSwing(() -> bar.setValue(value));
    }
}
