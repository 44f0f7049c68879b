/*
 * Owns one looping MediaPlayer per bundled raw track in static arrays shared across the app. The
 * same index addresses a track in trackIds, players and volumes. createPlayers must run first,
 * because every other method indexes players directly and assumes the entry exists.
 */
package com.dordalor.naturerelaxingsounds;

import android.content.Context;
import android.media.MediaPlayer;

final class SoundPlayers
{
	static MediaPlayer player1;
	static MediaPlayer player2;
	static MediaPlayer player3;
	static MediaPlayer player4;
	static MediaPlayer player5;
	static MediaPlayer player6;
	static MediaPlayer player7;
	static MediaPlayer player8;
	static MediaPlayer player9;
	static MediaPlayer player10;
	static MediaPlayer player11;
	static MediaPlayer player12;
	static MediaPlayer player13;
	static MediaPlayer player14;
	static MediaPlayer player15;
	static MediaPlayer player16;
	static MediaPlayer player17;
	static MediaPlayer player18;
	static MediaPlayer player19;
	static MediaPlayer player20;
	static MediaPlayer player21;
	static MediaPlayer player22;
	static MediaPlayer player23;
	static MediaPlayer player24;
	static int[] trackIds = {R.raw.m1, R.raw.m2, R.raw.m3, R.raw.m4, R.raw.m5, R.raw.m6, R.raw.m7, R.raw.m8, R.raw.m9, R.raw.m10, R.raw.m11, R.raw.m12, R.raw.m13, R.raw.m14
		, R.raw.m15, R.raw.m16, R.raw.m17, R.raw.m18, R.raw.m19, R.raw.m20, R.raw.m21, R.raw.m22, R.raw.m23, R.raw.m24};
	/**
	 * Each slot copies the current value of a playerN field, which is null, so every slot stays
	 * null until createPlayers assigns it; later writes go to the array, not to the fields.
	 */
	static MediaPlayer[] players = {player1, player2, player3, player4, player5, player6, player7, player8, player9, player10, player11, player12, player13, player14
			, player15, player16, player17, player18, player19, player20, player21, player22, player23, player24};
	// Create a list of volumes for each player in the list
	private static float[] volumes = {.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f,.5f};
	

	public static void createPlayers(Context context)
	{
		for (int i = 0; i < players.length; i++)
		{
			// Index i of trackIds picks the resource for player i, so both arrays need the same
			// length, 24. MediaPlayer.create returns null if the resource can't be prepared, and
			// setLooping then throws.
			players[i] = MediaPlayer.create(context, trackIds[i]);
			players[i].setLooping(true);
		}
	}

	public static void pauseAll()
	{
		for (int i = 0; i < players.length; i++)
		{
			// Only players that are playing are paused.
			if (isPlaying(i))
				players[i].pause();
		}

	}

	public static void playTrack(final int position)
	{
		// Applies this index's stored volume, 0.5 on both channels by default, before starting.
		players[position].setVolume(volumes[position], volumes[position]);		
		players[position].start();
	}

	public static boolean isPlaying(final int position)
	{
		return players[position].isPlaying();
	}

	public static void pauseTrack(final int position)
	{
		players[position].pause();
	}

	/**
	 * MediaPlayer volume runs from 0.0 to 1.0 per channel, so volume is a fraction, not 0 to
	 * 100.
	 */
	public static void setTrackVolume(int sound, float volume) 
	{
		players[sound].setVolume(volume, volume);
	}
}
