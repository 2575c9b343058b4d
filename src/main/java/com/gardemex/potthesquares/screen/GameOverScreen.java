/*
 * Game-over screen: show reads the last score and the high score, and tints the background and
 * score text with a colour picked from the current score. It lays out a title, an optional
 * blinking new-high-score label and a score panel, and animates five image buttons into place. Its
 * empty enter cancels the base fade, and show queues its own fade-in that ends in onFinishEnter,
 * which submits the high score when a signed-in resolver exists. Replay and menu leave through
 * change, while rate, leaderboard and share go through GdxGame.actionResolver and do nothing while
 * it is null. Each show also bumps the play counter and may show an interstitial and a banner.
 */
package com.gardemex.potthesquares.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.gardemex.potthesquares.game.Assets;
import com.gardemex.potthesquares.game.Constants;
import com.gardemex.potthesquares.game.GdxGame;

public class GameOverScreen extends DefaultScreen
{

	/**
	 * True when the last score equals the stored high score, so a tie counts too.
	 */
	private boolean hasHighScored;
	private int currentScore;
	private int highScore;
	private Button replayButton;
	private Button rateButton;
	private Button menuButton;
	private Button shareButton;
	private Button leaderboardButton;
	private Table buttonsTable;

	/**
	 * Empty, so super.show queues no fade; the only fade-in is the one show adds later.
	 */
	@Override
	public void enter ()
	{
	}

	/**
	 * Blinks the actor forever: each one-second cycle fades out and back in over half a second
	 * each, then queues the next cycle from its final run step; nothing in this code stops it.
	 */
	public void interpolateLabel ( final Actor actor )
	{
		actor.addAction(sequence(
				fadeOut(0.5f),
				fadeIn(0.5f),
				run(new Runnable()
				{
					@Override
					public void run ()
					{
						interpolateLabel(actor);
					}
				})
		));
	}

	@Override
	public void onFinishEnter ()
	{
		// alpha with no duration completes in one step, snapping the stage to full opacity.
		stage.addAction(alpha(1));
		if (GdxGame.actionResolver != null)
		{
			// Submits the stored high score, not the last score, so a lower game still resends the
			// best one.
			if (GdxGame.actionResolver.isSignedIn()) GdxGame.actionResolver.submitScore(highScore);
		}
	}

