/*
 * Takes a silence time from two spinners, hours 0 to 24 and minutes 0 to 59 with 5 minutes preset,
 * and gives it in milliseconds. The spinners alone allow anything from zero up to 24 h 59 min, so
 * valid narrows the total to 1 minute through 24 hours. Listeners added here hear changes from
 * both spinners.
 */
package SOLVANO;

import STAM.Bundle;

import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * How long the reminders of an event kind stay silent: hours and minutes (at most a day).
 */
public class MutePanel extends JPanel {

    /**
     * The upper bound checked by valid, 1440 minutes.
     */
    private static final int MAX_MINUTES = 24 * 60;
    /**
     * Hours go up to 24, so together with the minutes the spinners reach 1499 minutes; valid
     * rejects anything above 1440.
     */
    private final JSpinner jSpinnerHours = new JSpinner(new SpinnerNumberModel(0, 0, 24, 1));
    private final JSpinner jSpinnerMinutes = new JSpinner(new SpinnerNumberModel(5, 0, 59, 1));

    public MutePanel() {
        JLabel jLabelInfo = new JLabel(Bundle.getString("Wycisz_przypomnienia_na"));
        JLabel jLabelHours = new JLabel(Bundle.getString("Godziny"));
        JLabel jLabelMinutes = new JLabel(Bundle.getString("Minuty"));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabelInfo)
                .add(layout.createSequentialGroup()
                        .add(jLabelHours)
                        .add(jSpinnerHours, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabelMinutes)
                        .add(jSpinnerMinutes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(jLabelInfo)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabelHours)
                        .add(jSpinnerHours, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabelMinutes)
                        .add(jSpinnerMinutes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));
    }

    private int getMinutes() {
        // For example, 1 hour and 30 minutes give 90.
        return (Integer) jSpinnerHours.getValue() * 60 + (Integer) jSpinnerMinutes.getValue();
    }

    public long getDurationInMilis() {
        // For example, 90 minutes give 5,400,000 ms; there is no range check here, which is left
        // to valid.
        return TimeUnit.MINUTES.toMillis(getMinutes());
    }

    /** The duration must be longer than zero and not above a day. */
    public boolean valid() throws ValidException {
        int m = getMinutes();
        // 0 h 0 min (0) and 24 h 1 min (1441) fail, and 24 h 0 min (1440) passes. A failure throws
        // rather than returning false, so a returned value is always true.
        if (m <= 0 || m > MAX_MINUTES) {
            throw new ValidException(Bundle.getString("Czas_wyciszenia_od_1_minuty_do_24_godzin"));
        }
        return true;
    }

    /** Told of every change of the duration. */
    public void addChangeListener(ChangeListener l) {
        jSpinnerHours.addChangeListener(l);
        jSpinnerMinutes.addChangeListener(l);
    }
}
