/*
 * Runs the bubble-shooter game screen. It builds a GameView either from the bundled layout or from
 * a level byte array passed in the intent, then forwards menu choices, lifecycle events and dialog
 * answers to that view's GameThread. Progress is kept in the "frozenbubble" shared preferences:
 * onPause saves the current level index under a key picked by mode and season, and updateMaxLevel
 * raises "maxlevel". The level selector later reads "maxlevel" to decide which tiles can be
 * tapped. The selector is an overlay of sixteen tiles paged by setoffset; tapping an unlocked tile
 * stores its index in mConfirmLevel and opens dialog 100, whose Yes button starts that level.
 */
package com.cybetix.shooter.game.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class GamePuzzleActivity extends Activity
{
	/**
	 * Indices of the game's sounds; NUM_SOUNDS equals the count of the ones before it, so valid
	 * indices run from 0 to 8.
	 */
	public static final int SOUND_WON = 0, SOUND_LOST = 1, SOUND_LAUNCH = 2, SOUND_DESTROY = 3, SOUND_REBOUND = 4,
			SOUND_STICK = 5, SOUND_HURRY = 6, SOUND_NEWROOT = 7, SOUND_NOH = 8, NUM_SOUNDS = 9;

	public static final String PREFS_NAME = "frozenbubble";
	/**
	 * The selector's page limits follow the length of LevelManager.seaseons1 only; the selector
	 * also builds its LevelManager with SEASON1, whatever style is being played.
	 */
	public static final int LEVEL_COUNT = LevelManager.seaseons1.length;

	/**
	 * Holds GAME_NORMAL or GAME_COLORBLIND as set from the menu. Being static, it and the two
	 * flags below are shared by every instance and outlive any one activity; access goes through
	 * the synchronized accessors further down.
	 */
	private static int gameMode = 0;
	private static boolean soundOn = true;
	private static boolean dontRushMe = false;

	/**
	 * Per-instance flag, starting true; setFullscreen applies it to the window in onCreate and on
	 * every menu toggle.
	 */
	private boolean fullscreen = true;

	/**
	 * Menu item ids. Each ON/OFF pair is filtered in onPrepareOptionsMenu so that only one item of
	 * the pair shows at a time.
	 */
	public final static int MENU_COLORBLIND_MODE_ON = 1;
	public final static int MENU_COLORBLIND_MODE_OFF = 2;
	public final static int MENU_FULLSCREEN_ON = 3;
	public final static int MENU_FULLSCREEN_OFF = 4;
	public final static int MENU_SOUND_ON = 5;
	public final static int MENU_SOUND_OFF = 6;
	public final static int MENU_DONT_RUSH_ME = 7;
	public final static int MENU_RUSH_ME = 8;
	public final static int MENU_NEW_GAME = 9;
	public final static int MENU_ABOUT = 10;
	public final static int MENU_EDITOR = 11;
	public final static int MENU_LEVEL_SELECT = 12;
	public final static int MENU_LEVEL_SKIP = 13;

	public final static int START_ACTIVITY_REQUEST_FOR_LEVEL_SELECTER = 10001;
	public static final int GAME_NORMAL = 0;
	public static final int GAME_COLORBLIND = 1;
	/**
	 * Intent action that onNewIntent must see before it replaces the normal game with a
	 * custom-level GameView.
	 */
	private static final String EDITORACTION = "org.jfedor.frozenbubble.GAME";
	/**
	 * True while the view plays levels from an intent's "levels" bytes. It picks the preference
	 * key onPause writes and turns updateMaxLevel into a no-op.
	 */
	private boolean activityCustomStarted = false;
	/**
	 * Message codes for mHandler; only SHOW is special-cased, and every other code hides the
	 * feature view.
	 */
	public static final int SHOW = 1;
	public static final int HIDE = 2;
	
	/**
	 * Posting an empty message here runs showLevelSelector later on this handler's looper, not
	 * inside the menu callback that asked for it.
	 */
	Handler mStartHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			showLevelSelector();
		}
	};
	
	/**
	 * Any message other than SHOW sets mFeatureView to GONE; SHOW only writes a log line.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what==SHOW)
			{
				Log.w("GamePuzzleActivity", "show");
			}
			else
			{
				GamePuzzleActivity.this.mFeatureView.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Bitmaps decoded from drawables in onCreate. Each one is recycled first if it already holds a
	 * live bitmap.
	 */
	public Bitmap bubble_1 = null;
	public Bitmap bubble_2 = null;
	public Bitmap bubble_3 = null;
	public Bitmap bubble_4 = null;
	public Bitmap bubble_5 = null;
	public Bitmap bubble_6 = null;
	public Bitmap bubble_7 = null; 
	public Bitmap bubble_8 = null;
	public Bitmap background2 = null;

	/**
	 * Every item is added once here, and visibility is sorted out in onPrepareOptionsMenu. The
	 * skip title includes the current skip count and is rebuilt each time the menu opens, because
	 * the count changes between openings.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_NEW_GAME, Menu.NONE, R.string.menu_new_game);
		menu.add(Menu.NONE, MENU_LEVEL_SELECT, Menu.NONE, R.string.menu_level_select);
		menu.add(Menu.NONE, MENU_LEVEL_SKIP, Menu.NONE, "Skip Chance (" + Score.getSkipNumber(getBaseContext())
				+ ")");
		menu.add(Menu.NONE, MENU_COLORBLIND_MODE_ON, Menu.NONE, R.string.menu_colorblind_mode_on);
		menu.add(Menu.NONE, MENU_COLORBLIND_MODE_OFF, Menu.NONE, R.string.menu_colorblind_mode_off);
		menu.add(Menu.NONE, MENU_SOUND_ON, Menu.NONE, R.string.menu_sound_on);
		menu.add(Menu.NONE, MENU_SOUND_OFF, Menu.NONE, R.string.menu_sound_off);
		menu.add(Menu.NONE, MENU_FULLSCREEN_ON, Menu.NONE, R.string.menu_fullscreen_on);
		menu.add(Menu.NONE, MENU_FULLSCREEN_OFF, Menu.NONE, R.string.menu_fullscreen_off);
		menu.add(Menu.NONE, MENU_DONT_RUSH_ME, Menu.NONE, R.string.menu_dont_rush_me);
		menu.add(Menu.NONE, MENU_RUSH_ME, Menu.NONE, R.string.menu_rush_me);
		return true;
	}

	/**
	 * Runs before each menu display. It reads the static flags so that, for example, with sound on
	 * only "sound off" is visible, and with fullscreen off only "fullscreen on" is.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		menu.findItem(MENU_LEVEL_SELECT).setVisible(true);
		menu.findItem(MENU_SOUND_ON).setVisible(!GamePuzzleActivity.getSoundOn());
		menu.findItem(MENU_SOUND_OFF).setVisible(GamePuzzleActivity.getSoundOn());
		menu.findItem(MENU_COLORBLIND_MODE_ON).setVisible(GamePuzzleActivity.getMode() == GAME_NORMAL);
		menu.findItem(MENU_COLORBLIND_MODE_OFF).setVisible(GamePuzzleActivity.getMode() != GAME_NORMAL);
		menu.findItem(MENU_FULLSCREEN_ON).setVisible(!fullscreen);
		menu.findItem(MENU_FULLSCREEN_OFF).setVisible(fullscreen);
		menu.findItem(MENU_DONT_RUSH_ME).setVisible(!GamePuzzleActivity.getDontRushMe());
		menu.findItem(MENU_RUSH_ME).setVisible(GamePuzzleActivity.getDontRushMe());
		menu.findItem(MENU_LEVEL_SKIP).setTitle(
				"Skip Chance (" + Score.getSkipNumber(getBaseContext()) + ")");
		return true;
	}

	/**
	 * Returns false for ids it does not know, so the event is left for other handlers. The
	 * colorblind, sound and rush items only change the static flags; they do nothing else here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;

		switch (item.getItemId())
		{
			case MENU_NEW_GAME :
				FlurryAgent.onEvent("NEW_GAME");
				// The overlay is hidden before newGame so it does not stay over the fresh game.
				hideFeatureView();
				mGameThread.newGame();
				break;

			case MENU_COLORBLIND_MODE_ON :
				GamePuzzleActivity.setMode(GAME_COLORBLIND);
				FlurryAgent.onEvent("COLORBLIND_MODE_ON");
				break;

			case MENU_COLORBLIND_MODE_OFF :
				GamePuzzleActivity.setMode(GAME_NORMAL);
				FlurryAgent.onEvent("COLORBLIND_MODE_OFF");
				break;

			case MENU_SOUND_ON :
				GamePuzzleActivity.setSoundOn(true);
				FlurryAgent.onEvent("SOUND_ON");
				break;

			case MENU_SOUND_OFF :
				GamePuzzleActivity.setSoundOn(false);
				FlurryAgent.onEvent("SOUND_OFF");
				break;

			case MENU_FULLSCREEN_ON :
				fullscreen = true;
				FlurryAgent.onEvent("FULLSCREEN_ON");
				setFullscreen();
				break;

			case MENU_FULLSCREEN_OFF :
				FlurryAgent.onEvent("FULLSCREEN_OFF");
				fullscreen = false;
				setFullscreen();
				break;

			case MENU_DONT_RUSH_ME :
				GamePuzzleActivity.setDontRushMe(true);
				FlurryAgent.onEvent("DONT_RUSH_ME");
				break;

			case MENU_RUSH_ME :
				GamePuzzleActivity.setDontRushMe(false);
				FlurryAgent.onEvent("RUSH_ME");
				break;

			case MENU_LEVEL_SELECT :
				// Goes through mStartHandler instead of calling showLevelSelector directly.
				mStartHandler.sendEmptyMessage(0);
				break;

			// Needs at least one stored skip. With stored maxlevel 12 and current index 12 it
			// opens the DIALOG_SKIP confirmation; any other current index, such as 5, opens
			// DIALOG_SKIP_PASSED. With zero skips only a toast shows.
			case MENU_LEVEL_SKIP :
				int skipnumber = Score.getSkipNumber(getBaseContext());
				if(skipnumber > 0){
					int max_level = getMaxLevel();
					if(mGameThread.getCurrentLevelIndex() == max_level){
						showDialog(DIALOG_SKIP);
					}else{
						showDialog(DIALOG_SKIP_PASSED);
					}
					
				}else{
					Toast.makeText(this, "Sorry no chance yet.\nPlease get more score to earn chance!", Toast.LENGTH_LONG).show();
				}
				break;

			default :
				handled = false;
		}

		return handled;
	}

	/**
	 * Sets one flag and clears the opposite one, so FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN
	 * are never both set. requestLayout makes the game view re-measure for the new window size, so
	 * mGameView must already be assigned when this runs.
	 */
	private void setFullscreen()
	{
		if (fullscreen)
		{
			// go full screen
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		this.mGameView.requestLayout();
	}

	/**
	 * Static synchronized methods lock on the class object, so reads and writes of the shared
	 * flags are serialized.
	 */
	public static synchronized void setMode(int newMode)
	{
		GamePuzzleActivity.gameMode = newMode;
	}

	public static synchronized int getMode()
	{
		return GamePuzzleActivity.gameMode;
	}

	public static synchronized boolean getSoundOn()
	{
		return GamePuzzleActivity.soundOn;
	}

	public static synchronized void setSoundOn(boolean so)
	{
		GamePuzzleActivity.soundOn = so;
	}

	public static synchronized boolean getDontRushMe()
	{
		return GamePuzzleActivity.dontRushMe;
	}

	public static synchronized void setDontRushMe(boolean dont)
	{
		GamePuzzleActivity.dontRushMe = dont;
	}

	private GameView mGameView;
	private GameView.GameThread mGameThread;
	private RelativeLayout mFeatureView;

	/**
	 * A "style" extra equal to SEASON2 selects SEASON2; any other value, or no extras at all,
	 * selects SEASON1. GameStyle.mCurrentStyle is static, so this choice also decides which key
	 * onPause writes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		int style = GameStyle.SEASON1;
		if(bundle!=null)
		style = bundle.getInt("style");
		
		if(style==GameStyle.SEASON2)
			GameStyle.mCurrentStyle = GameStyle.SEASON2;
		else
			GameStyle.mCurrentStyle = GameStyle.SEASON1;

		// tell system to use the special volume keys
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Intent intent = getIntent();
		// Custom path. "startingLevel" uses -2 to mean absent, in which case the saved
		// "levelCustom" value (default 0) is used. For example, no extra and a saved 3 starts at
		// level 3; an extra of 0 starts at 0 even when 3 is saved.
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("levels"))
		{
			SharedPreferences sp = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
			int startingLevel = sp.getInt("levelCustom", 0);
			int startingLevelIntent = intent.getIntExtra("startingLevel", -2);
			startingLevel = startingLevelIntent != -2 ? startingLevelIntent : startingLevel;
			activityCustomStarted = true;
			mGameView = new GameView(this, intent.getExtras().getByteArray("levels"), startingLevel);
			setContentView(mGameView);
			// Here the feature view is a detached layout that is never shown, so hide and show
			// calls still have a non-null target.
			mFeatureView = new RelativeLayout(this);
		}
		else
		{
			activityCustomStarted = false;
			setContentView(R.layout.main);
			mGameView = (GameView) findViewById(R.id.game);
			mFeatureView = (RelativeLayout)findViewById(R.id.featureview);
			// In the normal path the overlay from the layout starts hidden.
			mFeatureView.setVisibility(View.GONE);
		}

		// The thread is fetched only after the view exists. Saved state is restored only when the
		// system recreates the activity with a bundle.
		mGameThread = mGameView.getThread();
		if (savedInstanceState != null)
			mGameThread.restoreState(savedInstanceState);

		mGameView.requestFocus();
		// Called after mGameView is set, because setFullscreen calls requestLayout on it.
		setFullscreen();

		// One options object is reused for all nine decodes, with dithering enabled.
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = true;
		{
			if (bubble_1 != null && !bubble_1.isRecycled())
			{
				bubble_1.recycle();
				bubble_1 = null;
			}
			bubble_1 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_1, opts);
		}

		{
			if (bubble_2 != null && !bubble_2.isRecycled())
			{
				bubble_2.recycle();
				bubble_2 = null;
			}
			bubble_2 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_2, opts);
		}
		{
			if (bubble_3 != null && !bubble_3.isRecycled())
			{
				bubble_3.recycle();
				bubble_3 = null;
			}
			bubble_3 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_3, opts);
		}
		{
			if (bubble_4 != null && !bubble_4.isRecycled())
			{
				bubble_4.recycle();
				bubble_4 = null;
			}
			bubble_4 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_4, opts);
		}
		{
			if (bubble_5 != null && !bubble_5.isRecycled())
			{
				bubble_5.recycle();
				bubble_5 = null;
			}
			bubble_5 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_5, opts);
		}
		{
			if (bubble_6 != null && !bubble_6.isRecycled())
			{
				bubble_6.recycle();
				bubble_6 = null;
			}
			bubble_6 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_6, opts);
		}
		{
			if (bubble_7 != null && !bubble_7.isRecycled())
			{
				bubble_7.recycle();
				bubble_7 = null;
			}
			bubble_7 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_7, opts);
		}
		{
			if (bubble_8 != null && !bubble_8.isRecycled())
			{
				bubble_8.recycle();
				bubble_8 = null;
			}
			bubble_8 = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_8, opts);
		}

		{
			if (background2 != null && !background2.isRecycled())
			{
				background2.recycle();
				background2 = null;
			}

			background2 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_s, opts);
		}
	}

	protected void onStart()
	{
		super.onStart();
		// Starts an analytics session; onStop ends it, so the two are always called in pairs.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Asks Score to refresh the skip count each time the activity returns to the foreground,
		// before the menu shows it.
		Score.updateSkipNumber(getBaseContext()); 
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The game thread is paused first, then the current level index is saved.
		mGameView.getThread().pause(); // pause game when Activity pauses

		Intent intent = getIntent();
		// Custom games save under "levelCustom", which onCreate and onNewIntent read back as their
		// fallback start. Normal games save under "level" for SEASON1 and "level-acarde"
		// otherwise.
		if (intent != null && activityCustomStarted)
		{
			SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("levelCustom", this.mGameThread.getCurrentLevelIndex());
			// commit writes synchronously, so the value is on disk before the activity can be
			// killed after pausing.
			editor.commit();// store settings
		}
		else
		{
			SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			if(GameStyle.mCurrentStyle == GameStyle.SEASON1)
				editor.putInt("level", mGameThread.getCurrentLevelIndex());
			else
				editor.putInt("level-acarde", mGameThread.getCurrentLevelIndex());
				
			editor.commit(); // store settings
		}
		
		// Runs after the level save, on every pause, for both custom and normal games; the method
		// itself returns early for custom ones.
		updateMaxLevel();
	}

	/**
	 * maxlevel only ever rises. With 10 stored and a current index of 7, nothing is written. A
	 * custom-level game never writes it, as its index counts the editor's levels.
	 */
	public void updateMaxLevel()
	{
		if (activityCustomStarted)
			return;
		int currentLevel = mGameThread.getCurrentLevelIndex();

		
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Defaults to 0 when nothing has been stored, so any index above 0 is written on the first
		// pause.
		int maxLevel = sp.getInt("maxlevel", 0);

		if (currentLevel > maxLevel)
		{
			editor.putInt("maxlevel", currentLevel);
			editor.commit();// store settings
		}
	}

	/**
	 * Returns the stored highest level index, or 0 if none has been written yet.
	 */
	public int getMaxLevel()
	{
		SharedPreferences sp = getSharedPreferences(PREFS_NAME,
		Activity.MODE_PRIVATE);
		return sp.getInt("maxlevel", 0);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The view's resources are released, then both references are dropped so nothing reaches
		// the old view or thread afterwards.
		if (mGameView != null)
			mGameView.cleanUp();
		mGameView = null;
		mGameThread = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Pairs with restoreState in onCreate, which reads this bundle back on recreation.
		mGameThread.saveState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Acts only on the editor action, and only when not already playing custom levels; a
		// second editor intent while custom is ignored. The intent's extras must contain "levels".
		if (intent != null && GamePuzzleActivity.EDITORACTION.equals(intent.getAction()) && !activityCustomStarted)
		{
			activityCustomStarted = true;
			SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			int startingLevel = sp.getInt("levelCustom", 0);
			int startingLevelIntent = intent.getIntExtra("startingLevel", -2);
			startingLevel = startingLevelIntent != -2 ? startingLevelIntent : startingLevel;
			// The old view is cleaned up before it is replaced. The new view becomes the whole
			// content and its thread starts a new game at once, with the same -2 fallback rule as
			// onCreate.
			mGameView.cleanUp();
			mGameView = null;
			mGameView = new GameView(this, intent.getExtras().getByteArray("levels"), startingLevel);
			setContentView(mGameView);
			mGameThread = mGameView.getThread();
			mGameThread.newGame();
			mGameView.requestFocus();
			setFullscreen();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * runOnUiThread lets this be called from any thread; view visibility may only change on the UI
	 * thread. AtEveryFiveActivity.call runs before the overlay is set to GONE.
	 */
	public void showFeatureView()
	{
		runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				AtEveryFiveActivity.call(GamePuzzleActivity.this);
				GamePuzzleActivity.this.mFeatureView.setVisibility(View.GONE);
			}
		});
		
	}
	
	/**
	 * Delivers HIDE through mHandler, so the visibility change happens on that handler's thread.
	 */
	public void hideFeatureView()
	{
		mHandler.sendEmptyMessage(HIDE);
	}
	 
	/**
	 * Dialog ids for the skip flow. Id 100, used below, is the level-selection confirmation.
	 */
	static final int DIALOG_SKIP_PASSED = 1;
	static final int DIALOG_SKIP = 2;
	
	/**
	 * Android creates each managed dialog once per id and caches it, so text that changes must be
	 * refreshed in onPrepareDialog, as is done for id 100.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		if(id == DIALOG_SKIP_PASSED){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No need to use chance!\nFinish it like before or choose another level.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
			
			dialog = builder.create();
		}
		else if(id == DIALOG_SKIP){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure to use one chance to skip this level?\nYou would earn less chances at more difficulty levels behind.\nMaybe it's precious then.");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The analytics event reports the count from before the decrement. With 3
					// skips the event says 3, then 2 is stored and the next level starts.
					int skipnumber = Score.getSkipNumber(getBaseContext());
					Map<String, String> pa = new HashMap<String, String>();
					pa.put("level", String.valueOf(mGameThread.getCurrentLevelIndex()));
					pa.put("skipnumber", String.valueOf(skipnumber));
					FlurryAgent.onEvent("LEVEL_SKIP", pa);
					
					skipnumber--;
					Score.setSkipNumber(getBaseContext(), skipnumber);
					
					hideFeatureView();
					GamePuzzleActivity.this.mGameThread.nextGame();
					
				}
			});
			
			builder.setNeutralButton("No", new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
			dialog = builder.create();
		}
		else if (id == 100)
		{	
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// mConfirmLevel is 0-based and is shown plus one, so index 4 reads "Level 5". This
			// text is fixed at creation; onPrepareDialog replaces it on later displays.
			builder.setMessage("You Selected Level " + (mConfirmLevel + 1));
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
					Map<String, String> pa = new HashMap<String, String>();
					pa.put("level", String.valueOf(mConfirmLevel));
					FlurryAgent.onEvent("LEVEL_SELECT", pa);
					
					// The selector and the overlay are both hidden before the chosen level starts,
					// so neither covers the game.
					hideLevelSelector();
					
					hideFeatureView();
					mGameThread.startGame(mConfirmLevel);
				}
			});
	
			builder.setNeutralButton("No", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
			dialog = builder.create();
		}
		else {
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Rewrites the cached dialog's message so it matches the tile tapped most recently.
		if (id == 100)
			((AlertDialog) dialog).setMessage("You Selected Level " + (mConfirmLevel + 1));
	}

	/**
	 * Back while the selector is open only closes it and consumes the key; in every other case the
	 * default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && mShowLevelSelector)
		{
			hideLevelSelector();
		}
		else
			return super.onKeyDown(keyCode, event);

		return true;

	}

	 
	/**
	 * Created lazily on the first showLevelSelector call, always with SEASON1 and 0.
	 */
	LevelManager mLevelManager;
	RelativeLayout mLevelSelector = null;
	/**
	 * True while the selector overlay is visible; onKeyDown reads it to decide what Back does.
	 */
	boolean mShowLevelSelector = false;
	/**
	 * Index of the first level on the current page: offset * 16.
	 */
	int mIndex = 0;

	/**
	 * The overlay is inflated and added over the content only once; later calls reuse it. Its
	 * touch listener returns true so touches stop at the overlay and never reach the game beneath.
	 * Each call resets to page 0.
	 */
	public void showLevelSelector()
	{
		
		if(mLevelSelector == null)
		{
			mLevelSelector = (RelativeLayout) getLayoutInflater().inflate(R.layout.level_selector, null);
			addContentView(mLevelSelector, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		mLevelSelector.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});

		if (mLevelManager == null)
			mLevelManager = new LevelManager(GameStyle.SEASON1, 0);
	

		// The sixteen tiles and both arrow buttons are looked up again on every call, before
		// setoffset uses them.
		l1 = (LevelSelector) mLevelSelector.findViewById(R.id.l1);
		l2 = (LevelSelector) mLevelSelector.findViewById(R.id.l2);
		l3 = (LevelSelector) mLevelSelector.findViewById(R.id.l3);
		l4 = (LevelSelector) mLevelSelector.findViewById(R.id.l4);
		l5 = (LevelSelector) mLevelSelector.findViewById(R.id.l5);
		l6 = (LevelSelector) mLevelSelector.findViewById(R.id.l6);
		l7 = (LevelSelector) mLevelSelector.findViewById(R.id.l7);
		l8 = (LevelSelector) mLevelSelector.findViewById(R.id.l8);
		l9 = (LevelSelector) mLevelSelector.findViewById(R.id.l9);
		l10 = (LevelSelector) mLevelSelector.findViewById(R.id.l10);
		l11 = (LevelSelector) mLevelSelector.findViewById(R.id.l11);
		l12 = (LevelSelector) mLevelSelector.findViewById(R.id.l12);
		l13 = (LevelSelector) mLevelSelector.findViewById(R.id.l13);
		l14 = (LevelSelector) mLevelSelector.findViewById(R.id.l14);
		l15 = (LevelSelector) mLevelSelector.findViewById(R.id.l15);
		l16 = (LevelSelector) mLevelSelector.findViewById(R.id.l16);

		mLeftButton = (Button) mLevelSelector.findViewById(R.id.left_button);
		mRightButton = (Button) mLevelSelector.findViewById(R.id.right_button);

		if (mLevelSelector != null)
			mLevelSelector.setVisibility(View.VISIBLE);
		
		setoffset(0);
		mShowLevelSelector = true;
		
	}

	/**
	 * Only hides the overlay; it stays attached and is reused by the next showLevelSelector.
	 */
	public void hideLevelSelector()
	{
		mShowLevelSelector = false;
		if (mLevelSelector != null)
			mLevelSelector.setVisibility(View.GONE);
	}

	Button mLeftButton = null;
	Button mRightButton = null;
	LevelSelector l1 = null;
	LevelSelector l2 = null;
	LevelSelector l3 = null;
	LevelSelector l4 = null;
	LevelSelector l5 = null;
	LevelSelector l6 = null;
	LevelSelector l7 = null;
	LevelSelector l8 = null;
	LevelSelector l9 = null;
	LevelSelector l10 = null;
	LevelSelector l11 = null;
	LevelSelector l12 = null;
	LevelSelector l13 = null;
	LevelSelector l14 = null;
	LevelSelector l15 = null;
	LevelSelector l16 = null;
	TextView mLevelDes = null;
	/**
	 * Level index chosen in the selector, read by dialog 100 when it is prepared and when Yes is
	 * pressed.
	 */
	int mConfirmLevel = 0;

	/**
	 * offset is a page number. With LEVEL_COUNT 40: offset 0 gives mIndex 0 and the right button
	 * is enabled (16 < 40). Offset 2 gives mIndex 32 and the right button is disabled (48 >= 40),
	 * and tiles 40 to 47 get -1. Each arrow listener captures its own offset, so a click moves one
	 * page from the page that set it.
	 */
	public void setoffset(final int offset)
	{

		mIndex = offset * 16 + 0;

		if (offset == 0)
			mLeftButton.setEnabled(false);
		else
		{
			mLeftButton.setEnabled(true);
			mLeftButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					setoffset(offset - 1);
				}
			});
		}

		if (mIndex + 16 >= LEVEL_COUNT)
			mRightButton.setEnabled(false);
		else
		{
			mRightButton.setEnabled(true);
			mRightButton.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					setoffset(offset + 1);
				}
			});
		}

		SharedPreferences sp = GamePuzzleActivity.this.getBaseContext().getSharedPreferences(
			PREFS_NAME,
			Activity.MODE_PRIVATE);
		// A stored maxlevel of 254 is replaced by 255, both in this local value and in the
		// preferences.
		int startingLevel = sp.getInt("maxlevel", 0);
		if (startingLevel == 254)
		{
			startingLevel = 255;
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("maxlevel", 255);
			editor.commit();// store settings
		}

		// Each tile first loses its listener, so it cannot keep a click handler from the previous
		// page. An index past LEVEL_COUNT gets -1. An index above maxlevel gets -2 and no
		// listener. Otherwise the tile gets the level's data and a listener. For example, with
		// maxlevel 5 on page 0, tiles 0 to 5 can be tapped and tiles 6 to 15 get -2.
		l1.setOnClickListener(null);
		if (mIndex + 0 >= LEVEL_COUNT)
			l1.setLevel(mIndex + 0, -1);
		else
			if (mIndex + 0 > startingLevel)
				l1.setLevel(mIndex + 0, -2);
			else
			{
				l1.setLevel(mIndex + 0, mLevelManager.getLevel(mIndex + 0));
				l1.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// mIndex is read when the click happens, not when the listener is made. It
						// still matches this page, because setoffset sets mIndex before building
						// the listeners and rebuilds them on every page change.
						mConfirmLevel = mIndex + 0;
						showDialog(100);
					}
				});
			}

		l2.setOnClickListener(null);
		if (mIndex + 1 >= LEVEL_COUNT)
			l2.setLevel(mIndex + 1, -1);
		else
			if (mIndex + 1 > startingLevel)
				l2.setLevel(mIndex + 1, -2);
			else
			{
				l2.setLevel(mIndex + 1, mLevelManager.getLevel(mIndex + 1));
				l2.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 1;
						showDialog(100);
					}
				});
			}

		l3.setOnClickListener(null);
		if (mIndex + 2 >= LEVEL_COUNT)
			l3.setLevel(mIndex + 2, -1);
		else
			if (mIndex + 2 > startingLevel)
				l3.setLevel(mIndex + 2, -2);
			else
			{
				l3.setLevel(mIndex + 2, mLevelManager.getLevel(mIndex + 2));
				l3.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 2;
						showDialog(100);
					}
				});
			}

		l4.setOnClickListener(null);
		if (mIndex + 3 >= LEVEL_COUNT)
			l4.setLevel(mIndex + 3, -1);
		else
			if (mIndex + 3 > startingLevel)
				l4.setLevel(mIndex + 3, -2);
			else
			{
				l4.setLevel(mIndex + 3, mLevelManager.getLevel(mIndex + 3));
				l4.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 3;
						showDialog(100);
					}
				});
			}

		l5.setOnClickListener(null);
		if (mIndex + 4 >= LEVEL_COUNT)
			l5.setLevel(mIndex + 4, -1);
		else
			if (mIndex + 4 > startingLevel)
				l5.setLevel(mIndex + 4, -2);
			else
			{
				l5.setLevel(mIndex + 4, mLevelManager.getLevel(mIndex + 4));
				l5.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 4;
						showDialog(100);
					}
				});
			}

		l6.setOnClickListener(null);
		if (mIndex + 5 >= LEVEL_COUNT)
			l6.setLevel(mIndex + 5, -1);
		else
			if (mIndex + 5 > startingLevel)
				l6.setLevel(mIndex + 5, -2);
			else
			{
				l6.setLevel(mIndex + 5, mLevelManager.getLevel(mIndex + 5));
				l6.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 5;
						showDialog(100);
					}
				});
			}

		l7.setOnClickListener(null);
		if (mIndex + 6 >= LEVEL_COUNT)
			l7.setLevel(mIndex + 6, -1);
		else
			if (mIndex + 6 > startingLevel)
				l7.setLevel(mIndex + 6, -2);
			else
			{
				l7.setLevel(mIndex + 6, mLevelManager.getLevel(mIndex + 6));
				l7.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 6;
						showDialog(100);
					}
				});
			}

		l8.setOnClickListener(null);
		if (mIndex + 7 >= LEVEL_COUNT)
			l8.setLevel(mIndex + 7, -1);
		else
			if (mIndex + 7 > startingLevel)
				l8.setLevel(mIndex + 7, -2);
			else
			{
				l8.setLevel(mIndex + 7, mLevelManager.getLevel(mIndex + 7));
				l8.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 7;
						showDialog(100);
					}
				});
			}

		l9.setOnClickListener(null);
		if (mIndex + 8 >= LEVEL_COUNT)
			l9.setLevel(mIndex + 8, -1);
		else
			if (mIndex + 8 > startingLevel)
				l9.setLevel(mIndex + 8, -2);
			else
			{
				l9.setLevel(mIndex + 8, mLevelManager.getLevel(mIndex + 8));
				l9.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 8;
						showDialog(100);
					}
				});
			}

		l10.setOnClickListener(null);
		if (mIndex + 9 >= LEVEL_COUNT)
			l10.setLevel(mIndex + 9, -1);
		else
			if (mIndex + 9 > startingLevel)
				l10.setLevel(mIndex + 9, -2);
			else
			{
				l10.setLevel(mIndex + 9, mLevelManager.getLevel(mIndex + 9));
				l10.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 9;
						showDialog(100);
					}
				});
			}

		l11.setOnClickListener(null);
		if (mIndex + 10 >= LEVEL_COUNT)
			l11.setLevel(mIndex + 10, -1);
		else
			if (mIndex + 10 > startingLevel)
				l11.setLevel(mIndex + 10, -2);
			else
			{
				l11.setLevel(mIndex + 10, mLevelManager.getLevel(mIndex + 10));
				l11.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 10;
						showDialog(100);
					}
				});
			}

		l12.setOnClickListener(null);
		if (mIndex + 11 >= LEVEL_COUNT)
			l12.setLevel(mIndex + 11, -1);
		else
			if (mIndex + 11 > startingLevel)
				l12.setLevel(mIndex + 11, -2);
			else
			{
				l12.setLevel(mIndex + 11, mLevelManager.getLevel(mIndex + 11));
				l12.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 11;
						showDialog(100);
					}
				});
			}

		l13.setOnClickListener(null);
		if (mIndex + 12 >= LEVEL_COUNT)
			l13.setLevel(mIndex + 12, -1);
		else
			if (mIndex + 12 > startingLevel)
				l13.setLevel(mIndex + 12, -2);
			else
			{
				l13.setLevel(mIndex + 12, mLevelManager.getLevel(mIndex + 12));
				l13.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 12;
						showDialog(100);
					}
				});
			}

		l14.setOnClickListener(null);
		if (mIndex + 13 >= LEVEL_COUNT)
			l14.setLevel(mIndex + 13, -1);
		else
			if (mIndex + 13 > startingLevel)
				l14.setLevel(mIndex + 13, -2);
			else
			{
				l14.setLevel(mIndex + 13, mLevelManager.getLevel(mIndex + 13));
				l14.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 13;
						showDialog(100);
					}
				});
			}

		l15.setOnClickListener(null);
		if (mIndex + 14 >= LEVEL_COUNT)
			l15.setLevel(mIndex + 14, -1);
		else
			if (mIndex + 14 > startingLevel)
				l15.setLevel(mIndex + 14, -2);
			else
			{
				l15.setLevel(mIndex + 14, mLevelManager.getLevel(mIndex + 14));
				l15.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 14;
						showDialog(100);
					}
				});
			}

		l16.setOnClickListener(null);
		if (mIndex + 15 >= LEVEL_COUNT)
			l16.setLevel(mIndex + 15, -1);
		else
			if (mIndex + 15 > startingLevel)
				l16.setLevel(mIndex + 15, -2);
			else
			{
				l16.setLevel(mIndex + 15, mLevelManager.getLevel(mIndex + 15));
				l16.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mConfirmLevel = mIndex + 15;
						showDialog(100);
					}
				});
			}

		// Forces every tile to redraw with its new level and state.
		l1.invalidate();
		l2.invalidate();
		l3.invalidate();
		l4.invalidate();
		l5.invalidate();
		l6.invalidate();
		l7.invalidate();
		l8.invalidate();
		l9.invalidate();
		l10.invalidate();
		l11.invalidate();
		l12.invalidate();
		l13.invalidate();
		l14.invalidate();
		l15.invalidate();
		l16.invalidate();

		// Shows the page's range 1-based: mIndex 16 reads "Level: 17 - 32". The upper number is
		// always mIndex + 16, even when the page runs past LEVEL_COUNT.
		mLevelDes = (TextView) this.findViewById(R.id.level);
		mLevelDes.setText("Level: " + (mIndex + 1) + " - " + ((mIndex + 16)));
	}

}
