package Java;

import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.Timer;

/**
 * A blinking icon: the next frame every interval ms. The timer runs while the icon is installed
 * (reinstallIcon) on some button.
 */
public class AnimatedIcon implements Icon {

    private final Vector<Icon> frames;
    private final Timer timer;
    private final List<Component> components = new ArrayList<>();
    private int current = 0;

    /**
     * The frames are copied, so later changes to the given vector do not reach the icon. An
     * element that is not an Icon throws ClassCastException here.
     */
    public AnimatedIcon(Vector frames, int interval) {
        this.frames = new Vector<>();
        for (Object o : frames) {
            this.frames.add((Icon) o);
        }
        timer = new Timer(interval, e -> {
            // Wraps back to the first frame. Size is at least 2 here: install starts the timer
            // only then, and frames never change after construction.
            current = (current + 1) % this.frames.size();
            for (Component c : components) {
                c.repaint();
            }
        });
    }

    /** An icon from a resource, e.g. "Icony/mainAlarm.png"; a missing resource gives an empty icon. */
    public static ImageIcon getIcon(String path) {
        URL url = AnimatedIcon.class.getClassLoader().getResource(path);
        return url != null ? new ImageIcon(url) : new ImageIcon();
    }

    /** Sets the button's icon; removes the previous animated icon and starts the new one. */
    public static void reinstallIcon(JButton button, Icon icon) {
        Icon old = button.getIcon();
        // Installing the same icon again would add the button to components a second time.
        if (old == icon) {
            return;
        }
        if (old instanceof AnimatedIcon) {
            ((AnimatedIcon) old).uninstall(button);
        }
        button.setIcon(icon);
        // Drops any disabled icon kept from the previous icon.
        button.setDisabledIcon(null);
        if (icon instanceof AnimatedIcon) {
            ((AnimatedIcon) icon).install(button);
        }
    }

    private void install(Component c) {
        components.add(c);
        // A single frame never changes, so it needs no timer. One running timer repaints every
        // installed button.
        if (!timer.isRunning() && frames.size() > 1) {
            timer.start();
        }
    }

    private void uninstall(Component c) {
        // The timer stops with the last button. current keeps its value for a later install.
        components.remove(c);
        if (components.isEmpty()) {
            timer.stop();
        }
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (!frames.isEmpty()) {
            // current is always below frames.size(), since it only ever wraps modulo that size.
            frames.get(current).paintIcon(c, g, x, y);
        }
    }

    @Override
    public int getIconWidth() {
        return frames.isEmpty() ? 0 : frames.get(0).getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return frames.isEmpty() ? 0 : frames.get(0).getIconHeight();
    }
}
