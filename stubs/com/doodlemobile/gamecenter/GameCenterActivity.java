package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;

/**
 * Stand-in for the game-center SDK's screens: names the screen asked for in the "classname"
 * extra. Showing the profile screen ends the first open.
 */
public class GameCenterActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String screen = getIntent().getStringExtra("classname");
		TextView text = new TextView(this);
		text.setText("Game center: " + screen);
		setContentView(text);
		if ("com.doodlemobile.gamecenter.ProfileActivity".equals(screen))
			GameCenterPrefences.setIsFirstOpen(false);
	}
}
