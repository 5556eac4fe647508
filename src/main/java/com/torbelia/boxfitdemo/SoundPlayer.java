/*
 * Starts one new MediaPlayer per call and keeps it in a static list while it plays; on completion
 * the player is released, dropped from the list, and the optional listener is called.
 */
package com.torbelia.boxfitdemo;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

public class SoundPlayer {

	static ArrayList<MediaPlayer> currentPlayers = new ArrayList<MediaPlayer>();

	public static void play(Context c, int resource, final OnSoundFinishedListener listener) {
		final MediaPlayer player = MediaPlayer.create(c.getApplicationContext(), resource);

		player.start();
		currentPlayers.add(player);

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				currentPlayers.remove(player);
				// A null listener is allowed; completion then only releases and removes the
				// player.
				if (listener != null) {
					listener.onFinished();
				}
			}
		});
	}
	
	public static interface OnSoundFinishedListener {
		void onFinished();
	}
	
}
