/*
 * Drives arcade mode from the menu's Arcade button under Robolectric. It checks the board's
 * descent, a win moving on to the next level, a loss by descent and its retry, and the saved level
 * being reused when arcade is opened again. A second test checks that no sound plays with sound
 * off.
 */
package com.cybetix.shooter.game.free;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: arcade mode from the menu's Arcade button. */
@RunWith(RobolectricTestRunner.class)
public class ArcadeTest {

	private static ActivityController<GameArcadeActivity> openArcade() {
		FrozenBubble menu = LauncherTest.openMenu().get();
		// Runs five seconds of the menu's posted work before its Arcade button is clicked.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		menu.findViewById(R.id.arcade).performClick();
		return Robolectric.buildActivity(GameArcadeActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
	}

	@Test
	public void levelMovesDownWinsGoesOnLosesRetriesAndIsResumed() {
		GamePuzzleActivity.setSoundOn(true);
		AtEveryFiveActivity.count = 0;
		ActivityController<GameArcadeActivity> controller = openArcade();
		GameView view = GameRulesTest.view(controller.get());
		GameView.GameThread game = view.getThread();
		float start = game.mOffset;
		// Ten frames of the loop move the board down ten times its speed.
		ShadowLooper.idleMainLooper(GameView.FRAME_DELAY * 10, TimeUnit.MILLISECONDS);
		assertEquals(start + 10 * game.mSpeed, game.mOffset, 0.01);
		assertTrue(game.mSpeed > 0);

		// Empties the board, puts its top at 0 and leaves two colour-2 bubbles in row 0, so one
		// more colour-2 shot pops all three and wins.
		for (int x = 0; x < GameView.COLUMNS; x++)
			java.util.Arrays.fill(game.mGrid[x], (byte) -1);
		game.mOffset = 0;
		game.mGrid[0][0] = 2;
		game.mGrid[1][0] = 2;
		GameRulesTest.shoot(game, 2, GameView.BUBBLE / 2f);
		assertTrue(GameRulesTest.played(view, R.raw.destroy));
		assertEquals(GameView.WON, game.mState);
		game.doTouch(MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(1, game.getCurrentLevelIndex());
		float speed = game.mSpeed;

		// Frames run until the moving board carries a bubble past the last row's line.
		while (game.mState == GameView.PLAYING)
			game.updateGame();
		assertEquals(GameView.LOST, game.mState);
		assertTrue(GameRulesTest.played(view, R.raw.lose));
		game.doTouch(MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(1, game.getCurrentLevelIndex());
		assertEquals(speed, game.mSpeed, 0);
		// Both finished games reach AtEveryFiveActivity, starting from a count of 0.
		assertEquals(2, AtEveryFiveActivity.count);

		// Pausing stores level 1, and a new arcade screen starts from it.
		controller.pause().stop().destroy();
		assertEquals(1, controller.get().getSharedPreferences("frozenbubble", 0).getInt("level-acarde", 0));
		assertEquals(1, GameRulesTest.view(openArcade().get()).getThread().getCurrentLevelIndex());
	}

	@Test
	public void withSoundOffNothingPlays() {
		GamePuzzleActivity.setSoundOn(false);
		GameView view = GameRulesTest.view(openArcade().get());
		view.getThread().doTouch(MotionEvent.ACTION_UP, 100, 100);
		while (view.getThread().mFlying)
			view.getThread().updateGame();
		assertFalse(GameRulesTest.played(view, R.raw.launch));
		assertFalse(GameRulesTest.played(view, R.raw.stick));
	}
}
