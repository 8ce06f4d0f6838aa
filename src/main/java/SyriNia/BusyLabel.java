package SyriNia;

import org.jdesktop.swingx.JXBusyLabel;

/**
 * Wskaźnik pracy w tle (kręcące się kółko), widoczny tylko między start() a stop().
 */
public class BusyLabel extends JXBusyLabel {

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
