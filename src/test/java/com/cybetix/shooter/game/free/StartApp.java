/*
 * Boots the app as a launcher would, follows the launcher's intent to the menu and saves the drawn
 * menu to target/menu.png, with no assertions. Native graphics mode makes drawing produce real
 * pixels for the PNG.
 */
package com.cybetix.shooter.game.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as the launcher would, follows it to the menu and writes what
 * shows to target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		ActivityController<StrtActivity> launcher = Robolectric.buildActivity(StrtActivity.class).setup();
		Intent next = shadowOf(launcher.get()).getNextStartedActivity();
		ActivityController<FrozenBubble> menu = Robolectric.buildActivity(FrozenBubble.class, next).setup();
		// Six seconds of looper time pass the delayed loading (the menu test needs five), so the
		// buttons appear in the capture.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		screenshot(menu.get(), new File("target/menu.png"));
		System.out.println("menu shown: " + menu.get().getTitle() + ", screenshot in target/menu.png");
	}

	/**
	 * Draws the decor view into a bitmap of the same size; a zero width or height makes
	 * createBitmap throw, and the target folder must exist for the file to open.
	 */
	static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
