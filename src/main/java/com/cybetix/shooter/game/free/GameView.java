/*
 * Draws and runs the bubble-shooter game for both puzzle and arcade modes. Each constructor picks
 * one sound manager and a level source; init then loads the eight bubble bitmaps and starts the
 * first level in a GameThread. That inner object holds all game state: a grid of colour bytes
 * indexed by column then row, with -1 for empty, the board's vertical offset, the held and next
 * colours, and the bubbles in flight or falling. While the view is attached, its run method is
 * posted on a Handler, stepping updateGame and redrawing every FRAME_DELAY ms. Touches are mapped
 * from view pixels into field units and passed to doTouch.
 */
package com.cybetix.shooter.game.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cybetix.shooter.game.free.audio.SoundManager;
import com.cybetix.shooter.game.free.auto.AutoScrollLevelManager;
import com.cybetix.shooter.game.free.auto.AutoSoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The playing field of both modes: a board 8 bubbles wide hanging from the ceiling (puzzle) or
 * moving down at the level's speed (arcade), and the launcher below it. Sizes are in game units
 * (a bubble is BUBBLE wide) and scaled to the view.
 */
public class GameView extends View
{
	public static final int BUBBLE = 32, COLUMNS = 8, ROWS = 12;
	/**
	 * FIELD_WIDTH is 272, eight and a half bubbles, because odd rows start half a bubble further
	 * left than even ones; FIELD_HEIGHT is 480, the 12 board rows plus 3 for the launcher.
	 */
	public static final int FIELD_WIDTH = BUBBLE * 17 / 2, FIELD_HEIGHT = BUBBLE * (ROWS + 3);
	/**
	 * The launcher sits at (136, 432), a bubble and a half below the last row's line at 384.
	 */
	public static final int LAUNCHER_X = FIELD_WIDTH / 2, LAUNCHER_Y = BUBBLE * ROWS + BUBBLE * 3 / 2;
	/**
	 * A shot covers SHOT_SPEED units per frame as two half-steps of 4, each checked for a hit.
	 */
	public static final int FRAME_DELAY = 40, SHOT_SPEED = 8, SHOTS_PER_CEILING = 8;
	/**
	 * Counted in frames while a bubble is held: at 40 ms a frame, 150 is 6 s and 250 is 10 s.
	 */
	public static final int HURRY_WARN = 150, HURRY_FIRE = 250;
	public static final int PLAYING = 0, WON = 1, LOST = 2;
	private static final double MIN_ANGLE = 0.1;

	private GameThread mThread;
	private SoundManager mSoundManager = null;
	private AutoSoundManager mAutoSoundManager = null;
	/**
	 * Indexed by colour byte, so board colours must lie in 0..7.
	 */
	private final Bitmap[] mBubbles = new Bitmap[8];
	private Bitmap mBackground;
	private final Paint mPaint = new Paint();
	private final RectF mRect = new RectF();
	private float mScale = 1, mLeft = 0, mTop = 0;

