/*
 * Robolectric tests of the puzzle activity: its options menu, the level selector, skip chances,
 * saved progress and levels handed in by an editor intent. The activity is opened and its game
 * thread reached through GameRulesTest helpers. The menu helpers rebuild a RoboMenu on every call,
 * so item visibility and titles reflect the activity's current state. Sound, mode, rush and score
 * are set through static calls before each test, so one test's choices cannot leak into the next.
 */
package com.cybetix.shooter.game.free;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 to 12: options menu, level selector, skip chances, progress and editor levels. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {
	/**
	 * The application context reaches the same "frozenbubble" preferences and score store the
	 * activity uses.
	 */
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void resetSettings() {
		// Settings go back to sound on, normal mode, rush on and a zero score before each test.
		GamePuzzleActivity.setSoundOn(true);
		GamePuzzleActivity.setMode(GamePuzzleActivity.GAME_NORMAL);
		GamePuzzleActivity.setDontRushMe(false);
		Score.setScore(mContext, 0);
	}

	/**
	 * Runs create and then prepare on a fresh menu, as the framework does before showing it, so
	 * prepare's show and hide choices are applied.
	 */
	private static Menu menu(GamePuzzleActivity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/**
	 * Idling afterwards runs anything the item posted, such as a dialog or a level restart, before
	 * the test checks it.
	 */
	private static void select(GamePuzzleActivity activity, int item) {
		activity.onOptionsItemSelected(menu(activity).findItem(item));
		ShadowLooper.idleMainLooper();
	}

	private static boolean shown(GamePuzzleActivity activity, int item) {
		return menu(activity).findItem(item).isVisible();
	}

	/**
	 * Clicks a button of the most recent dialog; a test calling this without an open dialog fails
	 * on a null dialog.
	 */
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void optionsMenuEntriesDoWhatTheySay() {
		GamePuzzleActivity activity = GameRulesTest.openPuzzle().get();
		GameView.GameThread game = GameRulesTest.view(activity).getThread();
		// Marking a cell -1 makes a restart visible: after New Game the cell must equal the first
		// level's cell as a LevelManager(1, 0) loads it.
		game.mGrid[0][0] = -1;
		select(activity, GamePuzzleActivity.MENU_NEW_GAME);
		assertEquals(new LevelManager(1, 0).getLevel(0)[0][0], game.mGrid[0][0]);

		assertTrue(shown(activity, GamePuzzleActivity.MENU_COLORBLIND_MODE_ON));
		select(activity, GamePuzzleActivity.MENU_COLORBLIND_MODE_ON);
		assertEquals(GamePuzzleActivity.GAME_COLORBLIND, GamePuzzleActivity.getMode());
		// While colorblind mode is on, only its off entry is offered; the same swap is checked for
		// sound, fullscreen and rush.
		assertFalse(shown(activity, GamePuzzleActivity.MENU_COLORBLIND_MODE_ON));
		assertTrue(shown(activity, GamePuzzleActivity.MENU_COLORBLIND_MODE_OFF));
		select(activity, GamePuzzleActivity.MENU_COLORBLIND_MODE_OFF);
		assertEquals(GamePuzzleActivity.GAME_NORMAL, GamePuzzleActivity.getMode());

		select(activity, GamePuzzleActivity.MENU_SOUND_OFF);
		assertFalse(GamePuzzleActivity.getSoundOn());
		assertTrue(shown(activity, GamePuzzleActivity.MENU_SOUND_ON));
		select(activity, GamePuzzleActivity.MENU_SOUND_ON);
		assertTrue(GamePuzzleActivity.getSoundOn());

		assertTrue(shown(activity, GamePuzzleActivity.MENU_FULLSCREEN_OFF));
		select(activity, GamePuzzleActivity.MENU_FULLSCREEN_OFF);
		// Leaving fullscreen sets FLAG_FORCE_NOT_FULLSCREEN on the window, and returning sets
		// FLAG_FULLSCREEN.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
		assertTrue(shown(activity, GamePuzzleActivity.MENU_FULLSCREEN_ON));
		select(activity, GamePuzzleActivity.MENU_FULLSCREEN_ON);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		select(activity, GamePuzzleActivity.MENU_DONT_RUSH_ME);
		assertTrue(GamePuzzleActivity.getDontRushMe());
		assertTrue(shown(activity, GamePuzzleActivity.MENU_RUSH_ME));
		select(activity, GamePuzzleActivity.MENU_RUSH_ME);
		assertFalse(GamePuzzleActivity.getDontRushMe());

		// The skip entry's title shows the current count, which is 0 after the reset.
		assertEquals("Skip Chance (0)", menu(activity).findItem(GamePuzzleActivity.MENU_LEVEL_SKIP).getTitle().toString());
		select(activity, GamePuzzleActivity.MENU_LEVEL_SELECT);
		assertTrue(activity.mShowLevelSelector);
	}

	@Test
	public void levelSelectorPagesLocksAndStartsTheChosenLevel() {
		// maxlevel is stored before the activity opens, so the selector reads 2 when it builds its
		// buttons.
		mContext.getSharedPreferences("frozenbubble", 0).edit().putInt("maxlevel", 2).commit();
		GamePuzzleActivity activity = GameRulesTest.openPuzzle().get();
		select(activity, GamePuzzleActivity.MENU_LEVEL_SELECT);
		assertEquals(1, activity.l3.flag);
		assertEquals(-2, activity.l4.flag);
		// The first page cannot go left; on the second page the right button is disabled, so the
		// selector has exactly two pages of 16.
		assertFalse(activity.mLeftButton.isEnabled());
		activity.mRightButton.performClick();
		assertEquals("Level: 17 - 32", activity.mLevelDes.getText().toString());
		assertEquals(-2, activity.l1.flag);
		assertEquals(-1, activity.l16.flag);
		assertFalse(activity.mRightButton.isEnabled());
		activity.mLeftButton.performClick();
		assertEquals("Level: 1 - 16", activity.mLevelDes.getText().toString());

		activity.l2.performClick();
		// Tapping a level asks for confirmation; confirming starts the zero-based level 1 (button
		// 2) and hides the selector.
		assertEquals("You Selected Level 2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, GameRulesTest.view(activity).getThread().getCurrentLevelIndex());
		assertEquals(View.GONE, activity.mLevelSelector.getVisibility());

		select(activity, GamePuzzleActivity.MENU_LEVEL_SELECT);
		// Back while the selector is open is consumed (true) and closes the selector instead of
		// leaving the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.mShowLevelSelector);
	}

	@Test
	public void skipChancesAreEarnedAndSpentOnTheFurthestLevel() {
		GamePuzzleActivity activity = GameRulesTest.openPuzzle().get();
		select(activity, GamePuzzleActivity.MENU_LEVEL_SKIP);
		// With a zero score there is nothing to spend, so only a toast appears.
		assertEquals("Sorry no chance yet.\nPlease get more score to earn chance!", ShadowToast.getTextOfLatestToast());

		Score.setScore(activity, 6000);
		// Pausing and resuming makes the activity read the 6000-point score again, which grants
		// one chance.
		activity.onPause();
		activity.onResume();
		assertEquals(1, Score.getSkipNumber(activity));
		select(activity, GamePuzzleActivity.MENU_LEVEL_SKIP);
		answer(AlertDialog.BUTTON_POSITIVE);
		GameView.GameThread game = GameRulesTest.view(activity).getThread();
		// Spending the chance moves from level index 0 to 1 and uses up the count.
		assertEquals(1, game.getCurrentLevelIndex());
		assertEquals(0, Score.getSkipNumber(activity));

		Score.setSkipNumber(activity, 1);
		// Back on level 0, behind the furthest level reached, the dialog starts with "No need" and
		// confirming keeps both the level and the chance.
		game.startGame(0);
		select(activity, GamePuzzleActivity.MENU_LEVEL_SKIP);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("No need"));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, game.getCurrentLevelIndex());
		assertEquals(1, Score.getSkipNumber(activity));
	}

	@Test
	public void progressIsSavedAndARecreatedActivityGoesOn() {
		ActivityController<GamePuzzleActivity> controller = GameRulesTest.openPuzzle();
		GameView.GameThread game = GameRulesTest.view(controller.get()).getThread();
		game.startGame(3);
		// Destroying the activity writes the current level 3 to preferences, and a new activity
		// opens at that level.
		controller.pause().stop().destroy();
		assertEquals(3, mContext.getSharedPreferences("frozenbubble", 0).getInt("level", 0));
		assertEquals(3, GameRulesTest.view(GameRulesTest.openPuzzle().get()).getThread().getCurrentLevelIndex());

		controller = GameRulesTest.openPuzzle();
		game = GameRulesTest.view(controller.get()).getThread();
		// Changing a cell, the offset and the current bubble before recreate checks that mid-level
		// state, not only the level number, survives the saved instance state.
		game.mGrid[2][0] = -1;
		game.mOffset = GameView.BUBBLE;
		game.mCurrent = 5;
		controller.recreate();
		GameView.GameThread again = GameRulesTest.view(controller.get()).getThread();
		assertEquals(3, again.getCurrentLevelIndex());
		assertArrayEquals(game.mGrid, again.mGrid);
		// The delta of 0 demands the exact offset back.
		assertEquals(GameView.BUBBLE, again.mOffset, 0);
		assertEquals(5, again.mCurrent);
	}

	@Test
	public void editorLevelsArePlayedAndTakeOverARunningGame() {
		// The two level strings come from the GameRulesTest helper and are passed as they are to
		// the editor intent.
		String first = GameRulesTest.level("7"), second = GameRulesTest.level("66");
		GamePuzzleActivity activity = Robolectric.buildActivity(GamePuzzleActivity.class,
				GameRulesTest.editorIntent(1, first, second)).setup().get();
		GameView.GameThread game = GameRulesTest.view(activity).getThread();
		// The editor's first level is loaded at once; its cell [1][0] holds 6.
		assertEquals(6, game.mGrid[1][0]);
		select(activity, GamePuzzleActivity.MENU_NEW_GAME);
		select(activity, GamePuzzleActivity.MENU_LEVEL_SELECT);
		activity.l1.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// After New Game, picking level 1 in the selector still plays the editor's levels, whose
		// first cell is 7.
		assertEquals(7, GameRulesTest.view(activity).getThread().mGrid[0][0]);

		ActivityController<GamePuzzleActivity> controller = GameRulesTest.openPuzzle();
		// An editor intent delivered to a running puzzle replaces its game with the editor's first
		// level.
		controller.newIntent(GameRulesTest.editorIntent(1, first, second));
		assertEquals(6, GameRulesTest.view(controller.get()).getThread().mGrid[1][0]);
		controller.pause();
		assertEquals(1, mContext.getSharedPreferences("frozenbubble", 0).getInt("levelCustom", 0));
		// Pausing records levelCustom as 1 but leaves maxlevel at 0.
		assertEquals(0, mContext.getSharedPreferences("frozenbubble", 0).getInt("maxlevel", 0));
	}
}
