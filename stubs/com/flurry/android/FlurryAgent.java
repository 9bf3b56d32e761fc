package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent: it runs the app's own session runnables (e and c) on
 * its handler and writes what they record to the log. Nothing is sent anywhere.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static final FlurryAgent sAgent = new FlurryAgent();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mInitialized = false;
	private int mEvents = 0;

	public static void onStartSession(Context context, String apiKey) {
		// The API key is ignored in this stub, unlike the real agent, which reports the session
		// under it.
		sAgent.mHandler.post(new e(sAgent, context, false));
	}

	public static void onEndSession(Context context) {
		sAgent.mHandler.post(new c(sAgent, true, context));
	}

	public static void onEvent(String name) {
		onEvent(name, null);
	}

	public static void onEvent(String name, Map<String, String> params) {
		sAgent.mEvents++;
		Log.i(TAG, "event " + name + (params == null ? "" : " " + params));
	}

	/** Whether the agent has been set up in this process. */
	static boolean a(FlurryAgent agent) {
		return agent.mInitialized;
	}

	static void a(FlurryAgent agent, Context context) {
		agent.mInitialized = true;
		Log.i(TAG, "agent set up for " + context.getPackageName());
	}

	static void a(FlurryAgent agent, Context context, boolean forced) {
		Log.i(TAG, "session started" + (forced ? " (forced)" : ""));
	}

	static void c(FlurryAgent agent) {
		Log.i(TAG, "session ended");
	}

	static void d(FlurryAgent agent) {
		Log.i(TAG, "session report: " + agent.mEvents + " events");
		agent.mEvents = 0;
	}

	static Handler e(FlurryAgent agent) {
		return agent.mHandler;
	}

	/** Delay before the next periodic report, in milliseconds. */
	static long f() {
		return 10000;
	}

	/** Whether reports are kept when a session ends. */
	static boolean g() {
		return true;
	}

	static FlurryAgent f(FlurryAgent agent) {
		return agent;
	}

	void b() {
		Log.i(TAG, "report kept on this device");
	}
}
