package SyriNia;

import org.jdesktop.swingx.JXBusyLabel;

/**
 * A background work indicator (a spinning wheel), visible only between start() and stop().
 */
public class BusyLabel extends JXBusyLabel {

    /**
     * Hidden from the start, so nothing shows until start().
     */
    public BusyLabel() {
        setVisible(false);
    }

    public void start() {
        setBusy(true);
        setVisible(true);
    }

    public void stop() {
        setBusy(false);
        setVisible(false);
    }
}
