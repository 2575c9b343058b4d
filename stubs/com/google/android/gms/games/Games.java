/*
 * Stand-in for Google Play Games' leaderboards, which no reachable registry serves. The leaderboard
 * Intent names the leaderboard it is for, and a score sent is kept by the client; no games server
 * is asked for anything.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static final class Leaderboards {
		public static Intent getLeaderboardIntent (GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		/** A client that is not signed in can send nothing. */
		public static void submitScore (GoogleApiClient client, String leaderboardId, long score) {
			if (!client.isConnected()) {
				throw new IllegalStateException("The client is not signed in.");
			}
			// Kept locally; the real call sends it to the games server.
			client.putScore(leaderboardId, score);
		}
	}
}
