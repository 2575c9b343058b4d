package com.gardemex.potthesquares;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.gardemex.potthesquares.game.GdxGame;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	@Test
	public void start () {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		assertSame(launcher, GdxGame.actionResolver);
	}
}
