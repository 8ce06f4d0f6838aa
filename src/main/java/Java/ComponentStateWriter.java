package Java;

import STAM.StamProperties;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Remembers the size of a named component in StamProperties ("&lt;name&gt;_size"): install gives it
 * the stored size as preferred size, uninstall stores the size it has now.
 */
public final class ComponentStateWriter {

    private static ComponentStateWriter instance;

    /**
     * Created on first use. Synchronized so that concurrent callers get the same instance.
     */
    public static synchronized ComponentStateWriter getInstance() {
        if (instance == null) {
            instance = new ComponentStateWriter();
        }
        return instance;
    }

    private ComponentStateWriter() {
    }

    public void install(Component c) {
        // The name is the storage key, so an unnamed component is neither restored nor stored.
        if (c.getName() == null) {
            return;
        }
        Dimension d = StamProperties.getDefault().getDimension(c.getName() + "_size", null);
        if (d != null) {
            c.setPreferredSize(d);
        }
    }

    public void uninstall(Component c) {
        // A component never laid out is 0×0; storing that size would shrink it on the next
        // install.
        if (c.getName() == null || c.getWidth() <= 0 || c.getHeight() <= 0) {
            return;
        }
        StamProperties.getDefault().setDimension(c.getName() + "_size", c.getSize());
    }
}