	@Override
	public void show ()
	{
		super.show();

		currentScore = GdxGame.getInstance().getLastScore();
		highScore = GdxGame.getInstance().getHighScore();

		// For example, last 12 with high 12 sets the flag and last 9 with high 12 clears it; 0 and
		// 0 also sets it.
		if (currentScore == highScore)
		{
			hasHighScored = true;
		}
		else
		{
			hasHighScored = false;
		}

		buttonsTable = new Table();
		// The colour depends on the current score and tints the score labels and, further down,
		// the background.
		Color color = Constants.getBgColors(currentScore);
		// At the minimum width of 1080 this is 900 units, the score panel's width.
		float btn_width = stage.getWidth() / 1.2f;

		LabelStyle labelStyle = new LabelStyle();
		labelStyle.font = Assets.getInstance().font_large;

		LabelStyle scoreLabelStyle = new LabelStyle();
		scoreLabelStyle.font = Assets.getInstance().font_large;
		scoreLabelStyle.fontColor = color;

		LabelStyle scoreLabelStyleS = new LabelStyle();
		scoreLabelStyleS.font = Assets.getInstance().font_small;
		scoreLabelStyleS.fontColor = color;

		LabelStyle newScoreStyle = new LabelStyle();
		newScoreStyle.font = Assets.getInstance().font_med;

		// Buttons
		replayButton = new Button(
				new TextureRegionDrawable(Assets.getInstance().replay),
				new TextureRegionDrawable(Assets.getInstance().replay_pressed));

		// Replay is the largest button, a quarter of the width scaled by 1.4 (378 units at width
		// 1080), centred horizontally on the line one third up the stage.
		replayButton.setSize(1.4f * stage.getWidth() / 4f, 1.4f * stage.getWidth() / 4f);
		replayButton.setPosition(stage.getWidth() / 2f - replayButton.getWidth() / 2f, stage.getHeight() * 1f / 3f - replayButton.getHeight() / 2f);

		rateButton = new Button(
				new TextureRegionDrawable(Assets.getInstance().rate),
				new TextureRegionDrawable(Assets.getInstance().rate_pressed));

		// Side buttons are a fifth of the width times 1.4, which is 302.4 units at width 1080.
		rateButton.setSize(1.4f * stage.getWidth() / 5f, 1.4f * stage.getWidth() / 5f);
		// Starts one full stage width past the left edge so it can slide in; share starts there
		// too, while leaderboard and menu start beyond the right edge at twice the width.
		rateButton.setPosition(-stage.getWidth(), stage.getHeight() * 1f / 3f - rateButton.getHeight() / 2f);

		leaderboardButton = new Button(
				new TextureRegionDrawable(Assets.getInstance().leaderboard),
				new TextureRegionDrawable(Assets.getInstance().leaderboard_pressed));

		leaderboardButton.setSize(1.4f * stage.getWidth() / 5f, 1.4f * stage.getWidth() / 5f);
		leaderboardButton.setPosition(stage.getWidth() * 2f - leaderboardButton.getWidth() / 2f, stage.getHeight() * 1f / 3f - leaderboardButton.getHeight() / 2f);

		shareButton = new Button(
				new TextureRegionDrawable(Assets.getInstance().share),
				new TextureRegionDrawable(Assets.getInstance().share_pressed));

		shareButton.setSize(1.4f * stage.getWidth() / 5f, 1.4f * stage.getWidth() / 5f);
		shareButton.setPosition(-stage.getWidth(), stage.getHeight() * 1f / 6f - shareButton.getHeight() / 2f);

		menuButton = new Button(
				new TextureRegionDrawable(Assets.getInstance().menu),
				new TextureRegionDrawable(Assets.getInstance().menu_pressed));

		menuButton.setSize(1.4f * stage.getWidth() / 5f, 1.4f * stage.getWidth() / 5f);
		menuButton.setPosition(stage.getWidth() * 2f - menuButton.getWidth() / 2f,
				stage.getHeight() * 1f / 6f - menuButton.getHeight() / 2f);

		// Listeners
		replayButton.addListener(new ClickListener()
		{
			@Override
			public void clicked ( InputEvent event, float x, float y )
			{
				// change fades out before switching, and the sound is requested at once, so it
				// plays during the fade.
				change(new GameScreen());
				GdxGame.getInstance().requestSoundPlay(Assets.getInstance().playsound);
			}
		});

		rateButton.addListener(new ClickListener()
		{
			@Override
			public void clicked ( InputEvent event, float x, float y )
			{
				// Without an action resolver the button does nothing, not even the click sound;
				// leaderboard and share follow the same rule.
				if (GdxGame.actionResolver != null)
				{
					GdxGame.actionResolver.rateApp();
					GdxGame.getInstance().requestSoundPlay(Assets.getInstance().clickSound);
				}
			}
		});

		leaderboardButton.addListener(new ClickListener()
		{
			@Override
			public void clicked ( InputEvent event, float x, float y )
			{
				if (GdxGame.actionResolver != null)
				{
					GdxGame.actionResolver.displayLeaderboard();
					GdxGame.getInstance().requestSoundPlay(Assets.getInstance().clickSound);
				}
			}
		});

		shareButton.addListener(new ClickListener()
		{
			@Override
			public void clicked ( InputEvent event, float x, float y )
			{
				if (GdxGame.actionResolver != null)
				{
					// MathUtils.random with ints includes both bounds, so any message pair can be
					// picked. Each entry needs at least two parts placed around the score, so a
					// score of 42 gives prefix + "42" + suffix.
					String[] shareMsg = Constants.share_msgs[MathUtils.random(0, Constants.share_msgs.length - 1)];
					GdxGame.actionResolver.share(shareMsg[0] + currentScore + shareMsg[1]);
					GdxGame.getInstance().requestSoundPlay(Assets.getInstance().clickSound);
				}
			}
		});

		menuButton.addListener(new ClickListener()
		{
			@Override
			public void clicked ( InputEvent event, float x, float y )
			{
				change(new StartScreen());
				GdxGame.getInstance().requestSoundPlay(Assets.getInstance().clickSound);
			}
		});

		// fadeOut(0) hides replay at once; it reappears over half a second after a half-second
		// wait.
		replayButton.addAction(sequence(fadeOut(0), delay(0.5f), fadeIn(0.5f)));
		// Slides over two seconds with swing easing, which overshoots before settling, to a fifth
		// of the width on the one-third row; leaderboard goes to four fifths, and share and menu
		// do the same on the one-sixth row.
		rateButton.addAction(sequence(delay(0f), moveTo(stage.getWidth() / 5f - rateButton.getWidth() / 2f, stage.getHeight()
				* 1f / 3f - rateButton.getHeight() / 2f, 2, Interpolation.swing)));
		leaderboardButton.addAction(sequence(delay(0f),
				moveTo(stage.getWidth() * 4f / 5f - leaderboardButton.getWidth() / 2f, stage.getHeight() * 1f / 3f - leaderboardButton.getHeight() / 2f, 2,
						Interpolation.swing)));
		shareButton.addAction(sequence(
				delay(0f), moveTo(stage.getWidth() / 5f - rateButton.getWidth() / 2f,
						stage.getHeight() * 1f / 6f - rateButton.getHeight() / 2f, 2, Interpolation.swing)));
		menuButton.addAction(sequence(
				delay(0f), moveTo(stage.getWidth() * 4f / 5f - leaderboardButton.getWidth() / 2f,
						stage.getHeight() * 1f / 6f - leaderboardButton.getHeight() / 2f, 2, Interpolation.swing)));

		// addActor instead of add keeps these buttons out of the table's cell layout, so the
		// positions and moves set above are what apply.
		buttonsTable.addActor(replayButton);
		buttonsTable.addActor(rateButton);
		buttonsTable.addActor(leaderboardButton);
		buttonsTable.addActor(shareButton);
		buttonsTable.addActor(menuButton);

		Table scoreBgTable = new Table();
		scoreBgTable.setBackground(Assets.getInstance().tableSkin.getDrawable("button"));
		Table scoreTable = new Table();
		scoreTable.add(new Label("score", scoreLabelStyleS)).pad(0);
		scoreTable.row();
		scoreTable.add(new Label("" + GdxGame.getInstance().getLastScore(), scoreLabelStyle));

		Table highScoreTable = new Table();
		highScoreTable.add(new Label("high score", scoreLabelStyleS)).pad(0);
		highScoreTable.row();
		highScoreTable.add(new Label("" + GdxGame.getInstance().getHighScore(), scoreLabelStyle));
		// The padding keeps the score and high-score columns 200 units apart within the panel.
		scoreBgTable.add(scoreTable).padRight(100);
		scoreBgTable.add(highScoreTable).padLeft(100);

		Label labelGameOver = new Label(Constants.game_over, labelStyle);
		Label labelHighScore = new Label(Constants.high_score, newScoreStyle);
		Table bottomTable = new Table();
		guiTable.add(labelGameOver).pad(32).top();
		guiTable.row();
		guiTable.add(labelHighScore).top();
		guiTable.row();
		guiTable.add(bottomTable).pad(32);

		// Added as a plain child rather than a cell, so guiTable's layout does not move or size
		// the buttons table.
		guiTable.addActor(buttonsTable);

		// Panel height is a sixth of the stage height, which is 320 units at 1920.
		bottomTable.add(scoreBgTable).width(btn_width).height((stage.getHeight()) / 6f).pad(20f).colspan(3);
		bottomTable.row();
		bottomTable.row();

		// getBackground returns the image super.show created, so this must come after super.show.
		getBackground().setColor(color);

		guiTable.top();

		// The hidden label keeps its cell, so the layout does not shift between the two cases.
		if (!hasHighScored)
		{
			labelHighScore.setVisible(false);
		}
		else
		{
			interpolateLabel(labelHighScore);
		}

		// This replaces the fade from the base enter: the stage is set transparent and faded in
		// over FADE_TIME, and then onFinishEnter runs.
		stage.addAction(alpha(0f));
		stage.addAction(sequence(fadeIn(FADE_TIME),
				run(new Runnable()
				{
					@Override
					public void run ()
					{
						onFinishEnter();
					}
				})
		));

		// Counted on every show of this screen, that is, on every game over.
		GdxGame.getInstance().incrementPlayCounter();

		// The flag is cleared after one ad, so another interstitial waits until something sets it
		// true again.
		if ((GdxGame.getInstance().canShowInterstitial) && (GdxGame.actionResolver != null))
		{
			GdxGame.actionResolver.showInterstitialAd();
			GdxGame.getInstance().canShowInterstitial = false;
		}

		if (GdxGame.actionResolver != null)
		{
			// Runs on every show, whether or not an interstitial was just shown.
			GdxGame.actionResolver.showBanner(true);
		}

	}

}
