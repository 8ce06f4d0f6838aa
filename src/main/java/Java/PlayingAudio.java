/*
 * Turns an audio file or classpath resource into a Clip and holds at most one clip, closing the
 * old one before it loads or is given another. Streams in any encoding other than signed PCM are
 * converted first. Callers then play the held clip with loop, end it with stop, or read it with
 * getClip.
 */
package Java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class PlayingAudio {

    private Clip clip;

    /**
     * Loads straight away. When the stream cannot be opened, the clip stays null.
     */
    public PlayingAudio(String fileName, boolean file) {
        playSound(fileName, file);
    }

    public final void playSound(String fileName, boolean file) {
        AudioInputStream stream = createStream(fileName, file);
        if (stream != null) {
            createClip(stream);
        }
    }

    /**
     * On a failure the method returns the previous clip, already closed, or null when there was
     * none.
     */
    public Clip createClip(AudioInputStream stream) {
        if (clip != null) {
            clip.close();
        }
        System.gc();
        try {
            AudioFormat format = stream.getFormat();
            if (format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
                // The sample and frame sizes are doubled and big-endian is set. For example, 8-bit
                // mono with 1-byte frames becomes 16-bit with 2-byte frames.
                format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                        format.getSampleRate(), format.getSampleSizeInBits() * 2,
                        format.getChannels(), format.getFrameSize() * 2,
                        format.getFrameRate(), true);
                stream = AudioSystem.getAudioInputStream(format, stream);
            }
            // The buffer size is the frame count times the frame size, taken from the converted
            // format when a conversion ran. For example, 8000 frames at 2 bytes gives 16000.
            DataLine.Info info = new DataLine.Info(Clip.class, stream.getFormat(),
                    (int) stream.getFrameLength() * format.getFrameSize());
            clip = (Clip) AudioSystem.getLine(info);
            clip.open(stream);
            // The clip holds the data now.
            stream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException | LineUnavailableException ex) {
            Logger.getLogger(PlayingAudio.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return clip;
    }

    public Clip getClip() {
        return clip;
    }

    public void loop(int loop) {
        if (clip != null) {
            // Clip.loop(0) plays the clip once, and each further count adds one repeat.
            clip.loop(loop);
        }
    }

    public void stop() {
        if (clip != null) {
            clip.stop();
            clip.close();
            // Setting the clip to null makes later loop and stop calls do nothing until a new clip
            // is made.
            clip = null;
        }
    }

    public static void main(String args[]) {
        // Opens a FrameTest window when the class is run by itself.
        FrameTest t = new FrameTest();
        t.setVisible(true);
    }

    /**
     * When file is true the name is a file-system path; otherwise it is looked up through the
     * context class loader. Returns null when the stream cannot be opened.
     */
    public static AudioInputStream createStream(String fileName, boolean file) {
        AudioInputStream stream = null;
        try {
            if (file) {
                stream = AudioSystem.getAudioInputStream(new File(fileName));
            } else {
                URL url = Thread.currentThread().getContextClassLoader().getResource(fileName);
                stream = AudioSystem.getAudioInputStream(url);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException | UnsupportedAudioFileException ex) {
            Logger.getLogger(PlayingAudio.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return stream;
    }

    public void setClip(Clip c) {
        // Needs a clip to be held already. The new clip is opened without data, so it must already
        // have its source.
        clip.close();
        clip = c;
        try {
            clip.open();
        } catch (LineUnavailableException ex) {
            Logger.getLogger(PlayingAudio.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }
}
