package com.doodlemobile.gamecenter;

import android.content.Context;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;

/**
 * Stand-in for the game-center SDK's settings: one instance holding the app's package name.
 */
public class DoodleMobileSettings {
	private static DoodleMobileSettings sInstance = null;

	public final String mPackageName;

	private DoodleMobileSettings(Context context) {
		mPackageName = context.getPackageName();
	}

	public static synchronized DoodleMobileSettings getInstance(Context context) {
		if (sInstance == null)
			sInstance = new DoodleMobileSettings(context);
		GameCenterPrefences.setContext(context.getApplicationContext());
		return sInstance;
	}
}
