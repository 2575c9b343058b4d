/*
 * Hosts the libGDX game on Android and gives the shared game code its platform services by
 * implementing ActionResolver: Play Games leaderboards, AdMob banner and interstitial ads, sharing
 * and rating. onCreate sets the window to fullscreen, reads the ad and leaderboard ids from
 * resources, sets up the GameHelper, starts the first interstitial load, and places the game view
 * with a smart banner anchored bottom-right in a RelativeLayout. Game code calls in from the
 * rendering thread, so banner visibility changes go through a Handler and interstitial calls go
 * through runOnUiThread. Leaderboard display depends on the helper's sign-in state and falls back
 * to starting a sign-in.
 */
package com.gardemex.potthesquares;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalnenix.catchthepikatchu.R;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.gardemex.potthesquares.game.ActionResolver;
import com.gardemex.potthesquares.game.GdxGame;

public class AndroidLauncher extends AndroidApplication implements ActionResolver, GameHelper.GameHelperListener {
	private Context context = this;
	private AdView adView;
	private InterstitialAd interstitialAd;
	private GameHelper gameHelper;
	private String bannerId, interstitialId, leaderboard;
	private AdRequest adRequest;
	/**
	 * Message codes sent by showBanner and switched on in the handler.
	 */
	private final int SHOW_ADS = 1;
	private final int HIDE_ADS = 0;

	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			switch (msg.what) {
			case SHOW_ADS: {
				adView.setVisibility(View.VISIBLE);
				break;
			}
			case HIDE_ADS: {
				adView.setVisibility(View.GONE);
				break;
			}
			}
		}
	};


	@Override
	protected void onCreate (Bundle savedInstanceState) {
	    // Window features must be requested before any content is set, so these calls come before
	    // super.onCreate and setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onCreate(savedInstanceState);
		// Immersive flags are applied only when the framework reports a soft navigation bar.
		if (hasNavBar(context.getResources())) {
			hideSoftNav();
		}
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useCompass = false;
		leaderboard = context.getResources().getString(R.string.leaderboard_id);
		interstitialId = context.getResources().getString(R.string.interstitial_id);
		bannerId = context.getResources().getString(R.string.banner_id);

		if (gameHelper == null) {
			gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		}
		gameHelper.setup(this);

		// This request, with the emulator registered as a test device, serves both the first
		// interstitial load and the banner; later interstitial loads in loadInterstitial build a
		// plain request instead.
		adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(interstitialId);
		interstitialAd.loadAd(adRequest);

		RelativeLayout layout = new RelativeLayout(this);
		// The one GdxGame is built here, in a view for the layout with the banner; its constructor
		// sets the static ActionResolver to this activity.
		View gameView = initializeForView(new GdxGame(this), config);
		adView = new AdView(context);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(bannerId);
		adView.loadAd(adRequest);

		// The game view is added first, so the banner added after it is drawn on top of the game.
		layout.addView(gameView);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(adView, adParams);
		setContentView(layout);
	}

	// The helper connects while the activity is started and completes a sign-in from the
	// account picker's result.
	@Override
	protected void onStart () {
		super.onStart();
		gameHelper.onStart(this);
	}

	@Override
	protected void onStop () {
		super.onStop();
		gameHelper.onStop();
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		gameHelper.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Looks up the framework's boolean resource by name; getIdentifier returns 0 when it does not
     * exist, which makes this return false.
     */
    public boolean hasNavBar (Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    @SuppressLint("NewApi")
	private void hideSoftNav () {
    	// The immersive flags exist only from KitKat on, so older devices keep only the window's
    	// FLAG_FULLSCREEN.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    	  getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	            | View.SYSTEM_UI_FLAG_FULLSCREEN);
    	  final View decorView = getWindow().getDecorView();
    	  // When the system clears the fullscreen flag, for example when the user reveals the
    	  // bars, the listener sets the same flags again.
    	  decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
    	    @Override
    	    public void onSystemUiVisibilityChange (int visibility) {
    	      if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
    	        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    	                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    	                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    	      }
    	    }
    	  });
    	}
  	}

    @SuppressLint("NewApi")
	@Override
  	public void onWindowFocusChanged (boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // The flags are applied again each time the window regains focus, such as after a dialog or
      // another activity closes.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && hasFocus && hasNavBar(context.getResources())) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
      }
    }

    /**
     * The sign-in callbacks do nothing; sign-in state is read from the helper through isSignedIn
     * when it is needed.
     */
    @Override
    public void onSignInSucceeded () {
    }

    @Override
    public void onSignInFailed () {
    }

    @Override
    public void displayLeaderboard () {
      // The leaderboard activity is started with request code 100, and its result reaches the
      // helper through onActivityResult.
      if (isSignedIn())
    	  startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), leaderboard),100);
      else signIn();
    }

    @Override
    public boolean isSignedIn () {
      return gameHelper.isSignedIn();
    }

    @Override
    public void share (String shareMessage) {
      Intent i = new Intent(android.content.Intent.ACTION_SEND);
      i.setType("text/plain");
      // The store link is appended directly after the message, so the message must supply its own
      // trailing space or separator.
      i.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage + "http://play.google.com/store/apps/details?id=" + getPackageName());
      i.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(
              R.string.app_name));
      startActivity(Intent.createChooser(i, "Share"));
    }

    @Override
    public void submitScore (int score) {
    	  // Submits without checking sign-in state; callers rely on the helper's client being
    	  // connected.
    	  Games.Leaderboards.submitScore(gameHelper.getApiClient(), leaderboard, score);
    }

    @Override
    public void signIn () {
		gameHelper.beginUserInitiatedSignIn();
    }

    @Override
    public void showBanner (boolean show) {
        // Only posts a message, so it may be called from the game thread; the visibility change
        // happens later on the UI thread.
        handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
    }

    @Override
    public void loadInterstitial () {
    	// The ad is loaded on the UI thread; this request has no test device registered.
    	runOnUiThread(new Runnable() {
			@Override
			public void run () {
				AdRequest interstitialRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(interstitialRequest);
			}
		});
    }

    @Override
    public void showInterstitialAd () {
      try {
        runOnUiThread(new Runnable() {
          @Override
          public void run () {
            // Shows the ad only if a load has finished, so calling this before that point does
            // nothing.
            if (interstitialAd.isLoaded()) {
            	interstitialAd.show();
            }
          }
        });
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    }

    @Override
    public void rateApp () {
    	try {
    	     // The market scheme opens the store app; if no activity can handle it, the catch
    	     // opens the web store page instead.
    	     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    	} catch (ActivityNotFoundException anfe) {
    	     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
    	}
    }
}
