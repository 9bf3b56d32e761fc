/*
 * Robolectric tests that drive the launcher activity, the menu it starts, a return to the launcher
 * and the home-screen widget. They check outcomes in four places: the "ads" shared preferences,
 * lines captured by ShadowLog, the intents each activity queued, and the latest dialog or toast.
 * The logged helper searches the captured log. openMenu chains two activities by building the menu
 * from the intent the launcher started, so the menu receives whatever extras the launcher put in.
 */
package com.cybetix.shooter.game.free;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 4: launch, menu, back from the menu, widget. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * Returns true as soon as any line logged under the tag begins with the text, so a message
	 * with more detail after "init" still matches; an empty log for the tag gives false.
	 */
	static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(text))
				return true;
		return false;
	}

	/** Starts the launcher and the menu it opens. */
	static ActivityController<FrozenBubble> openMenu() {
		ActivityController<StrtActivity> launcher = Robolectric.buildActivity(StrtActivity.class).setup();
		// getNextStartedActivity takes the launcher's queued intent, and building the menu from it
		// gives the menu the same component and extras as on a device.
		return Robolectric.buildActivity(FrozenBubble.class, shadowOf(launcher.get()).getNextStartedActivity()).setup();
	}

	@Test
	public void launchOpensMenuAndStartsSession() {
		// Only create() runs here, so the checks up to the start call see onCreate alone, apart
		// from the session start that follows.
		ActivityController<StrtActivity> launcher = Robolectric.buildActivity(StrtActivity.class).create();
		SharedPreferences ads = launcher.get().getSharedPreferences("ads", 0);
		assertEquals(1, ads.getInt("activityCallTime", 0));
		// The default of -1 makes this check prove that callCount was written as 0, not just
		// missing.
		assertEquals(0, ads.getInt("callCount", -1));
		assertEquals(FrozenBubble.class.getName(), shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logged("MobileCore", "init"));
		assertTrue(logged("StartAppSDK", "init"));
		launcher.start();
		// Idling the main looper runs tasks posted during start, so the session-start log line
		// exists before it is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(logged("FlurryAgent", "session started"));
	}

	@Test
	public void menuShowsButtonsAfterLoadingAndOpensModes() {
		FrozenBubble menu = openMenu().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.loading_a_view).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.puzzle).getVisibility());
		// Advancing the looper clock by five seconds runs the delayed end of loading; before that
		// the mode buttons stay hidden.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(View.GONE, menu.findViewById(R.id.loading_a_view).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.gamecenter).getVisibility());

		menu.findViewById(R.id.puzzle).performClick();
		Intent puzzle = shadowOf(menu).getNextStartedActivity();
		assertEquals(GamePuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
		// A missing extra would read as the default 0, so 1 shows the puzzle button sets the style
		// explicitly.
		assertEquals(1, puzzle.getIntExtra("style", 0));
		menu.findViewById(R.id.arcade).performClick();
		assertEquals(GameArcadeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.gamecenter).performClick();
		assertEquals("market://details?id=com.cybetix.shooter.game.free", shadowOf(menu).getNextStartedActivity().getDataString());
		// With this on, Robolectric makes startActivity throw when nothing resolves the intent,
		// which drives the market link into its failure path and its toast.
		shadowOf(menu.getApplication()).checkActivities(true);
		menu.findViewById(R.id.gamecenter).performClick();
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backFromMenuEndsSessionThenRatesOrLeaves() {
		ActivityController<StrtActivity> launcher = Robolectric.buildActivity(StrtActivity.class).setup();
		// Pause, stop, restart and start imitate coming back to the launcher after the menu
		// closes.
		launcher.pause().stop().restart().start();
		ShadowLooper.idleMainLooper();
		assertTrue(logged("FlurryAgent", "session ended"));
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		// The rate dialog keeps the launcher open until the user answers.
		assertFalse(launcher.get().isFinishing());

		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(launcher.get().getSharedPreferences("ads", 0).getBoolean("rateApp", true));
		assertTrue(logged("MobileCore", "showOfferWall"));
		// Agreeing stores rateApp as false, shows the offer wall and only then finishes the
		// launcher.
		assertTrue(launcher.get().isFinishing());

		ShadowLog.reset();
		// Clearing the log and the last dialog keeps the first scenario's results out of the
		// second one's checks.
		ShadowAlertDialog.reset();
		launcher = Robolectric.buildActivity(StrtActivity.class).setup();
		launcher.get().getSharedPreferences("ads", 0).edit().putBoolean("rateApp", false).commit();
		ConnectivityManager cm = (ConnectivityManager) launcher.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having already rated, with no active network, the launcher should finish at once with no
		// dialog and no offer wall.
		shadowOf(cm).setActiveNetworkInfo(null);
		launcher.pause().stop().restart().start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(logged("MobileCore", "showOfferWall"));
		assertTrue(launcher.get().isFinishing());
	}

	@Test
	public void widgetTapOpensLauncher() {
		Context context = RuntimeEnvironment.getApplication();
		int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WatchWidget.class, R.layout.dm_change_user_icon);
		View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
		// Clicking the view inside the widget's inflated layout should fire its pending intent and
		// start the launcher.
		widget.findViewById(R.id.username_edit).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StrtActivity.class.getName(), started.getComponent().getClassName());
	}
}
