/*
 * Stand-in for Google Play services' full-screen ad, which no reachable registry serves. An ad is
 * loaded by loadAd and used up by show; no ad server is asked and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;
	private AdRequest request;
	private boolean loaded;
	private int shows;

	public InterstitialAd (Context context) {
	}

	public void setAdUnitId (String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd (AdRequest request) {
		this.request = request;
		// Loaded at once; the real load is asynchronous.
		loaded = true;
	}

	public boolean isLoaded () {
		return loaded;
	}

	/** Shows a loaded ad once; without one it does nothing. */
	public void show () {
		if (loaded) {
			loaded = false;
			shows++;
		}
	}

	/** The request that was loaded last, or null before loadAd. */
	public AdRequest getRequest () {
		return request;
	}

	/** How many ads have been shown. */
	public int getShows () {
		return shows;
	}
}
