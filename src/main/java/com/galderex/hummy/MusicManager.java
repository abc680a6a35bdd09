package com.galderex.hummy;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Loops the background music. Called from the main, render and timer threads.
 */
public class MusicManager {

	private Context context;
	private MediaPlayer player;

	public MusicManager(Context context) {
		this.context = context;
	}

	/** Does nothing while the music already plays. */
	public synchronized void start() {
		if (player == null) {
			player = MediaPlayer.create(context, R.raw.music);
			if (player != null) {
				player.setLooping(true);
				player.start();
			}
		}
	}

	public synchronized void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
