package com.doodlemobile.gamecenter.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.doodlemobile.gamecenter.api.APICode;

/**
 * Stand-in for the game-center SDK's network client: with an active network it hands the request
 * to the stand-in server (GameCenterServer) and returns its result code.
 */
public class Client {
	public interface Request {
		int send(Context context) throws Exception;
	}

	public static int connect(Context context, Request request) {
		if (!isNetworkAvailable(context))
			return APICode.NETWORK_UNREACHABLE;
		try {
			return request.send(context);
		} catch (Exception e) {
			Log.w("Client", "request failed: " + e);
			return APICode.ERROR;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
