package com.cybetix.shooter.game.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Asks the player to rate the game. "Rate" stops asking and opens the game's market page; either
 * answer then leaves the launcher as its back press does.
 */
public class RateMyApp {

	public static void showRateDialogenew(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.app_name);
		builder.setMessage("Enjoying the game? Please take a moment to rate it.");
		// Not cancelable, so one of the two buttons is the only way out.
		builder.setCancelable(false);
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only Rate clears the flag, so Later leaves it set.
				activity.getSharedPreferences("ads", 0).edit().putBoolean("rateApp", false).commit();
				try {
					// With no app for market links this throws. The toast shows and the dialog
					// still goes back.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
				} catch (Exception e) {
					Toast.makeText(activity, "Market Not Work", Toast.LENGTH_LONG).show();
				}
				activity.onBackPressed();
			}
		});
		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.onBackPressed();
			}
		});
		builder.show();
	}
}
