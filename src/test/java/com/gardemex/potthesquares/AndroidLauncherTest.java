/*
 * Robolectric builds a fresh AndroidLauncher before each test and drives it through its lifecycle.
 * The tests then read its views, window flags and private fields, the latter by reflection. Work
 * the launcher posts to the main looper is only checked after the looper has been idled.
 * Activities it starts are read back from the shadow activity, and the sign-in result is fed back
 * through that shadow. The ad and Play Games classes it uses are the stubs, which only record
 * requests, shows and scores.
 */
package com.gardemex.potthesquares;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.gardemex.potthesquares.game.GdxGame;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.jalnenix.catchthepikatchu.R;

/** AndroidLauncher as the phone starts it, with Robolectric as its host. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	/**
	 * The store links that share and rateApp build are expected to end with this package name.
	 */
	private static final String PACKAGE = "com.jalnenix.catchthepikatchu";
	private ActivityController<AndroidLauncher> controller;
	private AndroidLauncher launcher;

	@Before
	public void start () {
		// setup() takes the activity through create, start and resume, so every test begins with a
		// resumed launcher of its own.
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
	}

	/**
	 * A renamed or removed field makes getDeclaredField throw NoSuchFieldException, which fails
	 * the test instead of skipping the check.
	 */
	private Object field (String name) throws Exception {
		Field field = AndroidLauncher.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(launcher);
	}

	@Test
	public void onCreateShowsTheGameWithTheBannerPinnedBottomRight () {
		ViewGroup content = launcher.findViewById(android.R.id.content);
		RelativeLayout layout = (RelativeLayout)content.getChildAt(0);
		// Children draw in index order, so the game's surface at index 0 lies under the banner at
		// index 1.
		assertEquals(2, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
		AdView adView = (AdView)layout.getChildAt(1);
		// getRules is indexed by the rule constants, and a rule that is set holds
		// RelativeLayout.TRUE.
		int[] rules = ((RelativeLayout.LayoutParams)adView.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(launcher.getString(R.string.banner_id), adView.getAdUnitId());
		// The banner stub keeps the last request passed to loadAd, so a non-null value means
		// onCreate already asked for a banner.
		assertNotNull(adView.getRequest());

		int flags = launcher.getWindow().getAttributes().flags;
		// Masking with one flag at a time checks that flag alone, whatever other window flags are
		// set.
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// onCreate hands the activity itself to GdxGame as the static action resolver.
		assertSame(launcher, GdxGame.actionResolver);
	}

	@Test
	public void showBannerShowsAndHidesTheAdThroughTheHandler () throws Exception {
		AdView adView = (AdView)field("adView");
		launcher.showBanner(false);
		// The visibility change is posted to the main looper, so it only happens once the queued
		// task runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, adView.getVisibility());
		launcher.showBanner(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, adView.getVisibility());
	}

	@Test
	public void anInterstitialIsShownOnlyWhenLoaded () throws Exception {
		InterstitialAd ad = (InterstitialAd)field("interstitialAd");
		launcher.showInterstitialAd();
		shadowOf(Looper.getMainLooper()).idle();
		// One show on the first call means setup had already loaded an ad.
		assertEquals(1, ad.getShows());

		launcher.showInterstitialAd();
		shadowOf(Looper.getMainLooper()).idle();
		// The stub's show uses up the loaded ad, so a second call with nothing loaded leaves the
		// count at 1.
		assertEquals(1, ad.getShows());

		launcher.loadInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ad.isLoaded());
		// The request carries no emulator test device.
		assertFalse(ad.getRequest().isTestDevice(AdRequest.DEVICE_ID_EMULATOR));
		launcher.showInterstitialAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ad.getShows());
	}

	@Test
	public void theLeaderboardAsksForSignInFirstThenOpensAndTakesScores () throws Exception {
		ShadowActivity shadow = shadowOf(launcher);
		assertFalse(launcher.isSignedIn());
		// With no signed-in client, asking for the leaderboard starts sign-in instead of the
		// leaderboard.
		launcher.displayLeaderboard();
		// Sign-in opens the account chooser, and the account picked comes back as the activity's
		// result.
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		assertEquals(GameHelper.REQUEST_SIGN_IN, chooser.requestCode);
		assertFalse(launcher.isSignedIn());
		// receiveResult hands RESULT_OK to onActivityResult under the chooser's request code, and
		// that completes the sign-in.
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
		assertTrue(launcher.isSignedIn());

		launcher.displayLeaderboard();
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		// Only once signed in is the leaderboard activity itself started, under request code 100.
		assertEquals(100, started.requestCode);
		String leaderboard = launcher.getString(R.string.leaderboard_id);
		assertEquals(leaderboard, started.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));

		// The Games stub throws IllegalStateException when the client is not connected, so the
		// score being stored also shows the client is connected.
		launcher.submitScore(42);
		GameHelper helper = (GameHelper)field("gameHelper");
		assertEquals(Long.valueOf(42), helper.getApiClient().getSubmittedScore(leaderboard));

		// The client is let go while the activity is stopped and signs in again when it starts.
		controller.pause().stop();
		// Pausing and stopping disconnects the client, and a later start connects it again.
		assertFalse(launcher.isSignedIn());
		controller.start();
		assertTrue(launcher.isSignedIn());
	}

	@Test
	public void shareOffersTheMessageWithTheStoreLink () {
		launcher.share("My score is 7. ");
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The message is used as given and the store link is appended to it, so the trailing space
		// in the argument is what separates the two.
		assertEquals("My score is 7. http://play.google.com/store/apps/details?id=" + PACKAGE, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Catch the Pikachu", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void rateOpensTheStoreAppOrElseTheWebPage () {
		launcher.rateApp();
		// The first attempt goes to the store app's market: URI.
		assertEquals(Uri.parse("market://details?id=" + PACKAGE), shadowOf(launcher).getNextStartedActivity().getData());

		// With no store app, only the web page has an activity to open it.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(web, browser);
		// With checkActivities on, startActivity throws ActivityNotFoundException for an intent no
		// activity resolves. The market intent therefore fails, and the web intent reaches the
		// registered browser.
		shadowOf(launcher.getApplication()).checkActivities(true);
		launcher.rateApp();
		assertEquals(web.getData(), shadowOf(launcher).getNextStartedActivity().getData());
	}

	@Test
	public void immersiveModeFollowsTheFrameworksNavigationBarSetting () {
		int id = launcher.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		assertTrue(id > 0);
		boolean navBar = launcher.getResources().getBoolean(id);
		// hasNavBar has to agree with the framework's own config_showNavigationBar value.
		assertEquals(navBar, launcher.hasNavBar(launcher.getResources()));

		launcher.onWindowFocusChanged(true);
		int hidden = launcher.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		// On gaining focus, the hide-navigation flag is set only where a navigation bar exists.
		assertEquals(navBar ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0, hidden);
	}
}
