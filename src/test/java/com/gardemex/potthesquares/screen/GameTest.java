/*
 * The test starts the real game once for the whole class, on an LWJGL3 application running on its
 * own thread, and stops it at the end. Each test then posts its work to the render thread through
 * onRender and waits for the result, so assertions inside a job fail the test. Preferences are
 * written to a temporary folder, and the XML file the game flushes there is read back. The game,
 * its screens and its preferences are shared across tests, so state carries from one to the next.
 * Round builds a World of its own and counts its score, loss and arrival callbacks.
 */
package com.gardemex.potthesquares.screen;

import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.gardemex.potthesquares.desktop.DesktopLauncher;
import com.gardemex.potthesquares.game.Assets;
import com.gardemex.potthesquares.game.Constants;
import com.gardemex.potthesquares.game.GdxGame;
import com.gardemex.potthesquares.game.Pot;
import com.gardemex.potthesquares.game.World;

/**
 * The real game on libGDX's desktop backend, started as DesktopLauncher starts it, with its
 * preferences in a temporary folder. The work runs on the render thread.
 */
public class GameTest {
	/**
	 * One frame at the 60 fps set by DesktopLauncher.config; it is the delta passed to every
	 * world.act.
	 */
	private static final float FRAME = 1 / 60f;
	/**
	 * The folder holding the game's preferences file, which storedPreferences reads back.
	 */
	private static Path prefsDir;
	private static GdxGame game;
	private static Thread appThread;

	@BeforeClass
	public static void startGame () throws Exception {
		prefsDir = java.nio.file.Files.createTempDirectory("prefs");
		final Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
		// The absolute folder lets storedPreferences find the file the game flushes.
		config.setPreferencesConfig(prefsDir.toString(), Files.FileType.Absolute);
		game = new GdxGame();
		// The Lwjgl3Application constructor runs the main loop and does not return until exit, so
		// it needs a thread of its own, and that thread becomes the render thread.
		appThread = new Thread(new Runnable() {
			public void run () {
				new Lwjgl3Application(game, config);
			}
		});
		// The wait that follows blocks until Gdx.app is set, because postRunnable cannot be used
		// before then.
		appThread.start();
		while (Gdx.app == null) Thread.sleep(20);
	}

	@AfterClass
	public static void stopGame () throws Exception {
		// exit ends the main loop. join then waits up to 10 seconds for the thread to finish.
		Gdx.app.exit();
		appThread.join(10000);
	}

	/**
	 * The FutureTask is posted as the runnable. get rethrows the job's exception wrapped in
	 * ExecutionException, and throws TimeoutException after 60 seconds.
	 */
	private static <T> T onRender (Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<T>(job);
		Gdx.app.postRunnable(task);
		return task.get(60, TimeUnit.SECONDS);
	}

	/**
	 * Lwjgl3 preferences are stored as Properties XML, so this only sees values the game has
	 * already flushed.
	 */
	private static Properties storedPreferences () throws Exception {
		Properties stored = new Properties();
		try (InputStream in = new FileInputStream(prefsDir.resolve("preferences").toFile())) {
			stored.loadFromXML(in);
		}
		return stored;
	}

