/*
 * Builds the animated start menu. Five tinted card layers rise from below the screen and then bob
 * up and down forever. Two title lines slide in from the sides, and the play button fades in while
 * the rate, leaderboard and sound controls slide into place. Play opens GameScreen. Rate and
 * leaderboard act only when the platform action resolver exists, and the sound image toggles the
 * game's sound setting. hide releases the shared card texture, and onFinishEnter starts a sign-in
 * when auto sign-in is enabled and the player is not signed in.
 */
package com.gardemex.potthesquares.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.gardemex.potthesquares.game.Assets;
import com.gardemex.potthesquares.game.Constants;
import com.gardemex.potthesquares.game.GdxGame;

public class StartScreen extends DefaultScreen {

    /**
     * Holds the card layers, buttons and titles as freely placed children; their order of addition
     * sets their drawing order.
     */
    private Table table;
    /**
     * Reassigned for each layer, so after setCardLayers it refers to the last layer built (index
     * 0).
     */
    private Image cardImage;
    private Texture textureCard;
    private Stack stack;
    private Button playButton, rateButton, leaderboardButton;
    private Image soundImage;
    private Label headingLabel;
    private Label headingLabel2;
    /**
     * Used only to measure the title text widths so each title can be centred when it slides in.
     */
    private GlyphLayout layout1;
    private GlyphLayout layout2;
    private Color[] colorSet;

    public void show() {
        super.show();

        table = new Table();
        stack = new Stack();

        // Only the stage takes input here; there is no gesture detector on this screen.
        Gdx.input.setInputProcessor(stage);

        colorSet = Constants.layersColorset;

        Label.LabelStyle headingStyle = new Label.LabelStyle();
        headingStyle.font = Assets.getInstance().font_title;

        headingLabel = new Label(Constants.game_title, headingStyle);
        headingLabel2 = new Label(Constants.game_title2, headingStyle);
        layout1 = new GlyphLayout();
        layout2 = new GlyphLayout();
        layout1.setText(Assets.getInstance().font_title, Constants.game_title);
        // The first title starts one stage width off the left edge at 80% of the height. The
        // second starts off the right edge at 70%.
        headingLabel.setPosition(-stage.getWidth(), stage.getHeight() * 0.8f);
        layout2.setText(Assets.getInstance().font_title, Constants.game_title2);
        headingLabel2.setPosition(stage.getWidth(), stage.getHeight() * 0.7f);

        // Cards are added to the table before the buttons, so they are drawn underneath them.
        setCardLayers();
        setButtons();

        stack.add(table);
        stack.setSize(stage.getWidth(), stage.getHeight());

        stage.addActor(stack);
    }


    private void setCardLayers() {

        // One texture serves all five layers; hide disposes it.
        textureCard = new Texture(Gdx.files.internal("layer.png"));

        // Counting down adds the highest layer first, so layer 0 ends up drawn on top. colorSet
        // must hold at least five colours.
        for (int i = 4; i >= 0; i--) {
            Table tempTable = new Table();

            cardImage = new Image(textureCard);
            // Each card is the full stage width and 1.2 times that tall.
            cardImage.setSize(stage.getWidth(), stage.getWidth() * 1.2f);
            cardImage.setColor(colorSet[i]);

            // Every layer starts a full stage height below its final place, out of view.
            tempTable.setPosition(0, -stage.getHeight());

            // Layer i rises to y = height*i/4 - height/3, taking 2 + 0.4i seconds, then waits 0.7i
            // seconds before bobbing. On an 800-high stage, layer 4 rises to about 533 in 3.6 s
            // and waits 2.8 s, while layer 0 rises to about -267 in 2 s and does not wait. The bob
            // goes down height/30, about 27 units, and back every 8 seconds. Its first move
            // targets the y the layer already holds, so the layer rests for 4 seconds first.
            tempTable.addAction(Actions.sequence(Actions.delay(.5f), Actions.moveTo(0, stage.getHeight() * i / 4f - stage.getHeight() / 3, 2.0f + 0.4f * i, Interpolation.circleOut), Actions.delay(0.7f * i),
                    Actions.forever(
                            Actions.sequence(Actions.moveTo(0, stage.getHeight() * i / 4f - stage.getHeight() / 3, 4.0f, Interpolation.sine), Actions.moveTo(0, stage.getHeight() * i / 4f - stage.getHeight() / 3 - stage.getHeight() / 30, 4.0f, Interpolation.sine))
                    )
            ));

            tempTable.addActor(cardImage);
            table.addActor(tempTable);
        }
    }

