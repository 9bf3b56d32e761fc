/*
 * Shows a full-screen promotional picture for one game over the current Activity, after fetching
 * the game's details and image in the background. SetOnFeatureScreen creates or rebinds a single
 * static instance and starts a DownloadingScreen task. The task requests and then reads the stored
 * game info, stops unless FeatureGamesFactory.isPackageUnInstall accepts the game's package, and
 * makes sure the picture is decoded. On success it either shows the picture at once or hands off
 * to a 330 ms polling handler that waits for setActiveFromDelay. Static flags shared by all calls
 * decide whether the server request is made again and whether a show is suppressed.
 */
package com.doodlemobile.gamecenter.featurescreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.DoodleMobileSettings;
import com.doodlemobile.gamecenter.ResourceFileManager;
import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.featuregames.FeatureGamesFactory;
import com.doodlemobile.gamecenter.net.Client;

public class FeatureScreen {
	/**
	 * The "what" code of every dismissal message, so dismissHandler can drop still-queued timed
	 * dismissals by code.
	 */
	private static final int MSG = 12321;
	/**
	 * Seconds used for the timed dismissal when the requested time is 0.
	 */
	private static final float defaultAutoDismissTime = 10f;
	
	public interface onCancelListener {
	    void onCancel();
	}
	
	public interface onStartShowListener{
	    void onStartShow();
	}
	
	private static FeatureScreen instance = null;
	
	/**
	 * Set once the info request has been sent, so later tasks skip the request and reuse the
	 * stored info; it is cleared only when no stored game info can be read, which lets the next
	 * run ask again.
	 */
	private static boolean HAVEREQUEST = false;
	/**
	 * True from setInactiveThisTime until the next SetOnFeatureScreen; while set, a finished
	 * download shows nothing and a ready delayed show is dropped.
	 */
	private static boolean inactive = false;
	
	DisplayMetrics metrics = new DisplayMetrics();
	
