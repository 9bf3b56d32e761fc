/*
 * Draws a preview of one puzzle level as an Android view. It paints a stretched background, then
 * either a grid of bubble bitmaps from a byte grid or a centred message, and always the one-based
 * level number near the bottom. Callers choose the mode through one of the two setLevel overloads.
 * onSizeChanged derives every layout size from the width and must run before onDraw paints
 * anything. All bitmaps are read from the hosting activity.
 */
package com.cybetix.shooter.game.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LevelSelector extends View
{
	private final Paint 	mPaint = new Paint();
	
	/**
	 * Indexed as [x][y] over 8 columns and 12 rows; -1 marks an empty cell and 0 to 7 select one
	 * of the eight bubble bitmaps.
	 */
	byte[][] mData = null;
	/**
	 * A positive flag draws mData, -1 shows "Coming Soon!", -2 shows "Locked", and 0 draws only
	 * the background and number; level is zero-based.
	 */
	int flag = 0,level = 0;
	public Bitmap tBmp = null;
	
	GamePuzzleActivity mContext;

	float mLeft = 0,mTop = 0;
	float mBubbleSize = 0,mFontSize = 0;	
	int mWidth = 0,mHeight = 0;
	
	boolean mReady = false;
	
	public LevelSelector(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// The cast throws ClassCastException when the view is inflated under any context that is
		// not a GamePuzzleActivity, since onDraw needs its bitmaps.
		mContext = (GamePuzzleActivity) context;
	}
	
	public LevelSelector(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);		
		
		mContext = (GamePuzzleActivity) context;
	}

	public void setLevel(int iLevel,int iFlag)
	{
		// Drops any grid, so this overload serves the message modes such as -1 and -2.
		mData = null;
		flag = iFlag;
		level = iLevel;
	}
	public void setLevel(int iLevel,byte[][] data)
	{
		// Flag 1 turns on grid drawing, so data must cover at least 8 by 12 cells.
		flag = 1;
		mData = data;
		level = iLevel;
	}
	@Override    
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {    
	    super.onSizeChanged(w, h, oldw, oldh);
	    mWidth = w; mHeight = h;

		// Sizes scale with width only: for width 320 the scale is 2 and the font 40, while bubble
		// size and both margins are 320/9 = 35 by integer division before widening to float.
		float widthScale = mWidth	  / 160.0f;
		mFontSize 	= 20 * widthScale;
		mBubbleSize = mWidth / 9;
		mLeft = mWidth / 9;
		mTop = mWidth / 9;
	    mReady = true;	      
	}
	
	private Rect src_rect = new Rect();
	private RectF dst_rect = new RectF();
	
	@Override
	protected void onDraw(Canvas canvas)
	{         	
		super.onDraw(canvas);
		
		// Positions all depend on the size, so nothing is drawn until onSizeChanged has run.
		if (!mReady) return;													

		src_rect.set(0, 0, mContext.background2.getWidth(),  mContext.background2.getHeight());
		dst_rect.set(0, 0,  mWidth, mHeight);	    
		canvas.drawBitmap(mContext.background2, src_rect, dst_rect, mPaint);			
	
		if (flag > 0)
		{
			for (int y=0; y<12;y++)
	        {
	    		for (int x=0; x<8;x++)
	    		{	
	    			if (mData[x][y] == -1) continue;
	    			
	    			int x0,y0;
	    			// odd rows are shifted left by half a bubble
	    			if (y%2 == 0)
	    			{
	    				x0 =(int) (mLeft + mBubbleSize*x);
	    				y0 = (int) (mTop  + mBubbleSize*y);
	    			}
	    			else 
	    			{
	    				// With bubble size 35 and left 35, an odd row's first bubble starts at
	    				// 17.5, truncated to 17, against 35 on even rows.
	    				x0 = (int) (mLeft + (-mBubbleSize/2) + mBubbleSize * x);
	    				y0 = (int) (mTop  + mBubbleSize * y);
	    			}	    			
	    			
	    			int bubbleIndex = mData[x][y];
	    	
               		// Every bubble is scaled from bubble_1's dimensions, so the other seven
               		// bitmaps draw correctly only if they share that size.
               		src_rect.set(0, 0, mContext.bubble_1.getWidth(),  mContext.bubble_1.getHeight());
               		dst_rect.set(x0, y0, x0 + mBubbleSize, y0 + mBubbleSize);	    
               		
               		// A value outside 0 to 7 falls through every branch and leaves that cell
               		// blank.
               		if (bubbleIndex == 0)
               			canvas.drawBitmap(mContext.bubble_1, src_rect, dst_rect, mPaint);			               		
               		else if (bubbleIndex == 1)
               			canvas.drawBitmap(mContext.bubble_2, src_rect, dst_rect, mPaint);			               			               		
               		else if (bubbleIndex == 2)
               			canvas.drawBitmap(mContext.bubble_3, src_rect, dst_rect, mPaint);			               			               		
               		else if (bubbleIndex == 3)
               			canvas.drawBitmap(mContext.bubble_4, src_rect, dst_rect, mPaint);			               			               		
               		else if (bubbleIndex == 4)
               			canvas.drawBitmap(mContext.bubble_5, src_rect, dst_rect, mPaint);			               			               		
               		else if (bubbleIndex == 5)
               			canvas.drawBitmap(mContext.bubble_6, src_rect, dst_rect, mPaint);			               			               		
               		else if (bubbleIndex == 6)
               			canvas.drawBitmap(mContext.bubble_7, src_rect, dst_rect, mPaint);			               			               		
               		else if (bubbleIndex == 7)
               			canvas.drawBitmap(mContext.bubble_8, src_rect, dst_rect, mPaint);			               			               					
	    		}
	        }			
		}	
		else if (flag == -1)
		{
			Paint fontPaint = new Paint();        	        
	    	fontPaint.setColor(android.graphics.Color.WHITE);
	    	fontPaint.setTextSize(mFontSize);
	    	fontPaint.setAntiAlias(true);	
			
	    	float len = fontPaint.measureText("Coming Soon!");
	    	canvas.drawText("Coming Soon!", mWidth/2 - len/2, mHeight/2, fontPaint);							
		}	
		else if (flag == -2)
		{
			Paint fontPaint = new Paint();        	        
	    	fontPaint.setColor(android.graphics.Color.WHITE);
	    	fontPaint.setTextSize(mFontSize);
	    	fontPaint.setAntiAlias(true);	
			
	    	float len = fontPaint.measureText("Locked"); 	    	
	    	canvas.drawText("Locked", mWidth/2 - len/2, mHeight/2, fontPaint);							
		}				
		// Runs for every flag, placing the number one font height above the bottom edge; level 0
		// shows "1".
		Paint fontPaint = new Paint();        	        
    	fontPaint.setColor(android.graphics.Color.WHITE);
    	fontPaint.setTextSize(mFontSize);
    	fontPaint.setAntiAlias(true);	
		
    	float len = fontPaint.measureText(String.valueOf(level+1)); 	    	
    	canvas.drawText(String.valueOf(level+1), mWidth/2 - len/2, mHeight - mFontSize, fontPaint);			
	}
	
}
