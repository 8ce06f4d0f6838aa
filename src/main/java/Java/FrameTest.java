/*
 * A small window for trying PlayingAudio by hand: a path field with a file chooser, play and stop
 * buttons and a status label. The window holds at most one PlayingAudio in player; play always
 * calls stop first, and stop clears the field, so a new play replaces the held player instead of
 * adding another.
 */
package Java;

import STAM.Bundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Sound test window (PlayingAudio.main): choosing a file, playing and stopping through PlayingAudio.
 */
public class FrameTest extends JFrame {

    private final JTextField file = new JTextField(30);
    private final JLabel state = new JLabel(" ");
    private PlayingAudio player;

    public FrameTest() {
        super("PlayingAudio");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JButton choose = new JButton("...");
        JButton play = new JButton(Bundle.getString("Odtworz"));
        JButton stop = new JButton(Bundle.getString("Zatrzymaj"));
        choose.addActionListener(e -> {
            JFileChooser ch = new JFileChooser();
            if (ch.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                file.setText(ch.getSelectedFile().getAbsolutePath());
            }
        });
        play.addActionListener(e -> play());
        stop.addActionListener(e -> stop());
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
        controls.add(file);
        controls.add(choose);
        controls.add(play);
        controls.add(stop);
        getContentPane().add(controls, BorderLayout.CENTER);
        getContentPane().add(state, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    private void play() {
        stop();
        try {
            // Runtime exceptions from building the player are shown in the status label; player is
            // still null here because stop ran just before.
            player = new PlayingAudio(file.getText(), true);
        } catch (RuntimeException ex) {
            // e.g. no sound device: AudioSystem.getLine throws IllegalArgumentException
            state.setText(Bundle.getString("Brak_dzwieku") + ": " + ex.getMessage());
            return;
        }
        // A player without a clip is dropped, so a later stop has nothing to stop and shows no
        // stop message.
        if (player.getClip() == null) {
            state.setText(Bundle.getString("Brak_dzwieku"));
            player = null;
        } else {
            player.loop(0);
            state.setText(Bundle.getString("Odtwarzanie") + ": " + file.getText());
        }
    }

    private void stop() {
        // Does nothing when no player is held, so the status text changes only on an actual stop.
        if (player != null) {
            player.stop();
            player = null;
            state.setText(Bundle.getString("Zatrzymano"));
        }
    }
}
