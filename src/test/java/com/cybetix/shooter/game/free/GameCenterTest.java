/*
 * Tests the promoted-game overlay that FeatureScreen puts over the menu, and score submission from
 * the menu. Before each test, a properties file named by the "gamecenter.server" system property
 * names a promoted package and a local PNG. FeatureScreen's statics are reset, and AsyncTask work
 * is queued in mTasks instead of run, so runTasks decides when background work and its posted
 * results happen. The overlay counts as shown when its image view exists and that view's parent is
 * visible.
 */
package com.cybetix.shooter.game.free;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreenPrefercence;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: the promoted game over the menu, and score submission. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCenterTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	private File mImage;
	/**
	 * Counts of show and cancel callbacks, summed over every menu a test opens.
	 */
	private int mShown, mCancelled;
	private final List<Runnable> mTasks = new ArrayList<Runnable>();

	@Before
	public void promoteGame() throws Exception {
		// FeatureScreen keeps these in statics, which would otherwise carry over from an earlier
		// test.
		ReflectionHelpers.setStaticField(FeatureScreen.class, "instance", null);
		ReflectionHelpers.setStaticField(FeatureScreen.class, "HAVEREQUEST", false);
		FeatureScreenPrefercence.setNeedDownloadPic(false);
		// Background work waits in mTasks until runTasks is called.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				mTasks.add(task);
			}
		});
		mImage = mFolder.newFile("promoted.png");
		FileOutputStream out = new FileOutputStream(mImage);
		// A 40 × 40 PNG serves as the promoted image, named in the properties file by its file
		// URI.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		File settings = mFolder.newFile("server.properties");
		out = new FileOutputStream(settings);
		out.write(("promoted.game=com.example.promoted\npromoted.image=" + mImage.toURI() + "\n").getBytes());
		out.close();
		System.setProperty("gamecenter.server", settings.getPath());
	}

	/** Runs the background work that AsyncTasks have handed on, then what it posts back. */
	private void runTasks() {
		// Taking from the front also runs tasks queued by earlier tasks.
		while (!mTasks.isEmpty())
			mTasks.remove(0).run();
		ShadowLooper.idleMainLooper();
	}

	private ActivityController<FrozenBubble> menuWithFeatureScreen() {
		ActivityController<FrozenBubble> menu = LauncherTest.openMenu();
		// Lets 1.2 seconds of the menu's posted work run before the listeners are set.
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		FeatureScreen.setOnStartShowListener(new FeatureScreen.onStartShowListener() {
			public void onStartShow() {
				mShown++;
			}
		});
		FeatureScreen.setOnCancelListener(new FeatureScreen.onCancelListener() {
			public void onCancel() {
				mCancelled++;
			}
		});
		return menu;
	}

	private static boolean showing(FrozenBubble menu) {
		View image = menu.findViewById(R.id.featurescreen_image);
		// An absent image view also counts as not showing.
		return image != null && ((View) image.getParent()).getVisibility() == View.VISIBLE;
	}

	private void awaitShown(FrozenBubble menu) {
		runTasks();
		assertTrue(showing(menu));
	}

	@Test
	public void promotedGameFadesInAndOpensItsMarketPage() {
		FrozenBubble menu = menuWithFeatureScreen().get();
		awaitShown(menu);
		assertEquals(1, mShown);
		menu.findViewById(R.id.featurescreen_image).performClick();
		// A click opens the promoted package's market page and dismisses the overlay, which counts
		// as one cancel.
		assertEquals("market://details?id=com.example.promoted", shadowOf(menu).getNextStartedActivity().getDataString());
		assertEquals(1, mCancelled);
		assertFalse(showing(menu));
	}

	@Test
	public void promotedGameGoesAfterFiveSecondsOnBackOrWhenRemoved() {
		FrozenBubble menu = menuWithFeatureScreen().get();
		awaitShown(menu);
		// Left alone, the overlay goes within five seconds.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertFalse(showing(menu));
		assertEquals(1, mCancelled);

		menu = menuWithFeatureScreen().get();
		awaitShown(menu);
		// Back is consumed by the overlay and leaves the menu open.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowLooper.idleMainLooper();
		assertFalse(showing(menu));
		assertFalse(menu.isFinishing());
		assertEquals(2, mCancelled);

		menu = menuWithFeatureScreen().get();
		awaitShown(menu);
		FeatureScreen.removeFeatureScrenn();
		assertFalse(showing(menu));
		assertEquals(3, mCancelled);

		menu = menuWithFeatureScreen().get();
		awaitShown(menu);
		// A fourth menu, then a second call for it, makes five shows; back still cancels once.
		FeatureScreen.SetOnFeatureScreen(menu, 5f);
		runTasks();
		assertEquals(5, mShown);
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertFalse(showing(menu));
		assertEquals(4, mCancelled);
	}

	@Test
	public void promotedGameStaysAwayWhenInstalledOfflineOrInactive() {
		// An installed promoted package keeps the overlay away.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.promoted";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		FrozenBubble menu = menuWithFeatureScreen().get();
		runTasks();
		assertNull(menu.findViewById(R.id.featurescreen_image));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.promoted");

		menu = LauncherTest.openMenu().get();
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		FeatureScreen.setInactiveThisTime();
		runTasks();
		assertNull(menu.findViewById(R.id.featurescreen_image));

		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and the request flag cleared, no overlay is built.
		shadowOf(cm).setActiveNetworkInfo(null);
		ReflectionHelpers.setStaticField(FeatureScreen.class, "HAVEREQUEST", false);
		menu = menuWithFeatureScreen().get();
		runTasks();
		assertNull(menu.findViewById(R.id.featurescreen_image));
	}

	@Test
	public void delayedModeShowsOnlyOnceReady() {
		FrozenBubble menu = LauncherTest.openMenu().get();
		// With the delayed flag set, nothing shows until setActiveFromDelay; the overlay then
		// shows within 400 ms.
		FeatureScreen.SetOnFeatureScreen(menu, 5f, true);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		runTasks();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(menu.findViewById(R.id.featurescreen_image));
		FeatureScreen.setActiveFromDelay();
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertTrue(showing(menu));
	}

	@Test
	public void keptImageIsDecodedAgainNotFetched() {
		awaitShown(menuWithFeatureScreen().get());
		// With the instance reset and the source file deleted, the overlay still shows, so the
		// image is not read from that file again.
		ReflectionHelpers.setStaticField(FeatureScreen.class, "instance", null);
		assertTrue(mImage.delete());
		awaitShown(menuWithFeatureScreen().get());
	}

	@Test
	public void submitScoreOpensProfileThenLeaderboard() {
		FrozenBubble menu = LauncherTest.openMenu().get();
		Score.setScore(menu, 1234);
		menu.submitScore();
		Dialog progress = ShadowDialog.getLatestDialog();
		// A progress dialog shows while the submission runs in the background.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		runTasks();
		assertFalse(menu.isSubmitScore);
		assertFalse(progress.isShowing());
		assertEquals("Submit Score Success.", ShadowToast.getTextOfLatestToast());
		Intent profile = shadowOf(menu).getNextStartedActivity();
		assertEquals("com.doodlemobile.gamecenter.ProfileActivity", profile.getStringExtra("classname"));
		// Once the profile screen has been opened from that intent, the next submission opens the
		// leaderboard instead.
		Robolectric.buildActivity(GameCenterActivity.class, profile).setup();

		menu.submitScore();
		runTasks();
		assertFalse(menu.isSubmitScore);
		assertEquals("com.doodlemobile.gamecenter.LeaderBoardActivity", shadowOf(menu).getNextStartedActivity().getStringExtra("classname"));

		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline, submission fails with a toast and still clears isSubmitScore.
		shadowOf(cm).setActiveNetworkInfo(null);
		menu.submitScore();
		runTasks();
		assertFalse(menu.isSubmitScore);
		assertEquals("Submit Score Failed(Not Available Network)", ShadowToast.getTextOfLatestToast());
	}
}
