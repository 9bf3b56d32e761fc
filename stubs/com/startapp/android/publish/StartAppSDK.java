package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the StartApp ad SDK's set-up: the call is written to the log.
 */
public class StartAppSDK {
	public static void init(Context context, String devId, String appId, boolean returnAds) {
		Log.i("StartAppSDK", "init " + devId + " " + appId + " " + returnAds);
	}
}
