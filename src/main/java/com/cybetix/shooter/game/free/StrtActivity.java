/*
 * Launcher screen that starts the game, sets up the ad and analytics SDKs, and shows a rate or
 * offer-wall step when the user comes back. onCreate resets the call counter in the "ads"
 * preferences and opens FrozenBubble, so the onStart that follows opens an analytics session. The
 * next onStart, on return from the game, closes it and moves toward leaving.
 */
package com.cybetix.shooter.game.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class StrtActivity extends Activity {
	public static StartAppAd startAppAd ;
	static SharedPreferences sp;
	public static Activity context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("TESTING", "startapp");
		sp= getSharedPreferences("ads", MODE_PRIVATE);
		// Resetting these on every create makes onStart's toggle begin in the session-start
		// branch.
		sp.edit().putInt("activityCallTime",1).commit();
		sp.edit().putInt("callCount",0).commit();
		
		Intent i = new Intent(this,FrozenBubble.class);
		startActivity(i);
		MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
		StartAppSDK.init(this, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", false);
		startAppAd = new StartAppAd(this);
		// Public static reference to this activity for use outside this class, dropped at destroy.
		context = this;
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		sp= getSharedPreferences("ads", MODE_PRIVATE);
		// The first start begins the analytics session; the next one ends it and leaves
		if(sp.getInt("activityCallTime",1)==1){
			FlurryAgent.onStartSession(getApplicationContext(), "YOUR_FLURRY_API_KEY");
			sp.edit().putInt("activityCallTime",2).commit();
		}
		else {
			// Set back to 1 so a later start opens a new session; firstTime is only ever set false
			// here.
			sp.edit().putInt("activityCallTime",1).commit();
			sp.edit().putBoolean("firstTime", false).commit();
			FlurryAgent.onEndSession(getApplicationContext());
			// rateApp defaults to true, so the rate dialog shows until something stores false.
			if(sp.getBoolean("rateApp", true))
			{
				RateMyApp.showRateDialogenew(this);
			}
			else{
				onBackPressed();
			}
		}
		
		
					
	}
	
	@Override
	public void onBackPressed() {
		// With a network, the offer wall is shown and the activity finishes only when its callback
		// confirms; without one, the default back handling runs.
		if(checkInternetConnection(getApplicationContext()))
		{
		MobileCore.showOfferWall(this, new CallbackResponse() {
			
			@Override
			public void onConfirmation(CallbackResponse.TYPE arg0) {
				finish();
			}
		});
		}
		else super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points at this instance, so a newer
		// instance's reference is kept.
		super.onDestroy();
		if (context == this)
			context = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
		
	}
	public static boolean checkInternetConnection(Context context) {
		try {
			ConnectivityManager conMgr = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			// True only when an active network exists and is both available and connected; any
			// exception falls through to false.
			if (conMgr.getActiveNetworkInfo() != null
						&& conMgr.getActiveNetworkInfo().isAvailable()
						&& conMgr.getActiveNetworkInfo().isConnected())
				return true;
	
			else return false;
		} catch (Exception e) {
			
		}
		return false;
	}
	
}
