package STAM;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * The main bar's clock: every second writes the current date and time into the label.
 */
public class SystemTime {

    private final JLabel label;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Timer timer;

    public SystemTime(JLabel label) {
        this.label = label;
        this.timer = new Timer(1000, e -> tick());
        this.timer.setInitialDelay(0);
    }

    private void tick() {
        label.setText(format.format(new Date()));
    }

    public void start() {
        timer.start();
    }
}
