package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.doodlemobile.gamecenter.net.Client;
import com.doodlemobile.gamecenter.utils.InternalStorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the game-center SDK's image loader: fetches the promoted game's image, keeps its
 * bytes in the app's files and decodes them into pic; the kept copy is decoded when no new
 * download is needed.
 */
public class DownloadFeatureScreenImage {
	private static final String FILE = "featurescreen_image";

	public Bitmap pic = null;
	private Context mContext;
	private String mUrl = null;

	public DownloadFeatureScreenImage(Context context) {
		mContext = context;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void SetURL(String url) {
		mUrl = url;
	}

	public boolean isNetworkAvailable(Context context) {
		return Client.isNetworkAvailable(context);
	}

	public boolean DownloadingOrJustDecoding() {
		byte[] bytes = FeatureScreenPrefercence.isNeedDownloadPic() ? null : InternalStorageUtils.getFile(FILE, mContext);
		try {
			if (bytes == null) {
				InputStream in = new URL(mUrl).openStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				in.close();
				bytes = out.toByteArray();
				InternalStorageUtils.saveFile(FILE, bytes, mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		pic = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return pic != null;
	}
}
