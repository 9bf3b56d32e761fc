package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.net.Client;
import com.doodlemobile.gamecenter.net.GameCenterServer;

/**
 * Stand-in for the game-center SDK's promoted-game request: asks the stand-in server for the
 * promoted game and stores its answer; ERROR when none is set.
 */
public class DownloadFeatureScreenInfoAPI implements Client.Request {

	public DownloadFeatureScreenInfoAPI(Context context, boolean landscape) {
	}

	@Override
	public int send(Context context) throws Exception {
		String[] answer = GameCenterServer.promotedGame();
		if (answer == null)
			return APICode.ERROR;
		FeatureScreenGame game = new FeatureScreenGame();
		game.mMarketUri = "market://details?id=" + answer[0];
		game.imageuri = answer[1];
		FeatureScreenPrefercence.setFeatureScreenGame(context, game);
		return APICode.SUCCESS;
	}
}
