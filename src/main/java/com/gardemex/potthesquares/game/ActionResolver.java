/*
 * Platform services the shared game code reaches through GdxGame.actionResolver, implemented on
 * Android by AndroidLauncher.
 */
package com.gardemex.potthesquares.game;

public interface ActionResolver {
	
	public void submitScore (int score);

	public void signIn ();
	
	public boolean isSignedIn ();

	public void displayLeaderboard ();
	
	public void loadInterstitial ();

	public void showInterstitialAd ();
	
	public void showBanner (boolean show);

	public void share (String shareMessage);
	
	public void rateApp ();
}
