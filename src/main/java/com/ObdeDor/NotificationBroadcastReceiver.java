/*
 * Matches the broadcast's action against six fixed strings, one per player screen. It then calls
 * that screen's static pause or play method, depending on whether the screen's static MediaPlayer
 * is playing. An unknown action does nothing.
 */
package com.ObdeDor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Receives the play/pause icon of each player notification and toggles the player of the screen
 * that posted it.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Appending "" turns a null action into the text null, since Log refuses a null message.
		Log.d("NotificationBroadcast", action + "");
		// Calling equals on the constant keeps a null action from throwing.
		if ("com.example.dailyheavenly.isplaying".equals(action)) {
			if (isPlaying(DailyHeavenlyManna.mediaPlayer)) {
				DailyHeavenlyManna.pausemusic();
			} else {
				DailyHeavenlyManna.playmusic();
			}
		} else if ("com.example.localnotificationpoc.isplaying".equals(action)) {
			if (isPlaying(DiscoursesAudio.mediaPlayer)) {
				DiscoursesAudio.pausemusic();
			} else {
				DiscoursesAudio.playmusic();
			}
		} else if ("com.example.favorite.isplaying".equals(action)) {
			if (isPlaying(Favorites.mediaPlayer)) {
				Favorites.pausemusic();
			} else {
				Favorites.playmusic();
			}
		} else if ("com.example.newdiscource.isplaying".equals(action)) {
			if (isPlaying(NewDiscources.mediaPlayer)) {
				NewDiscources.pausemusic();
			} else {
				NewDiscources.playmusic();
			}
		} else if ("com.example.resourceaudio.isplaying".equals(action)) {
			if (isPlaying(ResourceAudio.mediaPlayer)) {
				ResourceAudio.pausemusic();
			} else {
				ResourceAudio.playmusic();
			}
		} else if ("com.example.search.isplaying".equals(action)) {
			if (isPlaying(SearchClass.mediaPlayer)) {
				SearchClass.pausemusic();
			} else {
				SearchClass.playmusic();
			}
		}
	}

	/**
	 * A null player, as before that screen has created one, counts as not playing, so the play
	 * method is the one called.
	 */
	private boolean isPlaying(MediaPlayer mediaPlayer) {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}
}
