/*
 * Runs the in-game screen. It builds the score label, a countdown label, a tutorial image, four
 * direction arrows and the World, and layers them in one group. A count of about three seconds
 * keeps the world paused before play starts or resumes. setPaused, beginCount, endCount and render
 * share the paused, counting and countTime flags to move between the paused, counting and playing
 * states. World listeners send score changes to the label and background colour, pot arrivals to
 * the arrows, and a loss to the game-over screen. Swipes reach the world through a GestureDetector
 * that sits after the stage in an input multiplexer.
 */
package com.gardemex.potthesquares.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.gardemex.potthesquares.game.Assets;
import com.gardemex.potthesquares.game.Constants;
import com.gardemex.potthesquares.game.GdxGame;
import com.gardemex.potthesquares.game.Pot;
import com.gardemex.potthesquares.game.World;

/*
 GameScreen class is responsible in handling major mechanics of the game which includes showing arrows, play/pause functionality, code to begin and end counting (while resuming or entering the game screen).
 */
public class GameScreen extends DefaultScreen {

    /**
     * Created in show, which also registers its listeners. It is paused while a count runs or the
     * game is paused, and it gets swipes through SwipeAdapter.
     */
    private World world;
    private GestureDetector swipeDetector;

    /**
     * countLabel shows the countdown digits, and also "PAUSED" while paused and "GO" as it fades
     * out.
     */
    private Label scoreLabel, countLabel;
    /**
     * paused changes only in setPaused. counting is true from beginCount until endCount runs or
     * setPaused(true) cancels it.
     */
    private boolean paused, counting;
    /**
     * Seconds since the current count began; render advances it.
     */
    private float countTime;
    private Image[] arrows;
    /**
     * Rest position of each arrow, a stage-width/8 step from the centre in its direction; arrowIn
     * and arrowOut move relative to these.
     */
    private Vector2[] arrowPos;
    private Image tutImage;
    /**
     * Background colour last applied; null until the first updateColors, so that first call does
     * not flash the stage.
     */
    private Color currentColors;

    // Slides the arrow for the given direction outwards from the centre and fades it in.
    public void arrowIn(int index) {
        // The move starts from wherever the arrow is, so an arrowOut still running is reversed
        // smoothly. With a 480-wide stage it travels another 60 units out from its rest position.
        Pot.Direction dir = Pot.Direction.angles[index];

        arrows[index].clearActions();
        arrows[index].setVisible(true);
        arrows[index].addAction(Actions.moveTo(arrowPos[index].x + stage.getWidth() / 8.0f * dir.getX(), arrowPos[index].y + stage.getWidth() / 8.0f * dir.getY(), .5f, Interpolation.exp5Out));
        arrows[index].addAction(Actions.fadeIn(.5f));
    }

    /**
     * clearActions stops a running arrowIn. Once the fade ends the arrow is hidden, and it stays
     * hidden until arrowIn makes it visible again.
     */
    public void arrowOut(final int index) {
        arrows[index].clearActions();

        arrows[index].addAction(Actions.moveTo(arrowPos[index].x, arrowPos[index].y, .5f, Interpolation.exp5In));
        arrows[index].addAction(Actions.sequence(Actions.fadeOut(.5f), Actions.run(new Runnable() {
            public void run() {
                arrows[index].setVisible(false);
            }
        })));
    }

    /**
     * Does nothing if a count is already running. When called from setPaused(false), paused is
     * still true, because setPaused sets it last, so the score label, already hidden by the pause,
     * is not faded again.
     */
    public void beginCount() {
        if (!counting) {
            if (!paused) {
                fadeOut(scoreLabel);
            }
            fadeIn(countLabel);

            world.setPaused(true);
            counting = true;
            countTime = 0;
        }
    }


    public void changeColors() {
        // Briefly dims the whole stage to a quarter alpha and back, as a flash when the background
        // colour changes.
        stage.addAction(Actions.sequence(Actions.alpha(0.25f, .1f), Actions.fadeIn(.1f)));
    }

    public void endCount() {
        fadeIn(scoreLabel);
        fadeOut(countLabel);
        fadeOut(tutImage);

        // Added after fadeOut because fadeOut clears the image's actions first. The grow runs
        // alongside the fade, and because the origin is centred the image swells about its middle.
        tutImage.addAction(Actions.scaleBy(0.75f, 0.75f, .25f, Interpolation.exp5Out));

        counting = false;
        countLabel.setText("GO");
        world.setPaused(false);
    }

    public void fadeIn(Actor actor) {
        fadeIn(actor, .25f);
    }

