/*
 * Stand-in for Google Play services' ad size, which no reachable registry serves: a banner that
 * spans the screen's width, with the height left to the ad.
 */
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Carries no width or height, unlike the real one.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
