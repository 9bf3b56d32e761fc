package com.doodlemobile.gamecenter;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the game-center SDK's analytics: each call is written to the log.
 */
public class DoodleMobileAnaylise {
	private static final String TAG = "DoodleMobileAnaylise";

	public static void onCreate(Context context) {
		Log.i(TAG, "onCreate " + context.getClass().getSimpleName());
	}

	public static void onStop(Context context) {
		Log.i(TAG, "onStop " + context.getClass().getSimpleName());
	}

	public static void logEvent(int type, String game, String action, String source, boolean once) {
		Log.i(TAG, "event " + type + " " + game + " " + action + " " + source + (once ? " once" : ""));
	}
}
