package com.doodlemobile.gamecenter.featuregames;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the game-center SDK's promoted-games helper.
 */
public class FeatureGamesFactory {
	public static boolean isPackageUnInstall(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}
}
