/*
 * Reads, writes and deletes whole files in the app's private internal storage through the given
 * Context, keeping no state between calls.
 */
package com.doodlemobile.gamecenter.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class InternalStorageUtils {
	public static byte[] getFile(String path, Context ctx) {
		byte[] result = null;
		try {
			FileInputStream fis = ctx.openFileInput(path);
			// The buffer is sized by available() and filled by a single read call.
			byte[] bytes = new byte[fis.available()];
			fis.read(bytes);
			fis.close();
			// An empty file, or any exception such as a missing file, yields null.
			result = bytes.length == 0 ? null : bytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void saveFile(String path, byte[] bytes, Context ctx) throws Exception {
		Log.w("devuser", "in");
		// MODE_PRIVATE replaces any existing file, and open or write failures reach the caller.
		FileOutputStream fos = ctx.openFileOutput(path, Context.MODE_PRIVATE);
		try {
			fos.write(bytes);
			fos.flush();
		} finally {
			fos.close();
		}
	}
	
	public static void deleteFile(String path, Context ctx) {
		try {
			ctx.deleteFile(path);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
}
