package com.gardemex.potthesquares.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.gardemex.potthesquares.game.Assets;
import com.gardemex.potthesquares.game.Constants;
import com.gardemex.potthesquares.game.GdxGame;

/*
 SplashScreen class is responsible in showing the splash screen of the game before the Start Screen.
 */

public class SplashScreen extends DefaultScreen {
    private Sprite background;
    private SpriteBatch batch;

    // Moves on to the start screen once the splash has faded out.
    private void onFinish() {
        change(new StartScreen());
    }

    private void onMiddle() {
    }

    private void onStart() {
    }

    public void render(float delta) {
        super.render(delta);

        batch.begin();
        background.draw(batch);
        batch.end();
    }

    // hide runs from the stage's act in render, which still draws the splash afterwards, so the
    // batch and texture are released before the next frame instead.
    public void hide() {
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                batch.dispose();
                background.getTexture().dispose();
            }
        });
    }

    private Runnable onFinish = new Runnable() {
        public void run() {
            onFinish();
        }
    };
    private Runnable onMiddle = new Runnable() {
        public void run() {
            onMiddle();
        }
    };
    private Runnable onStart = new Runnable() {
        public void run() {
            onStart();
        }
    };

    public void show() {
        batch = new SpriteBatch();

        background = new Sprite(new Texture(Gdx.files.internal("background_splash.png")));
        // The sprite is drawn by its own batch after the stage, sized to the full screen.
        background.setSize(Constants.screen_width, Constants.screen_height);

        // Assets are loaded here so they are ready before the start screen uses them.
        Assets.getInstance().load();

        if (GdxGame.actionResolver != null) {
            GdxGame.actionResolver.showBanner(false);
        }

        // Fades the stage in over one second and out over another, then runs onFinish to leave the
        // splash; onStart and onMiddle run at the start and midpoint.
        stage.addAction(Actions.sequence(Actions.alpha(0), Actions.run(onStart), Actions.fadeIn(1), Actions.run(onMiddle), Actions.fadeOut(1), Actions.run(onFinish)));
    }
}
