/*
 * Main menu screen. onCreate hides the three menu buttons. On the first onResume, two delayed
 * messages are posted to mHandler: one shows the feature screen after 1.2 s, and one hides the
 * loading view after 5 s, then reveals and wires the buttons. submitScore shows a progress dialog
 * and runs SubmitScoreTask, which sends the score off the main thread. The task then opens the
 * profile or leaderboard screen based on the result. Analytics sessions begin in onStart and end
 * in onStop.
 */
package com.cybetix.shooter.game.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.doodlemobile.gamecenter.DoodleMobile;
import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.featurescreen.FeatureScreen;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.doodlemobile.gamecenter.net.Client;
import com.ironsource.mobilcore.MobileCore;

public class FrozenBubble extends Activity {

	public static final int		HANDLER_SUBMIT_SCORE = 100000;
	
	/**
	 * Message codes for mHandler; they only need to differ from each other.
	 */
	private static final int	WHAT_DISMISS_LOADING_VIEW	= 1;
	private static final int	WHAT_SHOW_FEATURE_SCREEN = 2;

	/** dismiss loading view after a delay */
	private Handler				mHandler = new Handler() {

											// The handler is built during the activity's
											// construction, so these UI calls run on that thread's
											// looper.
											@Override
											public void handleMessage(Message msg) {
												if (msg.what == WHAT_DISMISS_LOADING_VIEW) {
													dismissLoadingView();
												} else if (msg.what == WHAT_SHOW_FEATURE_SCREEN) {
													FeatureScreen.SetOnFeatureScreen(FrozenBubble.this, 5f);
												}
											}
										};

	/**
	 * Set in onCreate and cleared by the first onResume, so later resumes do not post the delayed
	 * messages again.
	 */
	private boolean				isStarting;

	long						loading_start_time				= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		                                                            
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_activity);

		/** 初始化UI相关 */
		initUI();

		/** SETUP Doodle Mobile */
		DoodleMobileSettings.getInstance(this);
		DoodleMobileAnaylise.onCreate(this);

		isStarting = true;
		
		MobileCore.showStickee(this);
	}

	/**
	 * Buttons stay hidden until dismissLoadingView reveals them, so they cannot be tapped during
	 * loading.
	 */
	private void initUI() {
		View v = findViewById(R.id.puzzle);
		v.setVisibility(View.INVISIBLE);

		v = findViewById(R.id.arcade);
		v.setVisibility(View.INVISIBLE);

		v = findViewById(R.id.gamecenter);
		v.setVisibility(View.INVISIBLE);
	}

	/**
	 * Must run only once per activity instance. After the first inflate the stub leaves the view
	 * hierarchy, so a second lookup returns null. The isStarting guard in onResume keeps it to one
	 * call.
	 */
	private void dismissLoadingView() {
		View v = findViewById(R.id.loading_a_view);
		if (v != null && v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);
		}

		ViewStub stub = (ViewStub) findViewById(R.id.featurestub);
		stub.inflate();

		v = findViewById(R.id.puzzle);
		v.setVisibility(View.VISIBLE);
		v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dm_promo_fade_in));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the puzzle screen explicitly by class name and passes the SEASON1 style
				// code in the "style" extra.
				intent.setClassName("com.cybetix.shooter.game.free", "com.cybetix.shooter.game.free.GamePuzzleActivity");
				Bundle bundle = new Bundle();
				bundle.putInt("style", GameStyle.SEASON1);
				intent.putExtras(bundle);

				// Request codes 100 and 101 tell the puzzle and arcade results apart.
				startActivityForResult(intent, 100);
			}
		});

		v = findViewById(R.id.arcade);
		v.setVisibility(View.VISIBLE);
		v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dm_promo_fade_in));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName("com.cybetix.shooter.game.free", "com.cybetix.shooter.game.free.GameArcadeActivity");

				startActivityForResult(intent, 101);
			}
		});

		v = findViewById(R.id.gamecenter);
		v.setVisibility(View.VISIBLE);
		v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dm_promo_fade_in));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				directToMarket();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one session.
		DoodleMobile.onStartSession(this, getString(R.string.app_id));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isStarting) {
			isStarting = false;
			// 5 * 1000 = 5000 ms. The feature screen at 1200 ms therefore appears before the
			// buttons do.
			mHandler.sendEmptyMessageDelayed(WHAT_DISMISS_LOADING_VIEW, 5 * 1000);
			mHandler.sendEmptyMessageDelayed(WHAT_SHOW_FEATURE_SCREEN, 1200);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The feature screen gets the key first; if it reports the key handled, the default
		// handling is skipped.
		return FeatureScreen.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DoodleMobile.onEndSession(this);
		DoodleMobileAnaylise.onStop(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	//############## Feeds Providers #################

	boolean isSubmitScore = false;
	ProgressDialog mInitDialog = null;
	SubmitScoreTask mSubmitScoreTask = null;
	boolean 		beforeSubmitFirst = true;

	public void submitScore() {
		// Read before the upload, while onPostExecute re-reads the flag after success to choose
		// the next screen.
		beforeSubmitFirst = GameCenterPrefences.getIsFirstOpen();
		isSubmitScore = true;
		mInitDialog = ProgressDialog.show(FrozenBubble.this, getResources().getString(
				R.string.dm_submit_score_title), getResources().getString(R.string.dm_submit_score_text));
		mSubmitScoreTask =  new SubmitScoreTask();
		// An empty array is passed because doInBackground ignores its parameters.
		mSubmitScoreTask.execute(new Integer[0]);
	}

	/**
	 * Blocking network call, so it runs only from doInBackground. It returns an APICode value that
	 * onPostExecute branches on.
	 */
	public int submitScoreInternal() {
		SubmitScore api = new SubmitScore(getBaseContext(), Score.getScore(getBaseContext()));
		return Client.connect(getBaseContext(), api);
	}

	private class SubmitScoreTask extends AsyncTask<Integer, String, Integer> {

		@Override
		public void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return submitScoreInternal();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Guarded because the dialog may already be gone when the task ends.
			if (mInitDialog != null && mInitDialog.isShowing()) {
				mInitDialog.dismiss();
			}
			if (result.intValue() == APICode.SUCCESS) {
				Toast.makeText(getBaseContext(), "Submit Score Success.", Toast.LENGTH_SHORT).show();
				isSubmitScore = false;
				// First open leads to the profile screen (request 100001); otherwise the
				// leaderboard opens (request 100002).
				if (GameCenterPrefences.getIsFirstOpen()) {
					Intent intent = new Intent(FrozenBubble.this, GameCenterActivity.class);
					intent.putExtra("classname", "com.doodlemobile.gamecenter.ProfileActivity");
					FrozenBubble.this.startActivityForResult(intent, 100001);
				} else {
					Intent intent = new Intent(FrozenBubble.this, GameCenterActivity.class);
					intent.putExtra("classname", "com.doodlemobile.gamecenter.LeaderBoardActivity");
					FrozenBubble.this.startActivityForResult(intent, 100002);
				}
			} else if (result.intValue() == APICode.NETWORK_UNREACHABLE) {
				Toast.makeText(getBaseContext(), "Submit Score Failed(Not Available Network)", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getBaseContext(), "Submit Score Failed.", Toast.LENGTH_SHORT).show();
			}
			// Cleared on every outcome, including failures, so a new submission can start.
			isSubmitScore = false;
		}
	}

	private void directToMarket() {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		String referrer = "market://details?id=" + this.getPackageName();
		intent.setData(Uri.parse(referrer));
		try {
			this.startActivity(intent);
		} catch (Exception e) {
			Toast toast = Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
