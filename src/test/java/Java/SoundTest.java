/*
 * Opens FrameTest, puts the sound file of event 1 into its text field and presses the play button.
 * It then checks that the status label reports either playback or a missing device, presses stop
 * and disposes the frame.
 */
package Java;

import STAM.Bundle;
import STAM.SoundManager;
import STAM.StandIn;

import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Sounds: FrameTest plays an alarm's sound; without a sound device playing takes the error path. */
public class SoundTest {

    @Test
    public void frameTestPlaysOrReportsTheMissingDevice() throws Exception {
        StandIn.server();
        FrameTest f = new FrameTest();
        try {
            // The field and the button are used on the event thread through invokeAndWait, so the
            // label is read only after the click handler has returned.
            SwingUtilities.invokeAndWait(() -> {
                // Both finders accept the first match of their type, so the frame is expected to
                // hold one text field and one label.
                StandIn.find(f.getContentPane(), JTextField.class, t -> true).setText(SoundManager.getByEvent(1));
                StandIn.find(f.getContentPane(), JButton.class, b -> Bundle.getString("Odtworz").equals(b.getText())).doClick();
            });
            String state = StandIn.find(f.getContentPane(), JLabel.class, l -> true).getText();
            // no device here: "Brak dźwięku"; with one the file plays
            assertTrue(state, state.startsWith(Bundle.getString("Brak_dzwieku")) || state.startsWith(Bundle.getString("Odtwarzanie")));
            SwingUtilities.invokeAndWait(() -> StandIn.find(f.getContentPane(), JButton.class,
                    b -> Bundle.getString("Zatrzymaj").equals(b.getText())).doClick());
        } finally {
            // Disposing in finally closes the frame even when the assertion fails.
            SwingUtilities.invokeAndWait(f::dispose);
        }
    }
}
