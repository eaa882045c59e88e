/*
 * Stand-in for MicroEmulator 2.0.4's javax.microedition.media.Manager, put ahead of microemu-midp on
 * the classpath. That Manager's audio/x-wav player has no VolumeControl and its audio/midi player's
 * VolumeControl does nothing, so SoundPlayer could neither load nor mute. Here audio/midi plays
 * through a javax.sound.midi Sequencer and Synthesizer and audio/x-wav through a javax.sound.sampled
 * Clip, each with a VolumeControl that sets the level and mutes. Only createPlayer is here; like the
 * original it registers each player with MicroEmulator, which closes them when the MIDlet ends.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.BasicPlayer;

public final class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        Player player;
        if ("audio/midi".equals(type)) {
            player = new MidiPlayer(stream);
        } else if ("audio/x-wav".equals(type)) {
            player = new WavPlayer(stream);
        } else {
            throw new MediaException("Unsupported content type: " + type);
        }
        MIDletBridge.addMediaPlayer(player);
        return player;
    }

    /** BasicPlayer keeps the state and the loop count; a subclass plays and applies the volume. */
    private abstract static class SoundPlayer extends BasicPlayer implements VolumeControl {
        final InputStream stream;
        private final String type;
        int level = 100;
        boolean muted;

        SoundPlayer(InputStream stream, String type) {
            this.stream = new BufferedInputStream(stream);
            this.type = type;
        }

        abstract void open() throws Exception;

        abstract void play(int loops);

        abstract boolean isPlaying();

        abstract void applyVolume();

        abstract void release();

        public void realize() throws MediaException {
            if (getState() != UNREALIZED) {
                return;
            }
            try {
                open();
            } catch (Exception e) {
                throw new MediaException(e.toString());
            }
            setState(REALIZED);
            applyVolume();
        }

        public synchronized void start() throws MediaException {
            realize();
            // MIDP counts every play, -1 for ever; Java Sound counts the repeats after the first.
            play(getLoopCount() == -1 ? -1 : Math.max(getLoopCount(), 1) - 1);
            setState(STARTED);
        }

        /** As MIDP has it: a started player refuses a new loop count. */
        public synchronized void setLoopCount(int count) {
            if (getState() == STARTED) {
                throw new IllegalStateException("Player is started");
            }
            super.setLoopCount(count);
        }

        public int getState() {
            int state = super.getState();
            return state == STARTED && !isPlaying() ? PREFETCHED : state;
        }

        public Control getControl(String controlType) {
            return "VolumeControl".equals(controlType) ? this : null;
        }

        public Control[] getControls() {
            return new Control[] { this };
        }

        public String getContentType() {
            return type;
        }

        public void close() {
            if (getState() != UNREALIZED && getState() != CLOSED) {
                release();
            }
            setState(CLOSED);
        }

        /** The volume reaches the sound once it is open; realize applies what was set before. */
        private void volumeChanged() {
            if (getState() != UNREALIZED && getState() != CLOSED) {
                applyVolume();
            }
        }

        public int setLevel(int level) {
            this.level = Math.max(0, Math.min(100, level));
            volumeChanged();
            return this.level;
        }

        public int getLevel() {
            return level;
        }

        public void setMute(boolean muted) {
            this.muted = muted;
            volumeChanged();
        }

        public boolean isMuted() {
            return muted;
        }
    }

    private static final class MidiPlayer extends SoundPlayer {
        private Sequencer sequencer;
        private Synthesizer synthesizer;

        MidiPlayer(InputStream stream) {
            super(stream, "audio/midi");
        }

        void open() throws Exception {
            sequencer = MidiSystem.getSequencer(false);
            synthesizer = MidiSystem.getSynthesizer();
            sequencer.open();
            synthesizer.open();
            sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
            sequencer.setSequence(MidiSystem.getSequence(stream));
        }

        void play(int loops) {
            sequencer.setLoopCount(loops < 0 ? Sequencer.LOOP_CONTINUOUSLY : loops);
            if (!sequencer.isRunning()) {
                sequencer.setTickPosition(0);
                sequencer.start();
            }
        }

        boolean isPlaying() {
            return sequencer.isRunning();
        }

        void release() {
            sequencer.close();
            synthesizer.close();
        }

        void applyVolume() {
            MidiChannel[] channels = synthesizer.getChannels();
            for (int i = 0; i < channels.length; i++) {
                channels[i].setMute(muted);
                // Controller 7 is the channel volume, 0 to 127.
                channels[i].controlChange(7, level * 127 / 100);
            }
        }
    }

    private static final class WavPlayer extends SoundPlayer {
        private Clip clip;

        WavPlayer(InputStream stream) {
            super(stream, "audio/x-wav");
        }

        void open() throws Exception {
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(stream));
        }

        void play(int loops) {
            if (!clip.isRunning()) {
                clip.setFramePosition(0);
                clip.loop(loops < 0 ? Clip.LOOP_CONTINUOUSLY : loops);
            }
        }

        boolean isPlaying() {
            return clip.isRunning();
        }

        void release() {
            clip.close();
        }

        void applyVolume() {
            ((BooleanControl) clip.getControl(BooleanControl.Type.MUTE)).setValue(muted);
            FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
            // The level is linear in amplitude: 50 gives about -6 dB, 0 the control's minimum.
            float db = level == 0 ? gain.getMinimum() : (float) (20 * Math.log10(level / 100.0));
            gain.setValue(Math.max(gain.getMinimum(), db));
        }
    }
}
