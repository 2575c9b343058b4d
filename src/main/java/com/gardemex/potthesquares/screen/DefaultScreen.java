/*
 * Base for the game's screens: each one owns a Stage on a 1080x1920 extend viewport, drawn with
 * the game's shared batch. show rebuilds the actor tree from scratch as a background table under a
 * GUI table inside one root group. It then calls enter, whose fade-in from transparent ends by
 * calling onFinishEnter, and routes input to the stage. change fades the stage out before handing
 * control to another screen.
 */
package com.gardemex.potthesquares.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.gardemex.potthesquares.game.Assets;
import com.gardemex.potthesquares.game.Constants;
import com.gardemex.potthesquares.game.GdxGame;

public abstract class DefaultScreen implements Screen {

    /**
     * Seconds taken both by the fade-in in enter and by the fade-out in change.
     */
    public static final float FADE_TIME = 0.25f;
    public static final Color BACKGROUND_COLOR = Constants.bgColorset[3];
    protected Stage stage;
    protected Group group;
    /**
     * Recreated by every show call, so subclasses must add their widgets after calling
     * super.show().
     */
    protected Table guiTable;
    private Table bgTable;
    private Image background_back;

    public DefaultScreen() {
        // ExtendViewport keeps at least 1080x1920 world units visible and grows one axis to match
        // the window's aspect ratio, so stage.getWidth and getHeight can exceed those numbers.
        stage = new Stage(new ExtendViewport(1080, 1920), GdxGame.getInstance().getBatch());
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    public void enter() {
        // alpha(0) makes the stage invisible at once, so the fade always starts from fully
        // transparent whatever opacity an earlier action left.
        stage.addAction(sequence(alpha(0), fadeIn(FADE_TIME), run(new Runnable() {
            public void run() {
                onFinishEnter();
            }
        })));
    }

    public void change(final Screen screen) {
        // The screen switch waits until the fade ends, so the old screen keeps acting and drawing
        // for FADE_TIME seconds.
        stage.addAction(sequence(fadeOut(FADE_TIME), run(new Runnable() {
            public void run() {
                GdxGame.getInstance().setScreen(screen);
            }
        })));
    }

    public Image getBackground() {
        return background_back;
    }

    @Override
    public void hide() {
    }

    public void onFinishEnter() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // false leaves the camera where it is instead of centring it on the world.
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void resume() {
    }

    public void setBackground(Image background_back) {
        this.background_back = background_back;
        // Needs bgTable, which exists only once show has run; clearing it first leaves the image
        // as the table's single filling cell.
        bgTable.clear();
        bgTable.add(background_back).fill().expand();
        bgTable.layout();
    }

    @Override
    public void show() {
        stage.clear();
        group = new Group();
        group.setBounds(0, 0, stage.getWidth(), stage.getHeight());
        guiTable = new Table();
        guiTable.setFillParent(true);
        bgTable = new Table();
        bgTable.setFillParent(true);
        background_back = new Image(Assets.getInstance().backgroundTex);
        background_back.setSize(stage.getWidth(), stage.getHeight());
        bgTable.setTransform(true);
        bgTable.add(background_back);
        setBackground(background_back);
        // Background goes in first so the GUI table is drawn over it.
        group.addActor(bgTable);
        group.addActor(guiTable);
        stage.addActor(group);
        // enter runs before input is routed here, and subclasses may override it to replace the
        // fade.
        enter();
        Gdx.input.setInputProcessor(stage);

    }
}