    /**
     * Clearing actions first stops a pending fadeOut from hiding the actor after this fade-in. The
     * fade starts from the actor's current alpha.
     */
    public void fadeIn(Actor actor, float dur) {
        actor.clearActions();
        actor.setTouchable(Touchable.enabled);
        actor.setVisible(true);
        actor.addAction(Actions.sequence(Actions.fadeIn(dur)));
    }

    public void fadeOut(final Actor actor) {
        fadeOut(actor, .25f);
    }

    /**
     * Touchability is left unchanged. The actor can still be hit during the fade and stops taking
     * hits only once the runnable hides it.
     */
    public void fadeOut(final Actor actor, float dur) {
        actor.clearActions();
        actor.addAction(Actions.sequence(Actions.fadeOut(dur), Actions.run(new Runnable() {
            public void run() {
                actor.setVisible(false);
            }
        })));
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Called when the application is paused, so the game returns showing "PAUSED" instead of
     * running on.
     */
    public void pause() {
        super.pause();
        setPaused(true);
    }

    public void render(float delta) {
        super.render(delta);

        // The digit is (int)(4 - countTime). At countTime 0.5 it shows 3, at 1.2 it shows 2, and
        // at 2.7 it shows 1.
        if (counting && countTime <= 3) {
            countLabel.setText(((int) (3 - countTime + 1)) + "");
            // The label is centred again every frame because its width changes with the digit.
            countLabel.setPosition(stage.getWidth() / 2 - countLabel.getWidth() / 2, stage.getHeight() / 2 - countLabel.getHeight() / 2);

            countTime += delta;
            if (countTime >= 3) {
                endCount();
                counting = false;
            }
        }
    }

    /**
     * The multiplexer is set again with the stage first, so UI taps are handled before the gesture
     * detector. Pause state is untouched, so play waits until the count label is tapped.
     */
    public void resume() {
        super.resume();
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, swipeDetector));
    }

    /**
     * Pausing cancels any count. Unpausing does not resume at once; it starts a new count, and
     * endCount is what unpauses the world.
     */
    public void setPaused(boolean isPaused) {
        if (isPaused) {
            counting = false;
            countTime = 0;
            world.setPaused(true);
            fadeOut(scoreLabel);
            fadeIn(countLabel);
            countLabel.setText("PAUSED");

            if (GdxGame.actionResolver != null) {
                GdxGame.actionResolver.showBanner(true);
            }
        } else {
            beginCount();

            if (GdxGame.actionResolver != null) {
                GdxGame.actionResolver.showBanner(false);
            }
        }
        // Assigned last on purpose, so beginCount still sees the old value.
        this.paused = isPaused;
    }

    public void show() {
        super.show();

        Label.LabelStyle scoreStyle = new Label.LabelStyle();
        scoreStyle.font = Assets.getInstance().font_large;

        Label.LabelStyle helpStyle = new Label.LabelStyle();
        helpStyle.font = Assets.getInstance().font_med;

        Table countingTable = new Table();
        countingTable.setFillParent(true);

        scoreLabel = new Label("0", scoreStyle);
        // Tapping the score during play pauses the game.
        scoreLabel.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                setPaused(true);
                GdxGame.getInstance().requestSoundPlay(Assets.getInstance().clickSound);
            }
        });

        countLabel = new Label("3", scoreStyle);
        countLabel.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GdxGame.getInstance().requestSoundPlay(Assets.getInstance().clickSound);
                // While paused and not counting, a tap starts the resume count. During a count
                // that is not paused, a tap skips the rest of it and starts play at once.
                if (!counting && paused) {
                    setPaused(false);
                } else if (counting && !paused) {
                    counting = false;
                    // Setting countTime to 3 and counting to false keeps render's countdown branch
                    // from running again.
                    countTime = 3;
                    endCount();
                }
            }
        });
        countingTable.add(countLabel);
        countingTable.row();

        tutImage = new Image(Assets.getInstance().tutorial);
        // A square two-thirds of the stage width, centred on the stage.
        tutImage.setSize(stage.getWidth() / 1.5f, stage.getWidth() / 1.5f);
        tutImage.setPosition(stage.getWidth() / 2 - tutImage.getWidth() / 2, stage.getHeight() / 2 - tutImage.getHeight() / 2);
        tutImage.setOrigin(Align.center);
        tutImage.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // During a count, tapping the tutorial ends the count early, like tapping the
                // count label.
                if (counting) {
                    GdxGame.getInstance().requestSoundPlay(Assets.getInstance().clickSound);
                    endCount();
                }
            }
        });

        arrows = new Image[4];
        arrowPos = new Vector2[4];

        for (int i = 0; i < arrows.length; i++) {
            arrows[i] = new Image(Assets.getInstance().arrow);
            arrows[i].setScale(0.25f);
            arrows[i].setOrigin(Align.center);
            // Each arrow is turned to its direction's angle plus 45 degrees.
            arrows[i].setRotation(Pot.Direction.angles[i].getAngle() + 45.0f);
            arrows[i].setVisible(false);

            // The unscaled size is subtracted because the scale acts about the centred origin. For
            // direction (1,0) on a 480x800 stage, the arrow's centre rests at (300, 400).
            arrowPos[i] = new Vector2(stage.getWidth() / 2 + Pot.Direction.angles[i].getX() * stage.getWidth() / 8 - arrows[i].getWidth() / 2, stage.getHeight() / 2 + Pot.Direction.angles[i].getY() * stage.getWidth() / 8 - arrows[i].getHeight() / 2);
            arrows[i].setPosition(arrowPos[i].x, arrowPos[i].y);
        }

        guiTable.add(scoreLabel);
        guiTable.row();
        // An empty cell padded by a quarter of the stage height is added under the score.
        guiTable.add().pad(stage.getHeight() / 4);

        // guiTable is removed and added back below so that it is drawn above the arrows, world and
        // tutorial. Later actors are drawn on top and are hit first.
        group.removeActor(guiTable);

        for (int i = 0; i < arrows.length; i++) {
            group.addActor(arrows[i]);
        }

        group.addActor(world =  new World(stage.getWidth(), stage.getHeight()));
        group.addActor(tutImage);
        group.addActor(guiTable);
        group.addActor(countingTable);

        // The world is the swipe listener.
        swipeDetector = new GestureDetector(new SwipeAdapter(world));

        world.addScoreListener(new World.WorldListener() {
            public void call(World mWorld) {
                scoreLabel.setText(Integer.toString(mWorld.getScore()));
                updateColors();
            }
        });

        world.addLoseListener(new World.WorldListener() {
            public void call(final World mWorld) {
                // On a loss the stage flashes out and in, waits half a second, then leaves the
                // world and moves to the game-over screen.
                stage.addAction(Actions.sequence(Actions.fadeOut(.1f), Actions.fadeIn(.1f), Actions.delay(.5f), Actions.run(new Runnable() {
                    public void run() {
                        mWorld.exit();
                        change(new GameOverScreen());
                    }
                })));
            }
        });

        world.addArriveListener(new World.ArriveListener() {
            public void arrive(Pot mPot) {

                // A pot that has launched takes back the arrow for its target direction; a pot
                // that has arrived but not launched brings that arrow out.
                if (mPot.hasLaunched()) {
                    arrowOut(mPot.getTargetDir().getIndex());
                } else {
                    arrowIn(mPot.getTargetDir().getIndex());
                }
            }
        });

        updateColors();

        // Input is set before the first count begins. The world is entered while already paused,
        // so play waits for the count.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, swipeDetector));
        beginCount();
        world.enter();

        // Hidden at once rather than after beginCount's fade.
        scoreLabel.setVisible(false);

        if (GdxGame.actionResolver != null) {
            GdxGame.actionResolver.showBanner(false);
            GdxGame.actionResolver.loadInterstitial();
        }
    }

    public void updateColors() {
        // Background colours are looked up by score. The colours are compared by identity, and a
        // change after the first call triggers the flash.
        Color currentBgColor = Constants.getBgColors(world.getScore());

        if (currentColors != null && currentColors != currentBgColor) {
            changeColors();
        }

        currentColors = currentBgColor;
        getBackground().setColor(currentColors);
    }

    /**
     * Turns a fling into one of four directions along its dominant axis.
     */
    private static class SwipeAdapter extends GestureDetector.GestureAdapter {
        private SwipeListener listener;

        public SwipeAdapter(SwipeListener listener) {
            this.listener = listener;
        }

        public boolean fling(float velocityX, float velocityY, int button) {

            // For example, velocity (300, -500) has the larger vertical part and a negative y, so
            // it calls onUp. A positive y calls onDown, matching libGDX's downward screen y.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {
                    listener.onRight();
                } else {
                    listener.onLeft();
                }
            } else {
                if (velocityY > 0) {
                    listener.onDown();
                } else {
                    listener.onUp();
                }
            }
            // The fling is not reported as handled.
            return false;
        }
    }

    /**
     * Four-way swipe callbacks that SwipeAdapter calls.
     */
    public interface SwipeListener {
        void onDown();

        void onLeft();

        void onRight();

        void onUp();
    }
}
