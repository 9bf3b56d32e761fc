package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.doodlemobile.gamecenter.ResourceFileManager;

/**
 * Stand-in for the game-center SDK's promoted-game overlay: the game's image, which opens its
 * market page, and a close button, which sends the dismiss message to the handler.
 */
public class FeatureScreenLayout extends FrameLayout {
	private FeatureScreen.onCancelListener mOnCancelListener = null;
	private FeatureScreenGame mGame = null;

	public FeatureScreenLayout(Context context, AttributeSet attrs, final Handler dismissHandler, DisplayMetrics metrics) {
		super(context, attrs);
		setBackgroundColor(0x99000000);
		ImageView image = new ImageView(context);
		image.setId(ResourceFileManager.getResourceId(context.getPackageName(), "id", "featurescreen_image"));
		int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 4 / 5;
		addView(image, new LayoutParams(side, side, Gravity.CENTER));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);
				if (mOnCancelListener != null)
					mOnCancelListener.onCancel();
				try {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mGame.mMarketUri)));
				} catch (Exception e) {
					Toast.makeText(getContext(), "Market Not Work", Toast.LENGTH_LONG).show();
				}
			}
		});
		Button close = new Button(context);
		close.setText("Close");
		addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissHandler.sendEmptyMessage(0);
			}
		});
	}

	public void setOnCancelListemer(FeatureScreen.onCancelListener listener) {
		mOnCancelListener = listener;
	}

	public void setFeatureGame(FeatureScreenGame game) {
		mGame = game;
	}
}
