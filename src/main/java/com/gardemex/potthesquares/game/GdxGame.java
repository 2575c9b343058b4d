/*
 * Root libGDX Game that owns the shared SpriteBatch, the static ActionResolver, and the
 * "preferences" store. The store keeps an encoded high score, a play count, a sound flag, and a
 * counter that spaces out interstitials. create opens the preferences, writes the high score back
 * in its encoded form, and shows the splash screen, and render clears to white before delegating
 * to the current screen.
 */
package com.gardemex.potthesquares.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Base64Coder;
import com.gardemex.potthesquares.screen.SplashScreen;

public class GdxGame extends Game {
	private SpriteBatch batch;
	public static ActionResolver actionResolver;
	public boolean canShowInterstitial = false;
	private Preferences preferences;
	private int plays, play_counter;
	private boolean isSoundOn;
	private int lastScore;

	public GdxGame () {
	}

	public GdxGame (ActionResolver actionresolver) {
		actionResolver = actionresolver;
	}

	/**
	 * The cast only works while the running ApplicationListener is a GdxGame.
	 */
	public static GdxGame getInstance () {
		return (GdxGame) Gdx.app.getApplicationListener();
	}

	/**
	 * Appends characters from pattern, cycling through it, until the length is a multiple of 4;
	 * for a length that is already a multiple of 4, four characters are added. For example,
	 * "3PottheSquares" has length 14, 14 % 4 is 2, so "Po" is appended, giving 16.
	 */
	private String makeMultipleof4 (String text, String pattern) {
		int length = text.length();
		for (int i = 0; i < 4 - length % 4; i++) {
			text += pattern.charAt(i % pattern.length());
		}

		return text;
	}

	// The high score is stored Base64-encoded, followed by padding taken from the marker text
	private void setHighScore (int point) {
		// For a score of 12, "12PottheSquares" has length 15, so one "P" is appended before
		// encoding.
		String putIt = makeMultipleof4(point + "PottheSquares", "PottheSquares");
		preferences.putString("maxscore", Base64Coder.encodeString(putIt));
		preferences.flush();
	}

	@Override
	public void create () {
		batch = new SpriteBatch();
		preferences = Gdx.app.getPreferences("preferences");
		play_counter = preferences.getInteger("play_counter", 1);
		// On every start, the stored high score is decoded and then stored and flushed again.
		setHighScore(getHighScore());
		setScreen(new SplashScreen());

	}

	public void incrementPlayCounter () {
		play_counter++;
		// With ad_counter 5 and the counter starting at 1, the fifth increment reaches 6, sets the
		// flag, and resets the counter to 1; the put is not flushed here.
		if (play_counter > Constants.ad_counter) {
			canShowInterstitial = true;
			play_counter = 1;
		}
		preferences.putInteger("play_counter", play_counter);
	}

	public SpriteBatch getBatch () {
		return batch;
	}

	public int getHighScore () {
		String strValue = preferences.getString("maxscore", "0");
		int score = 0;
		// The default "0" has length 1, so a missing key skips decoding and yields 0; otherwise
		// the digits before the first "P" of the marker are parsed.
		if (strValue.length() > 1) {
			strValue = Base64Coder.decodeString(strValue);
			strValue = strValue.split(Character.toString("PottheSquares".charAt(0)))[0];
			score = Integer.parseInt(strValue);
		}

		return score;
	}

	public int getLastScore () {
		return lastScore;
	}

	public int getNumPlays () {
		return preferences.getInteger("plays", 0);
	}

	public boolean isSoundOn () {
		// The value read is cached in the field that requestSoundPlay checks, so sounds stay
		// silent until this method or setSoundOn has run.
		isSoundOn = preferences.getBoolean("sound", true);
		return isSoundOn;
	}

	@Override
	public void render () {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		super.render();
	}

	public void requestSoundPlay (Sound mSound) {
		if (isSoundOn) {
			mSound.play();
		}
	}

	public void requestSoundPlay (Sound mSound, float vol) {
		if (isSoundOn) {
			mSound.play(vol);
		}
	}

	public void setLastScore (int score) {
		lastScore = score;
		// The in-memory count starts at zero unless setNumPlays was called earlier, and it is
		// written over the stored "plays" value.
		plays += 1;
		setNumPlays(plays);
		// Both branches flush: setHighScore flushes by itself, and the else branch flushes the
		// plays and play_counter puts.
		if (lastScore > getHighScore()) {
			setHighScore(lastScore);
		} else {
			preferences.flush();
		}
	}

	public void setNumPlays (int value) {
		plays = value;
		preferences.putInteger("plays", value);
	}

	public void setSoundOn (boolean soundOn) {
		isSoundOn = soundOn;
		preferences.putBoolean("sound", isSoundOn);
		preferences.flush();
	}

}