    private void setButtons() {

        playButton = new Button(new TextureRegionDrawable(Assets.getInstance().play), new TextureRegionDrawable(Assets.getInstance().play_pressed));
        // The play button is a square of 0.35 times the stage width, centred horizontally with its
        // centre at a third of the height.
        playButton.setSize(stage.getWidth() * 1.4f / 4f, stage.getWidth() * 1.4f / 4f);
        playButton.setPosition(stage.getWidth() / 2 - playButton.getWidth() / 2, stage.getHeight() * 1 / 3f - playButton.getHeight() / 2);


        rateButton = new Button(new TextureRegionDrawable(Assets.getInstance().rate), new TextureRegionDrawable(Assets.getInstance().rate_pressed));
        rateButton.setSize(stage.getWidth() * 1.4f / 5f, stage.getWidth() * 1.4f / 5f);
        // The rate button starts one stage width off the left edge.
        rateButton.setPosition(-stage.getWidth(), stage.getHeight() * 1 / 3f - rateButton.getHeight() / 2);

        leaderboardButton = new Button(new TextureRegionDrawable(Assets.getInstance().leaderboard), new TextureRegionDrawable(Assets.getInstance().leaderboard_pressed));
        leaderboardButton.setSize(stage.getWidth() * 1.4f / 5f, stage.getWidth() * 1.4f / 5f);
        // The leaderboard button starts off the right edge.
        leaderboardButton.setPosition(stage.getWidth() * 2 - leaderboardButton.getWidth() / 2, stage.getHeight() * 1 / 3f - leaderboardButton.getHeight() / 2);

        // The icon matches the sound setting at the time the menu is built.
        if (GdxGame.getInstance().isSoundOn()) {
            soundImage = new Image(Assets.getInstance().sound_on);
        } else {
            soundImage = new Image(Assets.getInstance().sound_off);
        }

        soundImage.setSize(stage.getWidth() * 1.4f / 5f, stage.getWidth() * 1.4f / 5f);
        // The sound image starts below the screen, its centre half a stage height under the bottom
        // edge.
        soundImage.setPosition(stage.getWidth() / 2 - soundImage.getWidth() / 2, -stage.getHeight() * 3 / 6f - soundImage.getHeight() / 2);

        playButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GdxGame.getInstance().requestSoundPlay(Assets.getInstance().playsound);
                stage.addAction(Actions.delay(0.25f));
                change(new GameScreen());
            }
        });


        rateButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Without an action resolver the tap does nothing, not even the click sound.
                if (GdxGame.actionResolver != null) {
                    GdxGame.actionResolver.rateApp();
                    GdxGame.getInstance().requestSoundPlay(Assets.getInstance().clickSound);
                }
            }
        });

        leaderboardButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (GdxGame.actionResolver != null) {
                    GdxGame.actionResolver.displayLeaderboard();
                    GdxGame.getInstance().requestSoundPlay(Assets.getInstance().clickSound);
                }
            }
        });

        soundImage.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                boolean isSound = true;

                // Flips the stored sound setting and swaps the icon to match it.
                if (GdxGame.getInstance().isSoundOn()) {
                    isSound = false;
                    soundImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().sound_off));
                } else {
                    isSound = true;
                    soundImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().sound_on));
                }
                GdxGame.getInstance().setSoundOn(isSound);
                GdxGame.getInstance().requestSoundPlay(Assets.getInstance().clickSound);
            }
        });


        // The play button is made invisible at once and fades in after 2.5 s. This is half a
        // second after the other controls start moving.
        playButton.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(2.5f), Actions.fadeIn(.5f)));
        // After 2 s the rate button swings to a centre x of one fifth of the width. The
        // leaderboard button goes to four fifths, and both sit at a third of the height.
        rateButton.addAction(Actions.sequence(Actions.delay(2.0f), Actions.moveTo(stage.getWidth() / 5 - rateButton.getWidth() / 2, stage.getHeight() * 1 / 3f - rateButton.getHeight() / 2, 2.0f, Interpolation.swing)));
        leaderboardButton.addAction(Actions.sequence(Actions.delay(2.0f), Actions.moveTo(stage.getWidth() * 4 / 5 - leaderboardButton.getWidth() / 2, stage.getHeight() * 1 / 3f - leaderboardButton.getHeight() / 2, 2.0f, Interpolation.swing)));
        // The sound image rises to the horizontal centre at a sixth of the height, below the play
        // button.
        soundImage.addAction(Actions.sequence(Actions.delay(2.0f), Actions.moveTo(stage.getWidth() / 2 - soundImage.getWidth() / 2, stage.getHeight() * 1 / 6f - soundImage.getHeight() / 2, 2.0f, Interpolation.swing)));
        // Each title is centred using its measured text width and keeps its starting height. The
        // swing interpolation makes it overshoot slightly before settling.
        headingLabel.addAction(Actions.sequence(Actions.delay(2.0f), Actions.moveTo((stage.getWidth() / 2) - layout1.width / 2, stage.getHeight() * 0.8f, 2.0f, Interpolation.swing)));
        headingLabel2.addAction(Actions.sequence(Actions.delay(2.0f), Actions.moveTo((stage.getWidth() / 2) - layout2.width / 2, stage.getHeight() * 0.7f, 2.0f, Interpolation.swing)));

        table.addActor(playButton);
        table.addActor(rateButton);
        table.addActor(leaderboardButton);
        table.addActor(soundImage);
        table.addActor(headingLabel);
        table.addActor(headingLabel2);

        if (GdxGame.actionResolver != null) {
            GdxGame.actionResolver.showBanner(false);
        }
    }

    public void hide() {
        // Only the card texture is released here; the textures of the other controls come from
        // Assets.
        textureCard.dispose();
    }

    public void onFinishEnter() {
        // All three conditions must hold, so a missing action resolver stops the sign-in check.
        if (GdxGame.actionResolver != null && Constants.auto_sign_in && !GdxGame.actionResolver.isSignedIn()) {
            GdxGame.actionResolver.signIn();
        }
    }
}
