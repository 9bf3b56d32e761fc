/*
 * Home-screen widget provider that, on each update, makes a tap on its view launch the app's start
 * screen.
 */
package com.cybetix.shooter.game.free;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

@SuppressLint("NewApi")
public class WatchWidget extends AppWidgetProvider {
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		// Only the first widget ID is updated; an empty array throws
		// ArrayIndexOutOfBoundsException.
		int appWidgetId = appWidgetIds[0];

			Intent configIntent = new Intent(context, StrtActivity.class);
			
		// Marked immutable, since newer Android versions require a mutability flag; request code 0
		// launches StrtActivity.
		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_IMMUTABLE);
		

		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.dm_change_user_icon);
		views.setOnClickPendingIntent(R.id.username_edit, configPendingIntent);
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

}
