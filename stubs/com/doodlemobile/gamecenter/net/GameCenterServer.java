package com.doodlemobile.gamecenter.net;

import android.util.Log;

import com.doodlemobile.gamecenter.api.APICode;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the game-center server. It accepts every score, and its promoted game is read from
 * a settings file: stubs/gamecenter-server.properties, or the file the system property
 * "gamecenter.server" names.
 */
public class GameCenterServer {
	public static int submitScore(int score) {
		Log.i("GameCenterServer", "score accepted: " + score);
		return APICode.SUCCESS;
	}

	/** The promoted game's package and image address, or null when none is set. */
	public static String[] promotedGame() throws Exception {
		Properties settings = new Properties();
		InputStream in = new FileInputStream(System.getProperty("gamecenter.server", "stubs/gamecenter-server.properties"));
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		String game = settings.getProperty("promoted.game", "");
		if (game.length() == 0)
			return null;
		return new String[] { game, settings.getProperty("promoted.image", "") };
	}
}
