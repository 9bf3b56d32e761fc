package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the MobileCore ad SDK: each call is written to the log; no ad is shown, and the
 * offer wall confirms at once through its callback.
 */
public class MobileCore {
	private static final String TAG = "MobileCore";

	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { ALL_UNITS }

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS units) {
		Log.i(TAG, "init " + devHash + " " + logType + " " + units);
	}

	public static void showStickee(Activity activity) {
		Log.i(TAG, "showStickee " + activity.getClass().getSimpleName());
	}

	public static void showOfferWall(Activity activity, CallbackResponse callback) {
		Log.i(TAG, "showOfferWall " + activity.getClass().getSimpleName());
		callback.onConfirmation(CallbackResponse.TYPE.CONFIRMED);
	}
}
