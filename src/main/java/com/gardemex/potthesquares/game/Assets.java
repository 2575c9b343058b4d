/*
 * Loads and holds every texture region, sound, skin and font the game draws or plays, behind a
 * lazily created singleton. getInstance only creates the object, and every public field stays null
 * until load is called. load reads the button atlas and background texture, picks named regions
 * from the atlas, opens four sounds, builds a skin, and generates four sizes of one TrueType font.
 */
package com.gardemex.potthesquares.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Assets {
	private static Assets instance;
	public TextureRegion sound_off, sound_on, dot, dotIn, arrow, share,
			share_pressed, menu, menu_pressed, leaderboard,
			leaderboard_pressed, replay, replay_pressed, rate, rate_pressed,
			play, play_pressed, tutorial, scorebg;
	public Sound clickSound, scoreSound, playsound, loseSound;
	private TextureAtlas buttonsAtlas;
	public Skin tableSkin;
	public BitmapFont font_title, font_large, font_med, font_small;
	public Texture backgroundTex;
	
	public static Assets getInstance () {
		// The instance is created on the first call and reused after that.
		return instance != null ? instance : (instance = new Assets());
	}
	
	public void load(){
		buttonsAtlas = new TextureAtlas(Gdx.files.internal("buttons.pack"));
		backgroundTex = new Texture(Gdx.files.internal("background.png"));

		// findRegion returns null for a name that is not in the pack, which would leave that field
		// null.
		tutorial = buttonsAtlas.findRegion("tutorial");
		arrow = buttonsAtlas.findRegion("arrow");
		dot = buttonsAtlas.findRegion("dot");
		dotIn = buttonsAtlas.findRegion("dot_in");
		
		play = buttonsAtlas.findRegion("play");
		play_pressed = buttonsAtlas.findRegion("play_pressed");
		replay = buttonsAtlas.findRegion("replay");
		replay_pressed = buttonsAtlas.findRegion("replay_pressed");
		rate = buttonsAtlas.findRegion("rate");
		rate_pressed = buttonsAtlas.findRegion("rate_pressed");
		leaderboard = buttonsAtlas.findRegion("leaderboard");
		leaderboard_pressed = buttonsAtlas.findRegion("leaderboard_pressed");
		share = buttonsAtlas.findRegion("share");
		share_pressed = buttonsAtlas.findRegion("share_pressed");
		menu = buttonsAtlas.findRegion("menu");
		menu_pressed = buttonsAtlas.findRegion("menu_pressed");
		sound_on = buttonsAtlas.findRegion("sound_on");
		sound_off = buttonsAtlas.findRegion("sound_off");
		scorebg = buttonsAtlas.findRegion("button");
		
		// Playback of these sounds goes through GdxGame.requestSoundPlay, which plays them only
		// when sound is on.
		scoreSound = Gdx.audio.newSound(Gdx.files.internal("sound/pika_hit.wav"));
		playsound = Gdx.audio.newSound(Gdx.files.internal("sound/pikachu_play.wav"));
		loseSound = Gdx.audio.newSound(Gdx.files.internal("sound/pika_lose.wav"));
		clickSound = Gdx.audio.newSound(Gdx.files.internal("sound/click.mp3"));
		
		// The skin gets its own atlas instance, loaded again from the same pack file.
		tableSkin = new Skin(new TextureAtlas(Gdx.files.internal("buttons.pack")));
		
		// All four fonts share one color and differ only in pixel size; the generator is disposed
		// once the last font is made. Each font must land on a single page, since glyphs spread
		// over several pages of 1024 pixels are drawn from the wrong page.
		FreeTypeFontGenerator.setMaxTextureSize(2048);
		FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("font/font.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter fontPara = new FreeTypeFontGenerator.FreeTypeFontParameter();
		fontPara.color = new Color(0.08f, 0.18f, 0.35f, 1f);
		// generateFont uses the size set just before it, so each size assignment must stay
		// directly ahead of its own generateFont call.
		fontPara.size = 190;
		font_title = fontGenerator.generateFont(fontPara);
		fontPara.size = 120;
		font_large = fontGenerator.generateFont(fontPara);
		fontPara.size = 90;
		font_med = fontGenerator.generateFont(fontPara);
		fontPara.size = 50;
		font_small = fontGenerator.generateFont(fontPara);
		fontGenerator.dispose();
	}
}
