/*
 * Keeps the last received feature game in a private app file, plus a process-wide flag telling
 * whether its picture still has to be fetched. setFeatureScreenGame compares new info with the
 * stored one by image and market URI and rewrites the file only when they differ.
 * getFeatureScreenGame reads the stored object back.
 */
package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FeatureScreenPrefercence {
	public static final String settingFile = "gamecenter_Featurescreen_settings";

	/**
	 * Static, so it starts as false in each process; it becomes true only after new info has been
	 * written.
	 */
	private static boolean NeedToDownloadPic = false;
	
	public static boolean isNeedDownloadPic(){
		return NeedToDownloadPic;
	}
	
	public static void setNeedDownloadPic(boolean need){
		NeedToDownloadPic = need;
	}
	
	public static void setFeatureScreenGame(Context context, FeatureScreenGame fsg) {
		//Load Old Info
		ObjectInputStream objectIn = null;
		FileInputStream fis = null;
		FeatureScreenGame fsg_old = null;
		try {
			fis = context.openFileInput(settingFile);
			objectIn = new ObjectInputStream(fis);
			fsg_old = (FeatureScreenGame) objectIn.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// objectIn is null when the file could not be opened or read as objects; a missing
			// file leaves fis null too, and the catch absorbs that exception.
			try {
				if (objectIn != null) objectIn.close();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//Compare with the new message
		ObjectOutputStream os = null;
		FileOutputStream fos = null;
		// Same picture and market URI as stored: nothing is written and the existing picture
		// counts as current.
		if (fsg_old!=null && fsg != null && fsg_old.imageuri != null && fsg_old.imageuri.equals(fsg.imageuri) 
				&& fsg_old.mMarketUri != null && fsg_old.mMarketUri.equals(fsg.mMarketUri)) 
		{
			//Nothing to process besides a NeedDownLoadPic Flage
			NeedToDownloadPic = false;
		}
		else{
			// Incomplete info, e.g. an empty image URI, is not stored and leaves the old file in
			// place.
			if (fsg == null || fsg.imageuri == null  || fsg.mMarketUri == null 
					|| fsg.imageuri.length() == 0|| fsg.mMarketUri.length() == 0) 
			{
				NeedToDownloadPic = false;
			}
			else {
				try {
					fos = context.openFileOutput(settingFile, Context.MODE_PRIVATE);
					os = new ObjectOutputStream(fos);
					os.writeObject(fsg);
					os.flush();
					// Set only after the write has flushed, so a failed write leaves the flag
					// false.
					NeedToDownloadPic = true;
				} catch (Exception e) {
					NeedToDownloadPic = false;
					e.printStackTrace();
				} finally {
					try {
						if (os != null) os.close();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	/**
	 * Returns whatever object the file holds; a missing file, unreadable data or an object of
	 * another type gives null after the stack trace is printed.
	 */
	public static FeatureScreenGame getFeatureScreenGame(Context context) {
		ObjectInputStream objectIn = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(settingFile);
			objectIn = new ObjectInputStream(fis);
			return (FeatureScreenGame) objectIn.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (objectIn != null) objectIn.close();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}
}
