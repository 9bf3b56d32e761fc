/*
 * Throttles interstitial ads so that only every third call shows one. Both overloads share the
 * static counter and do the same work. The second overload takes its activity from
 * StrtActivity.context and logs any exception instead of throwing.
 */
package com.cybetix.shooter.game.free;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

public class AtEveryFiveActivity {
	public static boolean temp = false;
	public static int count = 0;
	public static Activity act,actvity;
	static SharedPreferences sp;

	

	public static void call(Activity activity) {
		
		act = activity;
		
		
		// The counter runs 0, 1, 2: the first and second calls only increment it, and the third
		// call resets it to 0 and schedules the ad.
		if (count >= 2) {
			
			count = 0;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					// Created inside runOnUiThread, so the delayed runnable runs on the main
					// thread.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						

						@Override
						public void run() {
                            Log.d("TAG","YO YO I am called");
							
						  
							StrtActivity.startAppAd.showAd();
							StrtActivity.startAppAd.loadAd();
						

						}
					}, 2000); // 2 sec delay

				}
				
			});
			
		} else {
			count++;

		}
	}
	public static void call() {
		
		act = StrtActivity.context;
		try{
		if (count >= 2) {
			
			count = 0;
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						

						@Override
						public void run() {
                            Log.d("TAG","YO YO I am called");
							
						  
							StrtActivity.startAppAd.showAd();
							StrtActivity.startAppAd.loadAd();
						

						}
					}, 2000); // 2 sec delay

				}
				
			});
			
		} else {
			count++;

		}
		}
		catch(Exception e){
			Log.i("try", "catch"+e);
		}
	}
	
}