	/**
	 * getDeclaredField searches the runtime class only, so a field declared in a superclass is not
	 * found.
	 */
	private static Object field (Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** A tap where the player would touch the stage, through the stage's own input handling. */
	private static void tap (DefaultScreen screen, float stageX, float stageY) {
		// Stage y grows upward and screen y grows downward. Converting first lets the stage map
		// the touch back through its viewport, so hit-testing runs as for a real touch.
		Vector2 at = screen.stage.stageToScreenCoordinates(new Vector2(stageX, stageY));
		screen.stage.touchDown((int)at.x, (int)at.y, 0, 0);
		screen.stage.touchUp((int)at.x, (int)at.y, 0, 0);
	}

	private static void swipe (World world, Pot.Direction direction) {
		// Any direction other than up, down and left is sent as a right swipe.
		switch (direction) {
		case up: world.onUp(); break;
		case down: world.onDown(); break;
		case left: world.onLeft(); break;
		default: world.onRight();
		}
	}

	private static Pot.Direction other (Pot.Direction direction) {
		// Returns a direction that always differs from the given one: down for up, and up for
		// every other direction.
		return direction == Pot.Direction.up ? Pot.Direction.down : Pot.Direction.up;
	}

	private static void clearHighScore () {
		// The key is only removed in memory here; nothing is flushed.
		Gdx.app.getPreferences("preferences").remove("maxscore");
	}

	/** Counts what a World tells its listeners, and keeps the pots that come near the centre. */
	private static class Round {
		/**
		 * A 1080 by 1920 world, whose centre (540, 960) the marker test measures against.
		 */
		final World world = new World(1080, 1920);
		final List<Pot> arrived = new ArrayList<Pot>();
		int scores, losses;

		Round () {
			world.addArriveListener(new World.ArriveListener() {
				public void arrive (Pot pot) {
					// Only pots whose hasLaunched is false are kept.
					if (!pot.hasLaunched()) arrived.add(pot);
				}
			});
			world.addScoreListener(new World.WorldListener() {
				public void call (World w) {
					scores++;
				}
			});
			world.addLoseListener(new World.WorldListener() {
				public void call (World w) {
					losses++;
				}
			});
		}

		Pot nextArrival () {
			int before = arrived.size();
			// Steps frame by frame, for at most 600 frames (10 seconds), until a new pot arrives.
			// If none arrives, arrived.get(before) throws IndexOutOfBoundsException.
			for (int i = 0; i < 600 && arrived.size() == before; i++) world.act(FRAME);
			return arrived.get(before);
		}

		void play (int frames) {
			for (int i = 0; i < frames; i++) world.act(FRAME);
		}
	}

	@Test
	public void theSplashLeadsToTheStartScreenWithTheAssetsLoaded () throws Exception {
		onRender(() -> { game.setScreen(new SplashScreen()); return null; });
		// The screen type is polled every 100 ms for up to 15 seconds, and each check runs on the
		// render thread.
		long end = System.currentTimeMillis() + 15000;
		while (!onRender(() -> game.getScreen() instanceof StartScreen) && System.currentTimeMillis() < end) Thread.sleep(100);
		assertTrue(game.getScreen() instanceof StartScreen);
		Assets assets = Assets.getInstance();
		assertNotNull(assets.play);
		assertNotNull(assets.arrow);
		assertNotNull(assets.tableSkin.getDrawable("button"));
		assertNotNull(assets.font_title);
		assertNotNull(assets.clickSound);
	}

	@Test
	public void theSoundButtonFlipsTheSettingAndStoresIt () throws Exception {
		final StartScreen screen = onRender(() -> {
			StartScreen start = new StartScreen();
			game.setScreen(start);
			// The stage acts for 8 seconds in total before the tap.
			for (int i = 0; i < 4; i++) start.stage.act(2f);
			return start;
		});
		boolean before = onRender(() -> game.isSoundOn());
		// The tap lands at the horizontal centre, one sixth of the height up from the bottom,
		// where the sound button is expected.
		onRender(() -> { tap(screen, screen.stage.getWidth() / 2, screen.stage.getHeight() / 6); return null; });
		assertEquals(!before, onRender(() -> game.isSoundOn()));
		// The flipped setting is stored as the boolean's text under "sound", and it has reached
		// the file.
		assertEquals(String.valueOf(!before), storedPreferences().getProperty("sound"));
		onRender(() -> { tap(screen, screen.stage.getWidth() / 2, screen.stage.getHeight() / 6); return null; });
		assertEquals(before, onRender(() -> game.isSoundOn()));
	}

	/**
	 * Walks the actor tree depth first and collects the texture behind every Image drawn from a
	 * TextureRegionDrawable.
	 */
	private static void addTextures (Group group, Set<Texture> textures) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Image && ((Image)actor).getDrawable() instanceof TextureRegionDrawable) {
				textures.add(((TextureRegionDrawable)((Image)actor).getDrawable()).getRegion().getTexture());
			}
			if (actor instanceof Group) addTextures((Group)actor, textures);
		}
	}

	@Test
	public void theStartScreensLayersShareOneTextureThatLeavingReleases () throws Exception {
		final Texture layer = onRender(() -> {
			StartScreen start = new StartScreen();
			game.setScreen(start);
			Set<Texture> textures = new HashSet<Texture>();
			addTextures(start.stage.getRoot(), textures);
			textures.remove(Assets.getInstance().backgroundTex);
			textures.remove(Assets.getInstance().play.getTexture());
			// Apart from the background and the play texture, every image on the screen uses one
			// texture.
			assertEquals(1, textures.size());
			return textures.iterator().next();
		});
		onRender(() -> { game.setScreen(new StartScreen()); return null; });
		// Disposing a texture sets its handle to 0, so replacing the screen released the shared
		// layer.
		assertEquals(0, layer.getTextureObjectHandle());
	}

	@Test
	public void aSwipeInThePotsDirectionScoresAndAnyOtherLoses () throws Exception {
		final Round round = onRender(() -> new Round());
		onRender(() -> {
			Pot pot = round.nextArrival();
			// The centre marker grows in, turned to the pot's direction.
			round.play(31);
			Sprite marker = ((com.gardemex.potthesquares.game.Objects)field(round.world, "arriveProximity")).getSprite();
			assertEquals(1f, marker.getColor().a, 0.01f);
			assertEquals(pot.getTargetDir().getAngle(), marker.getRotation(), 0f);
			swipe(round.world, pot.getTargetDir());
			round.play(20);
			return null;
		});
		assertEquals(1, round.world.getScore());
		assertEquals(1, round.scores);
		assertEquals(0, round.losses);

		// A swipe against the pot loses the round. The last score stays at the 1 point already
		// earned.
		int last = onRender(() -> { swipe(round.world, other(round.nextArrival().getTargetDir())); round.play(20); return game.getLastScore(); });
		assertEquals(1, round.losses);
		assertEquals(1, round.world.getScore());
		assertEquals(1, last);

		// A restarted round still has its centre marker and the marker on the swiped side.
		onRender(() -> {
			// init restarts the same world, so markers must survive a restart.
			round.world.init();
			Pot pot = round.nextArrival();
			round.play(31);
			Sprite marker = ((com.gardemex.potthesquares.game.Objects)field(round.world, "arriveProximity")).getSprite();
			assertEquals(1f, marker.getColor().a, 0.01f);
			// The side markers are indexed by Direction.getIndex.
			Sprite side = ((com.gardemex.potthesquares.game.Objects)((Object[])field(round.world, "scores"))[pot.getTargetDir().getIndex()]).getSprite();
			Color before = side.getColor().cpy();
			swipe(round.world, pot.getTargetDir());
			round.play(5);
			// Within 5 frames of a correct swipe, the marker on that side has changed colour.
			assertNotEquals(before, side.getColor());
			return null;
		});
	}

	@Test
	public void pausingStopsTheWorldAndResumingCountsDownFirst () throws Exception {
		final GameScreen screen = onRender(() -> {
			GameScreen gameScreen = new GameScreen();
			game.setScreen(gameScreen);
			for (int i = 0; i < 4; i++) gameScreen.render(1f);
			return gameScreen;
		});
		final World world = onRender(() -> {
			// Finds the World among the screen group's children, or gives null when there is none.
			for (Actor actor : screen.group.getChildren()) if (actor instanceof World) return (World)actor;
			return null;
		});
		assertFalse(onRender(() -> world.isPaused()));

		onRender(() -> { screen.setPaused(true); return null; });
		assertTrue(onRender(() -> world.isPaused()));
		onRender(() -> { screen.setPaused(false); screen.render(1f); return null; });
		// One second of rendering after unpausing still leaves the world paused, because the
		// countdown is still running.
		assertTrue(onRender(() -> world.isPaused()));
		onRender(() -> { for (int i = 0; i < 3; i++) screen.render(1f); return null; });
		// After four seconds in all, the world runs again, so the countdown lasts more than 1 and
		// at most 4 seconds of render time.
		assertFalse(onRender(() -> world.isPaused()));
		// Paused again, so that this round can't end during the tests that follow.
		onRender(() -> { screen.setPaused(true); return null; });
	}

	/**
	 * Shows a new GameOverScreen and reports whether its high_score label is visible. It throws if
	 * no label has that text.
	 */
	private static boolean showsNewHighscore () throws Exception {
		return onRender(() -> {
			GameOverScreen over = new GameOverScreen();
			game.setScreen(over);
			for (Actor actor : over.guiTable.getChildren()) {
				if (actor instanceof Label && ((Label)actor).getText().toString().equals(Constants.high_score)) return actor.isVisible();
			}
			throw new AssertionError("no " + Constants.high_score + " label");
		});
	}

	@Test
	public void gameOverKeepsTheRecordAndLetsEveryFifthInterstitialThrough () throws Exception {
		onRender(() -> { clearHighScore(); game.setLastScore(30); return null; });
		assertEquals(30, (int)onRender(() -> game.getHighScore()));
		assertTrue(showsNewHighscore());
		int stored = onRender(() -> {
			// A fresh GdxGame reads the record during create, which shows the score of 30 was
			// stored.
			GdxGame again = new GdxGame();
			again.create();
			return again.getHighScore();
		});
		assertEquals(30, stored);

		onRender(() -> { game.setLastScore(12); return null; });
		assertEquals(30, (int)onRender(() -> game.getHighScore()));
		assertFalse(showsNewHighscore());

		int calls = onRender(() -> {
			// Calls incrementPlayCounter up to 5 times, until the flag is set.
			for (int i = 0; i < 5 && !game.canShowInterstitial; i++) game.incrementPlayCounter();
			assertTrue(game.canShowInterstitial);
			game.canShowInterstitial = false;
			int count = 0;
			// After the flag is cleared, this counts the calls needed to set it again. The 10-call
			// cap keeps a counter that never fires from looping forever.
			while (!game.canShowInterstitial && count < 10) {
				game.incrementPlayCounter();
				count++;
			}
			return count;
		});
		assertEquals(Constants.ad_counter, calls);
	}

	@Test
	public void backgroundColorsStepEveryTenPointsAndWrapAround () {
		// For n colour sets of modify_color_count points each, a score of modify_color_count times
		// n wraps back to the first set.
		int last = Constants.bgColorset.length - 1;
		assertSame(Constants.bgColorset[0], Constants.getBgColors(0));
		assertSame(Constants.bgColorset[0], Constants.getBgColors(Constants.modify_color_count - 1));
		assertSame(Constants.bgColorset[1], Constants.getBgColors(Constants.modify_color_count));
		assertSame(Constants.bgColorset[last], Constants.getBgColors(Constants.modify_color_count * (last + 1) - 1));
		assertSame(Constants.bgColorset[0], Constants.getBgColors(Constants.modify_color_count * (last + 1)));
		assertSame(Constants.bgColorset[1], Constants.getBgColors(Constants.modify_color_count * (last + 2)));
	}

	@Test
	public void potsTurnToTheirTargetAndEachDirectionHasItsMarker () throws Exception {
		onRender(() -> {
			World world = new World(1080, 1920);
			Pot pot = new Pot(world);
			for (Pot.Direction direction : Pot.Direction.values()) {
				assertSame(direction, pot.getClosest(direction.getAngle()));
			}
			assertSame(Pot.Direction.left, pot.getClosest(100));
			// 100 degrees resolves to left and 350 degrees to right.
			assertSame(Pot.Direction.right, pot.getClosest(350));

			// 40 spawns from the same corner, with the world and pot reset each time.
			for (int i = 0; i < 40; i++) {
				world.init();
				pot.init();
				pot.onSpawn(-64, -64);
				while (!pot.hasArrived()) {
					float rotation = pot.getSprite().getRotation();
					pot.tick(FRAME);
					if (pot.hasArrived()) {
						// Java's % keeps the dividend's sign, so adding 360 and taking % 360 again
						// brings the difference into [0, 360). For example, a rotation of -5
						// against a target of 0 gives (-5 + 360) % 360 = 355, which passes as
						// within 20 degrees.
						float turn = ((rotation - pot.getTargetDir().getAngle()) % 360 + 360) % 360;
						assertTrue("rotation " + rotation + " to " + pot.getTargetDir(), turn < 20 || turn > 340);
					}
				}
			}

			Object[] markers = (Object[])field(world, "scores");
			for (Pot.Direction direction : Pot.Direction.values()) {
				Vector2 at = ((com.gardemex.potthesquares.game.Points)markers[direction.getIndex()]).getPosition();
				// The sign of the marker's offset from the centre matches the direction's x and y.
				assertEquals(direction.getX(), (int)Math.signum(at.x - 540));
				assertEquals(direction.getY(), (int)Math.signum(at.y - 960));
			}
			return null;
		});
	}

	@Test
	public void onlyASecondUnswipedStopLoses () throws Exception {
		onRender(() -> {
			Round round = new Round();
			Pot first = new Pot(round.world), second = new Pot(round.world);
			first.onSpawn(-64, -64);
			second.onSpawn(-64, -64);
			round.world.registerArrive(first);
			// The first stop is followed by a correct swipe, so it costs nothing.
			round.world.registerStop(first);
			swipe(round.world, first.getTargetDir());
			round.world.registerArrive(second);
			round.world.registerStop(second);
			// The next unswiped stop still costs nothing.
			assertEquals(0, round.losses);

			Pot third = new Pot(round.world);
			third.onSpawn(-64, -64);
			round.world.registerArrive(third);
			round.world.registerStop(third);
			// A second unswiped stop is what loses.
			assertEquals(1, round.losses);
			return null;
		});
	}

	@Test
	public void theSpawnIntervalShrinksWithTheScoreWithinItsBounds () throws Exception {
		onRender(() -> {
			World world = new World(1080, 1920);
			// Starting at 1 means the first interval must already be at most 1.
			float previous = 1;
			for (int points = 1; points <= 300; points++) {
				Pot pot = new Pot(world);
				pot.onSpawn(-64, -64);
				pot.launch(world, pot.getTargetDir(), 0, 1);
				world.score(pot);
				float interval = (Float)field(world, "dotDuration");
				// Over 300 points the interval never grows and never drops below 0.25.
				assertTrue(interval <= previous && interval >= 0.25f);
				previous = interval;
			}
			// By 300 points it has reached the 0.25 floor.
			assertEquals(0.25f, previous, 0f);
			return null;
		});
	}

	@Test
	public void theHighScoreSurvivesPaddingToAMultipleOfFour () throws Exception {
		// With the 13-letter marker, 3 digits make a multiple of 4 and 4 digits don't.
		for (final int score : new int[] {123, 1234}) {
			int read = onRender(() -> {
				clearHighScore();
				game.setLastScore(score);
				return game.getHighScore();
			});
			// Both lengths have to read back as the score that was set.
			assertEquals(score, read);
		}
	}
}
