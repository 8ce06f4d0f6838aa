/*
 * Plays beep patterns on its own thread, which it starts once the sound data is loaded. A pattern
 * is a 24-bit schema in which each bit, lowest first, is one beep slice or one silent slice; two
 * schema values instead play whole sound files. setSchema queues a pattern; the run loop plays it
 * once and then resets the schema to BEEP_0 through setSchema, which waits for the clip to finish.
 * playAsynchSound queues a one-off sound that the loop plays ahead of the pattern. The two sides
 * share this object's monitor.
 */
package Manipulator.manipulator;

import Java.PlayingAudio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

public class BeeperThread extends Thread {

    public static final int BEEP_0 = 0x00000000;
    /**
     * Bits 2 and 3 are set: two pauses, two beeps, then 20 pauses.
     */
    public static final int BEEP_1 = 0x0000000C;
    /**
     * Bits 10 to 15 and 18 to 23 are set: 10 pauses, 6 beeps, 2 pauses, then 6 beeps.
     */
    public static final int BEEP_2 = 0x00FCFC00;
    /**
     * volatile because the run loop reads it without holding the lock.
     */
    private volatile int schema;
    /**
     * A one-off sound waiting to play, with 0 meaning none. It is read and written only under this
     * object's lock.
     */
    private int onesSchema;
    private int newSchema;
    PlayingAudio beeper;
    private boolean locked;
    byte streamBeep[];
    byte streamMute[];
    private AudioFormat audioFormat;

    /**
     * Hands the slice streams to SequenceInputStream in array order. SequenceInputStream calls
     * hasMoreElements before each nextElement, so i never goes past the end.
     */
    class StreamEnum implements Enumeration<AudioInputStream> {

        private AudioInputStream[] stream;
        private int i = 0;

        public StreamEnum(AudioInputStream[] stream) {
            setStream(stream);
        }

        public void setStream(AudioInputStream[] stream) {
            this.stream = stream;
        }

        @Override
        public boolean hasMoreElements() {
            if (stream.length > i) {
                return true;
            }
            return false;
        }

        @Override
        public AudioInputStream nextElement() {
            return stream[i++];
        }
    }

    /**
     * The thread starts last, so run sees the loaded buffers and format. After an IOException,
     * some of them stay null.
     */
    public BeeperThread() {
        InputStream in = PlayingAudio.createStream("Manipulator/audio/beep.au", false);
        try {
            // Each buffer takes the whole sound, however little the stream reports available.
            streamBeep = in.readAllBytes();
            in.close();
            in = PlayingAudio.createStream("Manipulator/audio/mute.au", false);
            streamMute = in.readAllBytes();
            in.close();
            beeper = new PlayingAudio("Manipulator/audio/beep.au", false);
            try (AudioInputStream format = PlayingAudio.createStream("Manipulator/audio/beep.au", false)) {
                audioFormat = format.getFormat();
            }
        } catch (IOException ex) {
            Logger.getLogger(BeeperThread.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        start();
    }

    public void run() {
        try {
            while (!isInterrupted()) {
                // A one-off sound goes first and stops any running clip, then it is cleared so it
                // plays only once; the lock keeps a request made meanwhile for the next pass.
                synchronized (this) {
                    if (onesSchema != 0) {
                        beeper.getClip().stop();
                        beeper.createClip(getSound(onesSchema));
                        beeper.loop(0);
                        onesSchema = 0;
                    }
                }
                // With no pattern queued, the loop polls every 10 ms, so one-off sounds are picked
                // up quickly.
                if (schema == BEEP_0) {
                    sleep(10);
                    continue;
                }
                beeper.createClip(getSound(schema));
                beeper.loop(0);
                sleep(100);
                // Waits in setSchema until the clip stops running and then clears the pattern, so
                // each queued pattern plays once.
                setSchema(BEEP_0);
            }
        } catch (InterruptedException ex) {
        }
    }

    /**
     * The 0x00C00000 and 0x00FFFFFF schemas play whole files and are never built bit by bit.
     */
    private AudioInputStream getSound(int schema) {
        long len = 0;
        AudioInputStream[] v;
        switch (schema) {
            case 0x00C00000:
                return PlayingAudio.createStream("Manipulator/audio/beep.au", false);
            case 0x00FFFFFF:
                return PlayingAudio.createStream("Manipulator/audio/ffffff.au", false);
            default:
                // each of the 24 schema bits becomes one beep (bit set) or one pause (bit clear)
                int i = 0;
                v = new AudioInputStream[24];
                // The mask runs from 0x1 to 0x800000, giving exactly 24 slices that fill the
                // array.
                for (int mask = 0x00000001; mask < 0x00FFFFFF; mask <<= 1) {
                    if ((schema & mask) == mask) {
                        v[i] = new AudioInputStream(new ByteArrayInputStream(streamBeep), audioFormat, streamBeep.length);
                        len += streamBeep.length;
                    } else {
                        v[i] = new AudioInputStream(new ByteArrayInputStream(streamMute), audioFormat, streamBeep.length);
                        len += streamMute.length;
                    }
                    i++;
                }
                StreamEnum streamEnum = new StreamEnum(v);
                SequenceInputStream sequence = new SequenceInputStream(streamEnum);
                // len is the sum of the slice buffers; for example, 4 beeps and 20 pauses give 4
                // beep lengths plus 20 mute lengths.
                return new AudioInputStream(sequence, audioFormat, len);
        }
    }

    /**
     * Shares the lock with the run loop's one-off block. wait(100) releases that lock, so the loop
     * can play and reset the pattern meanwhile.
     */
    public synchronized void setSchema(int schema) {
        // Blocks the caller until the current clip finishes and, for a new pattern, until the
        // beeper thread has played the pending one and reset it, checking every 100 ms; an
        // interrupt returns without changing the schema.
        while (beeper.getClip().isRunning() || schema != BEEP_0 && this.schema != BEEP_0 && isAlive()) {
            try {
                wait(100);
            } catch (InterruptedException ex) {
                return;
            }
        }
        // notifyAll wakes any other setSchema caller waiting on the lock, so it can check its
        // condition again.
        if (schema != this.getSchema()) {
            this.schema = schema;
        }
        this.notifyAll();
    }

    public int getSchema() {
        return schema;
    }

    synchronized void playAsynchSound(int sound) {
        // Replaces any one-off sound not yet picked up, so only the latest request plays.
        onesSchema = sound;
    }
}