	/**
	 * Puzzle mode from the layout, at the level saved for the current style.
	 */
	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The saved level is read under "level" when the current style is SEASON1, and under
		// "level-acarde" otherwise.
		int level = context.getSharedPreferences(GamePuzzleActivity.PREFS_NAME, Context.MODE_PRIVATE).getInt(
				GameStyle.mCurrentStyle == GameStyle.SEASON1 ? "level" : "level-acarde", 0);
		mSoundManager = new SoundManager(context);
		// init takes an AutoScrollLevelManager, so a LevelManager is passed as one.
		init(new LevelManager(GameStyle.mCurrentStyle, level));
	}

	/**
	 * Puzzle mode on levels sent by an editor.
	 */
	public GameView(Context context, byte[] levels, int startingLevel)
	{
		super(context);
		mSoundManager = new SoundManager(context);
		init(new LevelManager(levels, startingLevel));
	}

	/**
	 * Arcade mode on scrolling levels.
	 */
	public GameView(Context context, AutoScrollLevelManager levels)
	{
		super(context);
		mAutoSoundManager = new AutoSoundManager(context);
		init(levels);
	}

	private void init(AutoScrollLevelManager levels)
	{
		setFocusable(true);
		int[] bubbles = { R.drawable.bubble_1, R.drawable.bubble_2, R.drawable.bubble_3, R.drawable.bubble_4,
				R.drawable.bubble_5, R.drawable.bubble_6, R.drawable.bubble_7, R.drawable.bubble_8 };
		for (int i = 0; i < 8; i++)
			mBubbles[i] = BitmapFactory.decodeResource(getResources(), bubbles[i]);
		mBackground = BitmapFactory.decodeResource(getResources(), R.drawable.bg_s);
		mPaint.setAntiAlias(true);
		mThread = new GameThread(levels);
		// Moves the manager to its own current index and builds that level's board.
		mThread.startGame(levels.getLevelIndex());
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Starts the frame loop; each run then posts the next frame itself.
		mThread.mHandler.postDelayed(mThread, FRAME_DELAY);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		mThread.mHandler.removeCallbacks(mThread);
	}

	public GameThread getThread()
	{
		return mThread;
	}

	/**
	 * Stops the game's loop and releases its sounds.
	 */
	public void cleanUp()
	{
		mThread.mHandler.removeCallbacks(mThread);
		// Exactly one of the two managers is set, by whichever constructor built the view.
		if (mSoundManager != null)
			mSoundManager.cleanUp();
		else
			mAutoSoundManager.cleanUp();
	}

	private void playSound(int sound)
	{
		if (mSoundManager != null)
			mSoundManager.playSound(sound);
		else
			mAutoSoundManager.playSound(sound);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Fits the whole field inside the view, keeping its shape, and centres it. A 544×1200 view
		// gives scale min(2, 2.5) = 2, left 0 and top (1200 − 960) / 2 = 120.
		mScale = Math.min(w / (float) FIELD_WIDTH, h / (float) FIELD_HEIGHT);
		mLeft = (w - FIELD_WIDTH * mScale) / 2;
		mTop = (h - FIELD_HEIGHT * mScale) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mThread.doDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Undoes the translate and scale that doDraw applies, so doTouch gets field units.
		mThread.doTouch(event.getAction(), (event.getX() - mLeft) / mScale, (event.getY() - mTop) / mScale);
		invalidate();
		return true;
	}

	/**
	 * The game: its state, its frame step and its drawing. As a Runnable it is the game's loop,
	 * one frame every FRAME_DELAY ms on the view's thread.
	 */
	public class GameThread implements Runnable
	{
		/**
		 * The no-argument Handler binds to the looper of the thread that builds the view, so
		 * frames run on that thread.
		 */
		final Handler mHandler = new Handler();
		private final AutoScrollLevelManager mLevelManager;
		private final Random mRandom = new Random();
		/**
		 * Each entry is {x, y, fall speed, colour} of a popped or dropped bubble.
		 */
		private final ArrayList<float[]> mFalling = new ArrayList<float[]>();
		byte[][] mGrid;
		int mRows;
		/**
		 * mOffset is the field y of the board's top edge; mSpeed is how far the board moves down
		 * each frame, 0 in puzzle mode.
		 */
		float mOffset, mSpeed;
		int mShots, mCurrent, mNext, mState, mHoldFrames;
		double mAngle = Math.PI / 2;
		/**
		 * mIgnoreTouch is set by a touch down that unpaused or ended a game, and it drops the rest
		 * of that gesture.
		 */
		boolean mFlying, mPaused, mIgnoreTouch;
		int mFlyingColour;
		float mX, mY, mDx, mDy;

		GameThread(AutoScrollLevelManager levels)
		{
			mLevelManager = levels;
		}

		@Override
		public void run()
		{
			updateGame();
			invalidate();
			mHandler.postDelayed(this, FRAME_DELAY);
		}

		public void newGame()
		{
			byte[][] level = mLevelManager.getCurrentLevel();
			mSpeed = mLevelManager.getCurrentSpeed();
			// One empty row beyond the level's rows leaves room for a bubble to stick below its
			// lowest row.
			mRows = level[0].length + 1;
			mGrid = new byte[COLUMNS][mRows];
			for (int x = 0; x < COLUMNS; x++)
			{
				Arrays.fill(mGrid[x], (byte) -1);
				System.arraycopy(level[x], 0, mGrid[x], 0, mRows - 1);
			}
			// An arcade level starts with its bottom edge four rows above the last row's line.
			// With 5 level rows the offset is (12 − 4 − 5) × 32 = 96, and the bottom edge is 96 +
			// 160 = 256. More than 8 rows gives a negative offset, so the top starts above the
			// field.
			mOffset = mSpeed > 0 ? (ROWS - 4 - level[0].length) * BUBBLE : 0;
			mShots = 0;
			mHoldFrames = 0;
			mFlying = false;
			mPaused = false;
			mFalling.clear();
			mState = PLAYING;
			// Colours are drawn from those already on the new grid, so this must follow the copy;
			// an empty board gives 0.
			mCurrent = randomColour();
			mNext = randomColour();
		}

		public void startGame(int level)
		{
			mLevelManager.goToLevel(level);
			newGame();
		}

		public void nextGame()
		{
			mLevelManager.goToNextLevel();
			newGame();
			if (getContext() instanceof GamePuzzleActivity)
				((GamePuzzleActivity) getContext()).updateMaxLevel();
		}

		public int getCurrentLevelIndex()
		{
			return mLevelManager.getLevelIndex();
		}

		public void pause()
		{
			mPaused = true;
		}

		public void saveState(Bundle map)
		{
			mLevelManager.saveState(map);
			// Flattened column by column: cell (x, y) is at x × mRows + y.
			byte[] cells = new byte[COLUMNS * mRows];
			for (int x = 0; x < COLUMNS; x++)
				System.arraycopy(mGrid[x], 0, cells, x * mRows, mRows);
			map.putByteArray("GameView-grid", cells);
			map.putFloat("GameView-offset", mOffset);
			map.putIntArray("GameView-state", new int[] { mCurrent, mNext, mShots, mState });
		}

		public void restoreState(Bundle map)
		{
			mLevelManager.restoreState(map);
			// Resets the in-flight, falling, paused and hold state, and takes the speed from the
			// restored manager; the saved board then replaces the new one.
			newGame();
			byte[] cells = map.getByteArray("GameView-grid");
			mRows = cells.length / COLUMNS;
			mGrid = new byte[COLUMNS][mRows];
			for (int x = 0; x < COLUMNS; x++)
				System.arraycopy(cells, x * mRows, mGrid[x], 0, mRows);
			mOffset = map.getFloat("GameView-offset");
			int[] state = map.getIntArray("GameView-state");
			mCurrent = state[0];
			mNext = state[1];
			mShots = state[2];
			mState = state[3];
		}

		float cellX(int x, int y)
		{
			// Even rows start a full bubble in and odd rows half a bubble in, so row 0's column 7
			// is centred at 32 + 224 = 256 and its right edge meets FIELD_WIDTH.
			return (y % 2 == 0 ? BUBBLE : BUBBLE / 2f) + BUBBLE * x;
		}

		float cellY(int y)
		{
			return mOffset + BUBBLE * y + BUBBLE / 2f;
		}

		/**
		 * Touch down and move aim the launcher toward the finger, never downward; lifting the
		 * finger fires. The touch that ends a pause or a finished game only does that.
		 */
		public void doTouch(int action, float x, float y)
		{
			if (action == MotionEvent.ACTION_DOWN)
			{
				// Remembered for the whole gesture, so the move and up events that follow do
				// nothing.
				mIgnoreTouch = mPaused || mState != PLAYING;
				if (mPaused)
					mPaused = false;
				else if (mState == WON)
					nextGame();
				else if (mState == LOST)
					newGame();
			}
			if (mIgnoreTouch)
				return;
			// The finger's angle from the launcher, with y flipped to point up; below the launcher
			// it is negative.
			double angle = Math.atan2(LAUNCHER_Y - y, x - LAUNCHER_X);
			// Down-left becomes π and is then clamped to π − 0.1, while down-right clamps to 0.1.
			// A touch at (0, 482) gives atan2(−50, −136) ≈ −2.79, hence π − 0.1.
			if (angle < -Math.PI / 2)
				angle = Math.PI;
			mAngle = Math.max(MIN_ANGLE, Math.min(Math.PI - MIN_ANGLE, angle));
			if (action == MotionEvent.ACTION_UP)
				fire();
		}

		private void fire()
		{
			if (mFlying || mState != PLAYING || mPaused)
				return;
			mFlying = true;
			mFlyingColour = mCurrent;
			mX = LAUNCHER_X;
			mY = LAUNCHER_Y;
			// Half-step velocity, applied twice per frame by updateGame.
			mDx = (float) (Math.cos(mAngle) * SHOT_SPEED / 2);
			mDy = (float) (-Math.sin(mAngle) * SHOT_SPEED / 2);
			mCurrent = mNext;
			mNext = randomColour();
			mHoldFrames = 0;
			playSound(GamePuzzleActivity.SOUND_LAUNCH);
		}

		/**
		 * One frame: the flying bubble, the falling ones, the board's descent and the hurry.
		 */
		public void updateGame()
		{
			// Runs backwards so that removing an entry does not skip the next one; falling bubbles
			// keep moving while paused or after a game ends.
			for (int i = mFalling.size() - 1; i >= 0; i--)
			{
				float[] b = mFalling.get(i);
				// Each frame speeds the fall by one unit and moves the bubble by that speed, until
				// it is a whole bubble below the field.
				b[2] += 1;
				b[1] += b[2];
				if (b[1] > FIELD_HEIGHT + BUBBLE)
					mFalling.remove(i);
			}
			if (mPaused || mState != PLAYING)
				return;
			if (mSpeed > 0)
			{
				// Arcade boards move down every frame, and the game is lost once any bubble passes
				// the last row's line.
				mOffset += mSpeed;
				if (belowLastRow())
					finish(LOST);
			}
			// Two half-steps per frame, stopping early if the first one sticks.
			if (mFlying)
				for (int step = 0; step < 2 && mFlying; step++)
					moveBubble();
			else if (!GamePuzzleActivity.getDontRushMe())
			{
				mHoldFrames++;
				if (mHoldFrames == HURRY_WARN)
					playSound(GamePuzzleActivity.SOUND_HURRY);
				else if (mHoldFrames >= HURRY_FIRE)
					fire();
			}
		}

		private void moveBubble()
		{
			mX += mDx;
			mY += mDy;
			if (mX < BUBBLE / 2f || mX > FIELD_WIDTH - BUBBLE / 2f)
			{
				// Mirrors the overshoot about the wall's limit. On the left, mX = 14 becomes 32 −
				// 14 = 18; on the right the limit is 256.
				mX = mX < BUBBLE / 2f ? BUBBLE - mX : 2 * FIELD_WIDTH - BUBBLE - mX;
				mDx = -mDx;
				playSound(GamePuzzleActivity.SOUND_REBOUND);
			}
			// A hit happens when the bubble's top reaches the board's top edge, or when its centre
			// comes within 25.6 units of an occupied cell's centre.
			boolean hit = mY - BUBBLE / 2f <= mOffset;
			for (int x = 0; x < COLUMNS && !hit; x++)
				for (int y = 0; y < mRows && !hit; y++)
					hit = mGrid[x][y] != -1 && distance(x, y) < BUBBLE * 0.8f;
			if (hit)
				stick();
		}

		private float distance(int x, int y)
		{
			return (float) Math.hypot(cellX(x, y) - mX, cellY(y) - mY);
		}

		private void stick()
		{
			mFlying = false;
			int bestX = -1, bestY = -1;
			// The board row under the bubble's centre; only it and its neighbouring rows are
			// searched.
			int row = (int) Math.floor((mY - mOffset) / BUBBLE);
			for (int y = Math.max(0, row - 1); y <= row + 1 && y < mRows; y++)
				for (int x = 0; x < COLUMNS; x++)
					if (mGrid[x][y] == -1 && (y == 0 || neighbours(x, y, -2).size() > 0)
							&& (bestX == -1 || distance(x, y) < distance(bestX, bestY)))
					{
						bestX = x;
						bestY = y;
					}
			if (bestX == -1)
			{
				finish(LOST);
				return;
			}
			mGrid[bestX][bestY] = (byte) mFlyingColour;
			playSound(GamePuzzleActivity.SOUND_STICK);

			// The group starts with the new bubble, so a pop needs two more of its colour joined
			// to it; each popped cell scores 10.
			ArrayList<int[]> group = connected(bestX, bestY, true);
			if (group.size() >= 3)
			{
				remove(group, 10);
				playSound(GamePuzzleActivity.SOUND_DESTROY);
			}
			ArrayList<int[]> attached = new ArrayList<int[]>();
			// Every bubble reached from an occupied top-row cell, through any colour, stays; the
			// rest drop for 20 points each.
			for (int x = 0; x < COLUMNS; x++)
				if (mGrid[x][0] != -1 && !contains(attached, x, 0))
					attached.addAll(connected(x, 0, false));
			ArrayList<int[]> loose = new ArrayList<int[]>();
			for (int x = 0; x < COLUMNS; x++)
				for (int y = 0; y < mRows; y++)
					if (mGrid[x][y] != -1 && !contains(attached, x, y))
						loose.add(new int[] { x, y });
			remove(loose, 20);

			mShots++;
			// Only puzzle mode lowers the ceiling, by one row after every eighth shot.
			if (mSpeed == 0 && mShots % SHOTS_PER_CEILING == 0)
			{
				mOffset += BUBBLE;
				playSound(GamePuzzleActivity.SOUND_NEWROOT);
			}
			ArrayList<Integer> left = colours();
			if (belowLastRow())
				finish(LOST);
			else if (left.isEmpty())
				finish(WON);
			else
			{
				// Held colours no longer on the board are replaced by ones that are.
				if (!left.contains(mCurrent))
					mCurrent = randomColour();
				if (!left.contains(mNext))
					mNext = randomColour();
			}
		}

		/**
		 * The occupied neighbours of a cell: of the given colour, or of any colour with -1; -2
		 * asks for them all, empty cells left out.
		 */
		private ArrayList<int[]> neighbours(int x, int y, int colour)
		{
			// Even rows sit half a bubble right of odd rows, so an even row touches columns x and
			// x + 1 in the rows above and below, and an odd row touches x − 1 and x.
			int shift = y % 2 == 0 ? 1 : -1;
			int[][] around = { { x - 1, y }, { x + 1, y }, { x, y - 1 }, { x + shift, y - 1 }, { x, y + 1 }, { x + shift, y + 1 } };
			ArrayList<int[]> result = new ArrayList<int[]>();
			for (int[] c : around)
				if (c[0] >= 0 && c[0] < COLUMNS && c[1] >= 0 && c[1] < mRows && mGrid[c[0]][c[1]] != -1
						&& (colour < 0 || mGrid[c[0]][c[1]] == colour))
					result.add(c);
			return result;
		}

		private ArrayList<int[]> connected(int x, int y, boolean sameColour)
		{
			ArrayList<int[]> found = new ArrayList<int[]>();
			found.add(new int[] { x, y });
			// found is both the result and the queue: the loop reaches cells added during it, and
			// contains keeps each cell only once.
			for (int i = 0; i < found.size(); i++)
				for (int[] c : neighbours(found.get(i)[0], found.get(i)[1], sameColour ? mGrid[x][y] : -1))
					if (!contains(found, c[0], c[1]))
						found.add(c);
			return found;
		}

		private boolean contains(ArrayList<int[]> cells, int x, int y)
		{
			for (int[] c : cells)
				if (c[0] == x && c[1] == y)
					return true;
			return false;
		}

		private void remove(ArrayList<int[]> cells, int points)
		{
			for (int[] c : cells)
			{
				// The cell's colour is recorded before the cell is cleared.
				mFalling.add(new float[] { cellX(c[0], c[1]), cellY(c[1]), 0, mGrid[c[0]][c[1]] });
				mGrid[c[0]][c[1]] = -1;
				Score.addScore(getContext(), points);
			}
		}

		private boolean belowLastRow()
		{
			for (int x = 0; x < COLUMNS; x++)
				for (int y = 0; y < mRows; y++)
					if (mGrid[x][y] != -1 && mOffset + BUBBLE * (y + 1) > BUBBLE * ROWS + 0.5f)
						return true;
			return false;
		}

		private ArrayList<Integer> colours()
		{
			ArrayList<Integer> result = new ArrayList<Integer>();
			for (int x = 0; x < COLUMNS; x++)
				for (int y = 0; y < mRows; y++)
					if (mGrid[x][y] != -1 && !result.contains((int) mGrid[x][y]))
						result.add((int) mGrid[x][y]);
			return result;
		}

		private int randomColour()
		{
			ArrayList<Integer> present = colours();
			// Returns 0 when the board is empty, as it is after a win.
			return present.isEmpty() ? 0 : present.get(mRandom.nextInt(present.size()));
		}

		/**
		 * The end of a game: its sound, the score stored and the game counted for the ad.
		 */
		private void finish(int state)
		{
			mState = state;
			mFlying = false;
			playSound(state == WON ? GamePuzzleActivity.SOUND_WON : GamePuzzleActivity.SOUND_LOST);
			// Submits the score, then has puzzle mode show its feature view or, in any other
			// context, calls AtEveryFiveActivity.
			Score.submit(getContext());
			if (getContext() instanceof GamePuzzleActivity)
				((GamePuzzleActivity) getContext()).showFeatureView();
			else
				AtEveryFiveActivity.call();
		}

		public void doDraw(Canvas canvas)
		{
			mRect.set(0, 0, getWidth(), getHeight());
			// The background fills the whole view; everything after it is drawn in field units,
			// clipped to the field.
			canvas.drawBitmap(mBackground, null, mRect, mPaint);
			canvas.save();
			canvas.translate(mLeft, mTop);
			canvas.scale(mScale, mScale);
			canvas.clipRect(0, 0, FIELD_WIDTH, FIELD_HEIGHT);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(2);
			canvas.drawLine(0, BUBBLE * ROWS, FIELD_WIDTH, BUBBLE * ROWS, mPaint);
			// In puzzle mode, the white block above the board's top is the lowered ceiling.
			if (mSpeed == 0)
				canvas.drawRect(0, 0, FIELD_WIDTH, mOffset, mPaint);
			for (int x = 0; x < COLUMNS; x++)
				for (int y = 0; y < mRows; y++)
					if (mGrid[x][y] != -1)
						drawBubble(canvas, mGrid[x][y], cellX(x, y), cellY(y));
			for (float[] b : mFalling)
				drawBubble(canvas, (int) b[3], b[0], b[1]);
			if (mFlying)
				drawBubble(canvas, mFlyingColour, mX, mY);
			mPaint.setColor(Color.WHITE);
			// The aim line is two bubbles long; the next colour is drawn three bubbles right of
			// the launcher.
			canvas.drawLine(LAUNCHER_X, LAUNCHER_Y, LAUNCHER_X + (float) Math.cos(mAngle) * BUBBLE * 2,
					LAUNCHER_Y - (float) Math.sin(mAngle) * BUBBLE * 2, mPaint);
			drawBubble(canvas, mCurrent, LAUNCHER_X, LAUNCHER_Y);
			drawBubble(canvas, mNext, LAUNCHER_X + BUBBLE * 3, LAUNCHER_Y + BUBBLE / 2f);
			mPaint.setTextSize(BUBBLE / 2f);
			mPaint.setColor(Color.WHITE);
			canvas.drawText("Level " + (getCurrentLevelIndex() + 1) + "   Score " + Score.getScore(getContext()), 4,
					FIELD_HEIGHT - 6, mPaint);
			// Only one message shows, chosen in the order pause, win, loss, hurry.
			String message = mPaused ? "Paused: touch to go on" : mState == WON ? "Level cleared! Touch for the next"
					: mState == LOST ? "Lost! Touch to try again" : mHoldFrames >= HURRY_WARN ? "Hurry!" : null;
			if (message != null)
				canvas.drawText(message, (FIELD_WIDTH - mPaint.measureText(message)) / 2, BUBBLE * (ROWS - 1), mPaint);
			canvas.restore();
		}

		private void drawBubble(Canvas canvas, int colour, float x, float y)
		{
			mRect.set(x - BUBBLE / 2f, y - BUBBLE / 2f, x + BUBBLE / 2f, y + BUBBLE / 2f);
			canvas.drawBitmap(mBubbles[colour], null, mRect, mPaint);
			// Colour-blind mode numbers each bubble, starting from 1.
			if (GamePuzzleActivity.getMode() == GamePuzzleActivity.GAME_COLORBLIND)
			{
				mPaint.setColor(Color.BLACK);
				mPaint.setTextSize(BUBBLE / 2f);
				String number = String.valueOf(colour + 1);
				canvas.drawText(number, x - mPaint.measureText(number) / 2, y + BUBBLE / 6f, mPaint);
			}
		}
	}
}
