/*
 * Stand-in for Google Play services' API client, which no reachable registry serves. It holds the
 * signed-in state that the sign-in stand-in gives it and the scores sent through it; it talks to no
 * server.
 */
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
	private boolean connected;
	private final Map<String, Long> scores = new HashMap<String, Long>();

	public void connect () {
		// Connects at once; the real client connects asynchronously.
		connected = true;
	}

	public void disconnect () {
		connected = false;
	}

	public boolean isConnected () {
		return connected;
	}

	/** The last score sent to the leaderboard, or null if none was. */
	public Long getSubmittedScore (String leaderboardId) {
		return scores.get(leaderboardId);
	}

	/** Keeps the score as the last one sent to the leaderboard. */
	public void putScore (String leaderboardId, long score) {
		scores.put(leaderboardId, score);
	}
}
