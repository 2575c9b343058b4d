/*
 * Draws a marker sprite at a fixed point that grows and brightens when arrive is called and
 * shrinks back out of view after leave. The constructor starts it at 300 by 300 and fully
 * transparent, and a score listener recolors it to the current background color while keeping its
 * alpha. tick runs one of two half-second animations, chosen by the arrived flag.
 */
package com.gardemex.potthesquares.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

public class ArriveProximity extends Objects {
	/**
	 * Starts at the 0.5 limit, so the fade branch stays idle until leave resets it.
	 */
	private float fadeTime = 0.5f;
	private float sizeTime = 0;
	private boolean arrived = false;
	private float iX, iY, initSize;
	private float initAlpha;

	public ArriveProximity(World mWorld, float x, float y) {
		super(mWorld, Assets.getInstance().dotIn);
		iX = x;
		iY = y;
		sprite.setSize(300, 300);
		sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
		sprite.setPosition(x, y);
		sprite.setColor(Constants.getBgColors(mWorld.getScore()));
		sprite.setRotation(Pot.Direction.up.getAngle());
		sprite.setAlpha(0f);

		mWorld.addScoreListener(new World.WorldListener() {
			@Override
			public void call(World mWorld) {
				Color color = Constants.getBgColors(mWorld.getScore());
				sprite.setColor(color.r, color.g, color.b, sprite.getColor().a);
			}
		});
	}

	public void arrive(Pot mPot) {
		sprite.setRegion(Assets.getInstance().dotIn);
		sprite.setRotation(mPot.getTargetDir().getAngle());
		setPosition(iX, iY);
		sizeTime = 0;
		// The current alpha is captured so the grow animation ramps from wherever the fade had
		// left it.
		initAlpha = sprite.getColor().a;
		arrived = true;
	}

	public void leave() {
		arrived = false;
		fadeTime = 0;
		// The current width is saved as the start size of the fade back to 300.
		initSize = sprite.getWidth();
	}

	@Override
	public void tick(float delta) {
		if (!arrived && fadeTime < 0.5f) {
			float fadeProgress = fadeTime / 0.5f;
			float size = Interpolation.fade.apply(initSize, 300f, fadeProgress);
			sprite.setAlpha(1f - Interpolation.exp5Out.apply(fadeProgress));
			sprite.setSize(size, size);
			sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
			setPosition(iX, iY);

			fadeTime += delta;
		}

		if (arrived && sizeTime <= 0.5f) {
			float sizeProgress = sizeTime / 0.5f;
			// The interpolated half-size runs from 100 to 150, and doubling it gives a sprite of
			// 200 to 300 pixels.
			float size = Interpolation.exp5Out.apply(100f, 150f, sizeProgress);
			sprite.setAlpha(Interpolation.exp5Out.apply(initAlpha, 1f, sizeProgress));
			sprite.setSize(size * 2, size * 2);
			sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
			setPosition(iX, iY);
			sizeTime += delta;
		}
	}
}
