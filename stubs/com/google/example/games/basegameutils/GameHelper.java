/*
 * Stand-in for the Play Games sign-in helper, which was never published to a registry. Signing in
 * here asks no server: a sign-in that the user starts succeeds at once and is told to the
 * listener.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed ();

		void onSignInSucceeded ();
	}

	private final GoogleApiClient client = new GoogleApiClient();
	private GameHelperListener listener;

	public GameHelper (Activity activity, int clientsToUse) {
	}

	public void setup (GameHelperListener listener) {
		this.listener = listener;
	}

	public boolean isSignedIn () {
		return client.isConnected();
	}

	public void beginUserInitiatedSignIn () {
		client.connect();
		listener.onSignInSucceeded();
	}

	public GoogleApiClient getApiClient () {
		return client;
	}
}
