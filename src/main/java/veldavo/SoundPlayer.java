package veldavo;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// A wrapper for the media Player to handle volume control
public final class SoundPlayer {
	// --- STATIC FIELDS ---
	private static final String[] resourcePaths = { "/snd/bg.mid", "/snd/shoot.wav", "/snd/win.mid", "/snd/lose.mid" };
	/**
	 * Parallel to resourcePaths. Index i of both arrays describes one sound.
	 */
	private static final String[] mimeTypes = { "audio/midi", "audio/x-wav", "audio/midi", "audio/midi" };

	private static SoundPlayer[] players;

	/**
	 * Creates and realizes every player up front, so later play calls need no loading.
	 */
	public static void loadAll() {
		players = new SoundPlayer[resourcePaths.length];
		for (int i = 0; i < resourcePaths.length; i++) {
			players[i] = new SoundPlayer(resourcePaths[i], mimeTypes[i]);
		}
		// Apply initial mute setting
		if (!SaveData.isSoundOn()) {
			setMuted(true);
		}
	}

	public static SoundPlayer getPlayer(int index) {
		return players[index];
	}

	/**
	 * Requires loadAll to have run first, since players is filled there.
	 */
	public static void setMuted(boolean muted) {
		for (int i = 0; i < players.length; i++) {
			if (players[i].volume != null) {
				players[i].volume.setMute(muted);
			}
		}
	}

	// --- INSTANCE FIELDS ---
	private Player player;
	private VolumeControl volume;

	// Loads a single sound file from resources
	private SoundPlayer(String path, String mimeType) {
		InputStream is = getClass().getResourceAsStream(path);
		try {
			player = Manager.createPlayer(is, mimeType);
			// Realized first because controls such as VolumeControl are available only after
			// realize.
			player.realize();
			volume = (VolumeControl) player.getControl("VolumeControl");
			volume.setLevel(100);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	// Starts playback
	public final void play(int loopCount) {
		// A player that is already playing is left alone, so repeated calls do not restart the
		// track. A sound that could not load stays silent.
		if (player != null && player.getState() != Player.STARTED) {
			player.setLoopCount(loopCount);
			try {
				player.start();
			} catch (MediaException e) {
				// Ignore if playback cannot start
			}
		}
	}
}
