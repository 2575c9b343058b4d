/*
 * Holds the game's display text, its ad frequency, the layer and background color tables, and the
 * screen size. getBgColors maps a score to a background color step.
 */
package com.gardemex.potthesquares.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

public class Constants {
	public static String game_title = "Catch the";
	public static String game_title2 = "Pikachu";
	public static String game_over = "Pikachu Lost";
	public static String high_score = "New Highscore";
	public static String [][] share_msgs = {{ "I've just made a new highscore of ", " Let's see if you can beat my score. Here is the download link: " },
										};
	
	public static boolean auto_sign_in = false;
	/**
	 * GdxGame.incrementPlayCounter allows an interstitial once its counter goes above this value.
	 */
	public static int ad_counter = 5;
	public static int modify_color_count = 10; // points per background color step
	public static Color[] layersColorset = {
		new Color(0.96f, 0.00f, 0.34f, 1f),
		new Color(0.47f, 0.56f, 0.61f, 1f),
		new Color(1.0f, 1.0f, 0.00f, 1f),
		new Color(0.01f, 0.66f, 0.96f, 1f),
		new Color(1.0f, 0.57f, 0.00f, 1f)};
	
	public static Color[] bgColorset = {
		new Color(0.93f, 0.94f, 0.95f, 1f),
		new Color(1.0f, 0.98f, 0.77f, 1f),
		new Color(1.0f, 0.80f, 0.82f, 1f),
		new Color(0.78f, 0.90f, 0.79f, 1f),
		new Color(0.7f, 0.9f, 0.99f, 1f),
		new Color(0.88f, 0.75f, 0.91f, 1f),
		new Color(0.7f, 0.87f, 0.86f, 1f),
		new Color(0.41f, 0.94f, 0.68f, 1f),
		new Color(1.0f, 1.0f, 0f, 1f)};
	
	/**
	 * Read once when the class first loads, so Gdx.graphics must be ready before that happens, and
	 * later resizes are not reflected.
	 */
	public static int screen_width = Gdx.graphics.getWidth();
	public static int screen_height = Gdx.graphics.getHeight();
	
	/**
	 * One step every modify_color_count points, wrapping past the end of the table: 25 gives 25/10
	 * = 2 and bgColorset[2], while 95 gives 9, which exceeds 8 and wraps to 9 % 9 = 0. The point
	 * is expected to be non-negative.
	 */
	public static Color getBgColors(int point){
		int ind = point / modify_color_count;
		if(ind > bgColorset.length - 1){
			ind = ind % bgColorset.length;
		}
		return bgColorset[ind];
	}
}
