package com.gardemex.potthesquares.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.gardemex.potthesquares.game.GdxGame;

/**
 * Desktop host for the game, in a portrait window; no ActionResolver, so ads and Play Games are
 * left out.
 */
public class DesktopLauncher {

	/** Constants is not touched here, since its fields read Gdx.graphics before it exists. */
	public static Lwjgl3ApplicationConfiguration config () {
		// GameTest builds its window from this same config, so a change here changes the tests
		// too.
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Catch the Pikachu");
		// A 540 by 960 window has the 9:16 portrait shape of the 1080 by 1920 worlds the tests
		// build.
		config.setWindowedMode(540, 960);
		config.setForegroundFPS(60);
		return config;
	}

	public static void main (String[] args) {
		new Lwjgl3Application(new GdxGame(), config());
	}
}
