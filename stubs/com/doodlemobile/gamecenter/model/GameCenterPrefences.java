package com.doodlemobile.gamecenter.model;

import android.content.Context;

/**
 * Stand-in for the game-center SDK's preferences: whether the profile screen is still to be shown
 * for the first time, kept in the app's preferences.
 */
public class GameCenterPrefences {
	private static final String FILE = "gamecenter_prefences";
	private static Context sContext = null;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static boolean getIsFirstOpen() {
		return sContext.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean("isFirstOpen", true);
	}

	public static void setIsFirstOpen(boolean first) {
		sContext.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean("isFirstOpen", first).commit();
	}
}
