/*
 * Stand-in for the Play Games sign-in helper, which was never published to a registry. Signing in
 * here asks no server: a sign-in that the user starts opens the system's account chooser, and the
 * account picked there signs in once the activity hands the result on. The helper connects while
 * the activity is started and disconnects when it stops.
 */
package com.google.example.games.basegameutils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;
	/** Request code of the account chooser that a user's sign-in opens. */
	public static final int REQUEST_SIGN_IN = 5001;

	public interface GameHelperListener {
		void onSignInFailed ();

		void onSignInSucceeded ();
	}

	private final GoogleApiClient client = new GoogleApiClient();
	private GameHelperListener listener;
	private Activity activity;
	private boolean accountPicked;

	public GameHelper (Activity activity, int clientsToUse) {
		this.activity = activity;
	}

	public void setup (GameHelperListener listener) {
		this.listener = listener;
	}

	/** Signs in again at once when the user picked an account before. */
	public void onStart (Activity activity) {
		this.activity = activity;
		if (accountPicked) {
			connect();
		}
	}

	public void onStop () {
		client.disconnect();
	}

	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SIGN_IN) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			accountPicked = true;
			connect();
		} else {
			listener.onSignInFailed();
		}
	}

	public boolean isSignedIn () {
		return client.isConnected();
	}

	public void beginUserInitiatedSignIn () {
		if (accountPicked) {
			connect();
		} else {
			activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null), REQUEST_SIGN_IN);
		}
	}

	private void connect () {
		client.connect();
		// Success is reported at once in this stub, unlike the real helper, which waits for the
		// client's connection callback.
		listener.onSignInSucceeded();
	}

	public GoogleApiClient getApiClient () {
		return client;
	}
}
