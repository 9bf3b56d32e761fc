/*
 * Runs arcade mode. onCreate reads the whole arcade level resource into bytes, wraps it in an
 * AutoScrollLevelManager that starts at the index saved under "level-acarde", and shows it in a
 * GameView, which owns the game loop and the sounds. onPause pauses the game and writes the
 * current index back under that key, so the next onCreate resumes there. onSaveInstanceState and
 * onDestroy hand the game's state and its cleanup to the view.
 */
package com.cybetix.shooter.game.free;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;

import com.cybetix.shooter.game.free.auto.AutoScrollLevelManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Arcade mode: the scrolling levels of res/raw/arcade_levels, played on the same GameView as
 * puzzle mode, from the level saved under "level-acarde".
 */
public class GameArcadeActivity extends Activity
{
	private GameView mGameView;

	public static boolean getSoundOn()
	{
		return GamePuzzleActivity.getSoundOn();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Makes the hardware volume keys change the music stream while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		int level = getSharedPreferences(GamePuzzleActivity.PREFS_NAME, MODE_PRIVATE).getInt("level-acarde", 0);
		mGameView = new GameView(this, new AutoScrollLevelManager(readLevels(), level));
		setContentView(mGameView);
		if (savedInstanceState != null)
			mGameView.getThread().restoreState(savedInstanceState);
		mGameView.requestFocus();
	}

	private byte[] readLevels()
	{
		try
		{
			InputStream in = getResources().openRawResource(R.raw.arcade_levels);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end, which ends the loop; with a non-empty buffer it does not
			// return 0.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mGameView.getThread().pause();
		getSharedPreferences(GamePuzzleActivity.PREFS_NAME, MODE_PRIVATE).edit()
				.putInt("level-acarde", mGameView.getThread().getCurrentLevelIndex()).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mGameView.getThread().saveState(outState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mGameView.cleanUp();
	}
}
