package com.doodlemobile.gamecenter.api;

import android.content.Context;

import com.doodlemobile.gamecenter.net.Client;
import com.doodlemobile.gamecenter.net.GameCenterServer;

/**
 * Stand-in for the game-center SDK's score upload: hands the score to the stand-in server.
 */
public class SubmitScore implements Client.Request {
	private final int mScore;

	public SubmitScore(Context context, int score) {
		mScore = score;
	}

	@Override
	public int send(Context context) {
		return GameCenterServer.submitScore(mScore);
	}
}
