package com.doodlemobile.gamecenter;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the game-center SDK's session calls: written to the log.
 */
public class DoodleMobile {
	public static void onStartSession(Context context, String appId) {
		Log.i("DoodleMobile", "session started for " + appId);
	}

	public static void onEndSession(Context context) {
		Log.i("DoodleMobile", "session ended");
	}
}