	private FeatureScreen(Context context) {
		setContext(context);
		downloadImage = new DownloadFeatureScreenImage(context);
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels > metrics.heightPixels) {
			isLandscape = true;
		}
	}
	
	static DownloadingScreen downloadingScreen = null;
	
	private Context context = null;
	private Bitmap ScreenImage = null;
	public  DownloadFeatureScreenImage downloadImage = null;
	FeatureScreenGame fsg = null;
	private FeatureScreenLayout fsl = null;
	private boolean isLandscape = false;
	
	/**
	 * Set by setActiveFromDelay and cleared after each delayed show or drop, so one ready call
	 * releases at most one delayed show.
	 */
	private boolean isReady = false;
	/**
	 * Fixed when the instance is first created; later SetOnFeatureScreen calls leave it unchanged.
	 */
	private boolean isDelayForReady = false;
	Handler delayShowHandler = null;
	
	private void setReady(boolean ready){
		isReady = ready;
	}
	
	Handler dismissHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Clears any other queued dismissal, e.g. the timed one after a back-key dismissal, so
			// it cannot later hide a layout shown after this one.
			removeMessages(MSG);
			removeFeatureScrenn();
		}
	};
	   
	/**
	 * Display time in seconds for the next show, overwritten by each SetOnFeatureScreen call.
	 */
	private static float waittime = 5f;

	private void setContext(Context context){
		this.context = context;
	}
	
	private static void showFeatureScreenForDelay(){
		// The handler is created once and reused; each call queues one more check 330 ms later.
		if(instance.delayShowHandler == null){
			instance.delayShowHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(!FeatureScreen.instance.isReady || FeatureScreen.inactive){
						// Keep polling until ready; drop the pending show when ready and inactive are both set
						if (!FeatureScreen.instance.isReady) {
							// Not ready yet: check again in 330 ms whatever inactive holds, so
							// polling goes on until setActiveFromDelay is called.
							this.sendEmptyMessageDelayed(0,330);
						}
						else if(FeatureScreen.inactive){
							FeatureScreen.instance.setReady(false);
						}
					}
					else{
						//Show
						FeatureScreen.showFeatureScreen(waittime);
						FeatureScreen.instance.setReady(false);
					}
				}
			};
		}
		instance.delayShowHandler.sendEmptyMessageDelayed(0,330);
	}
	
	/**
	 * 根据FeatureScreen当前工作状态进行start
	 */
	public static void setActiveFromDelay(){
		// Only marks the instance ready; the polling handler notices within 330 ms. Must follow
		// SetOnFeatureScreen, as instance is null before it.
		instance.setReady(true);
	}
	
	/**
	 * Shows nothing unless a context, game info and decoded picture all exist. A new layout is
	 * built on every show and added on top of the Activity's content; the one before it is hidden.
	 */
	private static void showFeatureScreen(float waittime) {
		try {
			if (instance != null && instance.context != null && instance.fsg != null && instance.downloadImage.pic != null) {
				instance.setAutoDismissTime(waittime);
				// The earlier layout stays in the view tree but hidden, so only the newest one is
				// visible.
				if (instance.fsl != null) instance.fsl.setVisibility(View.GONE);
				instance.fsl = new FeatureScreenLayout(instance.context, null, instance.dismissHandler, instance.metrics);
				instance.fsl.setOnCancelListemer(instance.oncancellistener);
				
				instance.fsl.setFeatureGame(instance.fsg);
				((Activity)instance.context).addContentView(instance.fsl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				
				ImageView iv = (ImageView) instance.fsl.findViewById(
						ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(instance.context).mPackageName, "id", "featurescreen_image"));
				iv.setBackgroundDrawable(new BitmapDrawable(instance.downloadImage.pic));   
				
				// Loaded once and kept in a static field for every later show.
				if (fadeInAnimation == null) {
					fadeInAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(instance.context, 
							ResourceFileManager.getResourceId(DoodleMobileSettings.getInstance(instance.context).mPackageName,"anim", "dm_promo_fade_in"));
				}
				
				
				instance.fsl.setVisibility(View.VISIBLE);
				
				if(instance.onstartshowlistener != null) instance.onstartshowlistener.onStartShow();
				
				if (fadeInAnimation != null) {
					iv.startAnimation(fadeInAnimation);
				}
				DoodleMobileAnaylise.logEvent(16, instance.fsg.mMarketUri.split("=")[1], "Appear", "FeatureScreen", false);
				// E.g. a waittime of 5 queues the dismissal after 5000 ms; 0 falls back to 10 s,
				// i.e. 10000 ms.
				if (instance.autoDismissTime != 0) {
					instance.dismissHandler.sendEmptyMessageDelayed(MSG, (long)(instance.autoDismissTime * 1000));
				}
				else {
					instance.dismissHandler.sendEmptyMessageDelayed(MSG, (long)(defaultAutoDismissTime * 1000));
				}
				
			}
		} catch (OutOfMemoryError te) {
			// Running out of memory while building or showing hides the layout instead.
			instance.fsl.setVisibility(View.GONE);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	
	/*
	 * getGameInfo and downLoad PictureOrNot both are time-consuming work.
	 * So the message from Client will delay to add to canvas
	 */
	static class DownloadingScreen extends AsyncTask<Context, Void, Integer>{
		/**
		 * Static, so tasks from repeated SetOnFeatureScreen calls run their bodies one at a time
		 * and see each other's request flag and picture.
		 */
		private static Object lock = new Object();
		private FeatureScreen fs;
		public DownloadingScreen(FeatureScreen fs){
			this.fs = fs;
		}
		@Override
		protected Integer doInBackground(Context... params) {
			synchronized (lock) {
				Log.w("xuming","FeatureScreen is go !");
				try {
					if(!HAVEREQUEST){
						HAVEREQUEST = true;
						// The orientation found in the constructor goes with the request.
						DownloadFeatureScreenInfoAPI api = new DownloadFeatureScreenInfoAPI(params[0], fs.isLandscape);
						int result = Client.connect(params[0], api);
						if(result!=APICode.SUCCESS){
							if(APICode.NETWORK_UNREACHABLE == result) {
								Log.w("xuming","NETWORK_UNREACHABLE while download image message !");
								return APICode.NETWORK_UNREACHABLE;
							}
							Log.w("xuming","ERROR while download image message !");
							return APICode.ERROR;
						}
					}
					Log.w("xuming","FeatureScreen process info !");

					// Reads the game info back from the private file rather than from the
					// response, so this also works when the request was skipped.
					fs.fsg = FeatureScreenPrefercence.getFeatureScreenGame(params[0]);
					//预留的第一个信息不可用。
					if(fs.fsg ==null){
						HAVEREQUEST = false;
						Log.w("xuming","msg error!");
						return APICode.ERROR;
					}
					// The package name is taken from the market URI after "=", as in the analytics
					// label; the run fails unless the factory call returns true for it.
					if(!FeatureGamesFactory.isPackageUnInstall(fs.context, fs.fsg.mMarketUri.split("=")[1])){
						Log.w("xuming","game is already Downloading!");
						return APICode.ERROR;
					}
					
					// Stored info unchanged and picture already decoded: ready without touching
					// the network.
					if(!FeatureScreenPrefercence.isNeedDownloadPic() && fs.downloadImage.pic != null){
						Log.w("xuming","FeatureScreen is ready !");
						return APICode.SUCCESS;
					}
					fs.downloadImage.SetURL(fs.fsg.imageuri);
					
					if(!fs.downloadImage.isNetworkAvailable(params[0])){
						Log.w("xuming","FeatureScreen no network !");
						return APICode.ERROR;
					}

					// On success the flag is cleared, so the next run with the same info reuses
					// the decoded picture.
					if(fs.downloadImage.DownloadingOrJustDecoding()){
						FeatureScreenPrefercence.setNeedDownloadPic(false);
						return APICode.SUCCESS;
					}
					
					Log.w("xuming","FeatureScreen image is fail !");
					return APICode.ERROR;
				} catch (Exception e) {
					e.printStackTrace();
					return APICode.ERROR;
				}
			}
		}

		@Override
		protected void onPostExecute(Integer re) {
			Log.w("xuming","FeatureScrenn show = " + re);
			// onPostExecute runs on the UI thread, so the layout can be added to the Activity
			// here.
			if(re.equals(APICode.SUCCESS)){
				if(!inactive){
					if(instance.isDelayForReady){
						Log.w("xuming","Ready to Show FeatureScreen");
						showFeatureScreenForDelay();
					}
					else{
						Log.w("xuming","Show FeatureScreen");
						showFeatureScreen(waittime);
					}
				}
			}
		}
	}
	
	public static void SetOnFeatureScreen(Context context, float waittime){
		// Shows as soon as the download succeeds, unless the instance was first created with delay
		// on.
		SetOnFeatureScreen(context, waittime, false);	
	}
	
	public static void SetOnFeatureScreen(Context context, float waittime, boolean isDelayForReady){
		inactive = false;
		FeatureScreen.waittime = waittime;
		// Only the first call creates the instance; later calls rebind the context so the layout
		// goes to the current Activity, keeping the first call's delay flag.
		if(instance==null) {
			instance = new FeatureScreen(context);
			instance.isDelayForReady = isDelayForReady;
		}
		else {
			instance.setContext(context);
			instance.downloadImage.setContext(context);
		}
		// A new task on every call; once the request flag is set it skips the server request.
		new DownloadingScreen(instance).execute(context);
	}
	
	static private Canvas canvas = new Canvas();
	static private Bitmap cachedBitmap = null;
	static private AlphaAnimation fadeInAnimation = null;
	
	/**
	 * Has no effect before SetOnFeatureScreen has created the instance.
	 */
	public static void setInactiveThisTime(){
		//FeatureScreen.instance first
		if(FeatureScreen.instance!=null)
		FeatureScreen.inactive   = true;
	}
	
	public static boolean onKeyDown(int keyCode, KeyEvent event){
		// Returns true only when the back key hits a visible layout; the layout is hidden later,
		// when dismissHandler handles the message.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (instance != null) {
				if (instance.fsl != null && instance.fsl.getVisibility() == View.VISIBLE) {
					instance.dismissHandler.sendEmptyMessage(MSG);
					return true;
				}
			}
		}
		return false;
	}
	
	public static void removeFeatureScrenn(){
		if (instance != null) {
			// Only a visible layout is hidden, so the cancel listener fires once per shown layout
			// even if several dismissals arrive.
			if (instance.fsl != null && instance.fsl.getVisibility() == View.VISIBLE) {
				instance.fsl.setVisibility(View.GONE);
				if(instance.oncancellistener != null) instance.oncancellistener.onCancel();
			}
		}
	}
	public onCancelListener oncancellistener = null;
	public onStartShowListener onstartshowlistener = null;
	
	public static void setOnCancelListener(onCancelListener oncancell) {
		// The first listener registered is kept; calls made before the instance exists are
		// ignored.
		if(instance != null && instance.oncancellistener == null) 
			instance.oncancellistener = oncancell;
	}
	
	public static void setOnStartShowListener(onStartShowListener ondshowlistene) {
		if(instance != null && instance.onstartshowlistener == null) 
			instance.onstartshowlistener = ondshowlistene;
	}

	/**
	 * Seconds; 0 means defaultAutoDismissTime is used.
	 */
	private float autoDismissTime = 0f;

	private void setAutoDismissTime(float autoDismissTime) {
		this.autoDismissTime = autoDismissTime;
	}
}
