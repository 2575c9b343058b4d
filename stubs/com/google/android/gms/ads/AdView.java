/*
 * Stand-in for Google Play services' banner view, which no reachable registry serves. It is a plain
 * Android view that keeps its size, unit id and the request it loaded; no ad server is asked and
 * nothing is drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;
	private AdRequest request;

	public AdView (Context context) {
		super(context);
	}

	public void setAdSize (AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId (String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId () {
		return adUnitId;
	}

	public void loadAd (AdRequest request) {
		// Only kept; the real view fetches an ad.
		this.request = request;
	}

	/** The request that the banner last loaded, or null before loadAd. */
	public AdRequest getRequest () {
		return request;
	}
}
