/*
 * Tests the rules of GameView under Robolectric, mostly on levels passed in an editor-style intent
 * so that each board is set by the test. Static settings and the score are reset before each test.
 * Helpers open puzzle mode from the menu, build level strings and intents, reach the view's
 * private game through reflection, check a resource against the view's sound pool, and shoot by
 * setting a flying bubble directly and stepping frames until it sticks.
 */
package com.cybetix.shooter.game.free;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: playing a puzzle level, and the rules of the game that both modes play. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Before
	public void resetSettings() {
		// Sound, hurry and AtEveryFiveActivity's count are statics, so each test resets them to
		// the same values.
		GamePuzzleActivity.setSoundOn(true);
		GamePuzzleActivity.setDontRushMe(false);
		Score.setScore(RuntimeEnvironment.getApplication(), 0);
		AtEveryFiveActivity.count = 0;
	}

	/** The launcher, the menu, then its Puzzle button. */
	static ActivityController<GamePuzzleActivity> openPuzzle() {
		FrozenBubble menu = LauncherTest.openMenu().get();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		menu.findViewById(R.id.puzzle).performClick();
		return Robolectric.buildActivity(GamePuzzleActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
	}

	/** A level whose first cells are given and the rest empty. */
	static String level(String top) {
		// Pads with '-' to 96 characters, 8 × 12, and cuts longer text.
		return (top + "-".repeat(96)).substring(0, 96);
	}

	static Intent editorIntent(int start, String... levels) {
		Intent intent = new Intent("org.jfedor.frozenbubble.GAME");
		intent.setClass(RuntimeEnvironment.getApplication(), GamePuzzleActivity.class);
		// Several levels go into one byte array, one level per line.
		intent.putExtra("levels", String.join("\n", levels).getBytes());
		intent.putExtra("startingLevel", start);
		return intent;
	}

	static GameView view(Activity activity) {
		return ReflectionHelpers.getField(activity, "mGameView");
	}

	static boolean played(GameView view, int sound) {
		Object manager = ReflectionHelpers.getField(view, "mSoundManager");
		if (manager == null)
			manager = ReflectionHelpers.getField(view, "mAutoSoundManager");
		// Whichever sound manager the view holds, its pool records the resources played.
		SoundPool pool = ReflectionHelpers.getField(manager, "soundPool");
		return shadowOf(pool).wasResourcePlayed(sound);
	}

	/** Sends a bubble of the colour straight up from x, and plays frames until it sticks. */
	static void shoot(GameView.GameThread game, int colour, float x) {
		// Skips fire, so the held and next colours and the launch sound are left alone.
		game.mFlying = true;
		game.mFlyingColour = colour;
		game.mX = x;
		// Starts at y = 288, moving up 4 units per half-step, 8 per frame.
		game.mY = GameView.BUBBLE * 9;
		game.mDx = 0;
		game.mDy = -4;
		while (game.mFlying)
			game.updateGame();
	}

	private GameView mView;
	private GameView.GameThread mGame;

	private void play(String... levels) {
		mView = view(Robolectric.buildActivity(GamePuzzleActivity.class, editorIntent(0, levels)).setup().get());
		mGame = mView.getThread();
	}

	@Test
	public void touchAimsAndFiresAndTheBubbleSticks() {
		GameView view = (GameView) openPuzzle().get().findViewById(R.id.game);
		long now = SystemClock.uptimeMillis();
		// A touch at the view's horizontal centre near its top aims almost straight up.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, 10, 0));
		assertTrue(view.getThread().mFlying);
		assertTrue(played(view, R.raw.launch));
		// Two seconds of frames are enough for the shot to reach the board and stick.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(view.getThread().mFlying);
		assertEquals(1, view.getThread().mShots);
		assertTrue(played(view, R.raw.stick));
	}

	@Test
	public void threeJoinedPopAndLooseBubblesFall() {
		play(level("001------2"));
		shoot(mGame, 0, GameView.BUBBLE / 2f);
		assertEquals(-1, mGame.mGrid[0][0]);
		assertEquals(-1, mGame.mGrid[1][0]);
		assertEquals(-1, mGame.mGrid[0][1]);
		assertEquals(-1, mGame.mGrid[1][1]);
		assertEquals(1, mGame.mGrid[2][0]);
		// Three popped bubbles at 10 each and one dropped bubble at 20.
		assertEquals(3 * 10 + 20, Score.getScore(mView.getContext()));
		assertTrue(played(mView, R.raw.destroy));
		// Only colour 1 is left, so both held colours become 1.
		assertEquals(1, mGame.mCurrent);
		assertEquals(1, mGame.mNext);
	}

	@Test
	public void aShotSticksToTheCeilingAndTheCeilingComesDownEveryEightShots() {
		play(level("1-------"));
		// The next shot is the eighth, which lowers the ceiling by one row, 32 units.
		mGame.mShots = GameView.SHOTS_PER_CEILING - 1;
		shoot(mGame, 2, GameView.BUBBLE * 2);
		assertEquals(1, mGame.mGrid[0][0]);
		assertEquals(2, mGame.mGrid[1][0]);
		assertEquals(GameView.BUBBLE, mGame.mOffset, 0);
		assertTrue(played(mView, R.raw.newroot_solo));
		assertFalse(played(mView, R.raw.destroy));
	}

	@Test
	public void bubbleBouncesOffTheWallsAndNeverAimsDown() {
		play(level("1-------"));
		mGame.doTouch(MotionEvent.ACTION_DOWN, 0, GameView.LAUNCHER_Y + 50);
		// A touch below and left of the launcher is clamped to π − 0.1.
		assertEquals(Math.PI - 0.1, mGame.mAngle, 1e-9);
		mGame.doTouch(MotionEvent.ACTION_MOVE, 0, GameView.LAUNCHER_Y - 100);
		mGame.doTouch(MotionEvent.ACTION_UP, 0, GameView.LAUNCHER_Y - 100);
		// Frames run until the bubble nears the left wall; one more frame bounces it.
		while (mGame.mX > GameView.BUBBLE / 2f + 4)
			mGame.updateGame();
		mGame.updateGame();
		assertTrue(mGame.mDx > 0);
		assertTrue(played(mView, R.raw.rebound));
	}

	@Test
	public void clearingTheBoardWinsAndTheNextTouchGoesOn() {
		Robolectric.buildActivity(StrtActivity.class).setup();
		// Starting from 2, the win leaves the count at 0 and a showAd call logged.
		AtEveryFiveActivity.count = 2;
		play(level("00"), level("3"));
		shoot(mGame, 0, GameView.BUBBLE / 2f);
		assertEquals(GameView.WON, mGame.mState);
		assertTrue(played(mView, R.raw.won));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(0, AtEveryFiveActivity.count);
		assertTrue(LauncherTest.logged("StartAppAd", "showAd"));
		// The two board bubbles plus the shot pop at 10 each, and the 30 is stored in
		// "score_settings".
		assertEquals(30, mView.getContext().getSharedPreferences("score_settings", 0).getInt("score", 0));
		mGame.doTouch(MotionEvent.ACTION_DOWN, 100, 100);
		mGame.doTouch(MotionEvent.ACTION_UP, 100, 100);
		assertEquals(1, mGame.getCurrentLevelIndex());
		assertEquals(GameView.PLAYING, mGame.mState);
		assertFalse(mGame.mFlying);
		assertEquals(0, mView.getContext().getSharedPreferences("frozenbubble", 0).getInt("maxlevel", 0));
	}

	@Test
	public void stickingBelowTheLastRowLosesAndTheNextTouchRetries() {
		play(level("1"), level("3"));
		// With the board top at 352, a bubble in row 1 would end at 416, past the line at 384.
		mGame.mOffset = GameView.BUBBLE * (GameView.ROWS - 1);
		shoot(mGame, 2, GameView.BUBBLE);
		assertEquals(GameView.LOST, mGame.mState);
		assertTrue(played(mView, R.raw.lose));
		mGame.doTouch(MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(0, mGame.getCurrentLevelIndex());
		assertEquals(GameView.PLAYING, mGame.mState);
		assertEquals(0, mGame.mOffset, 0);
	}

	@Test
	public void aHeldBubbleIsHurriedUnlessDontRushMe() {
		play(level("1"));
		// 150 frames reach the warning without firing; 100 more fire the held bubble.
		for (int i = 0; i < GameView.HURRY_WARN; i++)
			mGame.updateGame();
		assertTrue(played(mView, R.raw.hurry));
		assertFalse(mGame.mFlying);
		for (int i = GameView.HURRY_WARN; i < GameView.HURRY_FIRE; i++)
			mGame.updateGame();
		assertTrue(mGame.mFlying);

		GamePuzzleActivity.setDontRushMe(true);
		play(level("1"));
		// With dontRushMe set, 250 frames pass without a shot.
		for (int i = 0; i < GameView.HURRY_FIRE; i++)
			mGame.updateGame();
		assertFalse(mGame.mFlying);
	}

	@Test
	public void pauseStopsTheGameUntilATouchThatDoesNotFire() {
		play(level("1"));
		mGame.doTouch(MotionEvent.ACTION_UP, 100, 100);
		float y = mGame.mY;
		// A paused frame leaves the shot where it was.
		mGame.pause();
		mGame.updateGame();
		assertEquals(y, mGame.mY, 0);
		// The flying flag is cleared by hand so that the next fire can happen.
		mGame.mFlying = false;
		// The touch that ends the pause is ignored through its up event; only the next touch
		// fires.
		mGame.doTouch(MotionEvent.ACTION_DOWN, 100, 100);
		mGame.doTouch(MotionEvent.ACTION_UP, 100, 100);
		assertFalse(mGame.mFlying);
		mGame.doTouch(MotionEvent.ACTION_DOWN, 100, 100);
		mGame.doTouch(MotionEvent.ACTION_UP, 100, 100);
		assertTrue(mGame.mFlying);
	}

	@Test
	public void withSoundOffNothingPlays() {
		GamePuzzleActivity.setSoundOn(false);
		play(level("00"));
		mGame.doTouch(MotionEvent.ACTION_UP, 100, 100);
		// This shot wins the level, so the win sound is checked as well.
		shoot(mGame, 0, GameView.BUBBLE / 2f);
		assertFalse(played(mView, R.raw.launch));
		assertFalse(played(mView, R.raw.stick));
		assertFalse(played(mView, R.raw.won));
	}
}
