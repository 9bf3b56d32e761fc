/*
 * Keeps the player's score and skip progress in the private "score_settings" preferences, and
 * mirrors each value in a static field. The score is read from storage once and then cached.
 * addScore changes only that cache, and submit or setScore writes it back. updateSkipNumber
 * measures the score against a running skip threshold, whose step size comes from getMaxScore, and
 * advances the three skip counters together. It should therefore run after the score has been
 * submitted or set.
 */
package com.cybetix.shooter.game.free;

import android.content.Context;
import android.content.SharedPreferences;

public class Score {
	
	/**
	 * -1 marks the score as not yet loaded; getScore replaces it with the stored value on first
	 * use.
	 */
	private static Integer Score = -1;
	private static Integer SkipNumber = 0;
	private static Integer SkipScore = 0;
	private static Integer AlreadySkipNumber = 0;
	private final static String settingFile = "score_settings";
	
	public static int getMaxScore(int skip)
	{
		// Tiers 0 to 5 map to fixed thresholds; any other value, negative ones included, gives
		// 1000000.
		return (skip==0)?5000:(skip==1)?10000:(skip==2)?50000:(skip ==3)?200000:(skip==4)?300000:(skip==5)?500000:1000000;
	}
	
	public static void updateSkipNumber(Context context)
	{
		int skipScore = getSkipScore(context);
		int score = getScore(context);
		int skipNumber = getSkipNumber(context);
		int alreadySkipNumber = getAlreadySkipNumber(context);
		
		// Each pass uses up one tier. With score 16000, skip score 0 and tier 0, the first pass
		// sets the skip score to 5000 (tier 1) and the second to 15000 (tier 2). The remaining
		// 1000 is not above 50000, so the loop stops with both counters raised by 2.
		while (score - skipScore>getMaxScore(alreadySkipNumber))
		{
			skipScore = skipScore + getMaxScore(alreadySkipNumber);
			skipNumber ++;
			alreadySkipNumber++;
			setAlreadySkipNumber(context, alreadySkipNumber);
			setSkipScore(context, skipScore);
			setSkipNumber(context,skipNumber);
			// Reloading after saving keeps the locals equal to what was committed; the score comes
			// from the cache, so it stays fixed inside the loop.
			skipScore = getSkipScore(context);
			score = getScore(context);
			skipNumber = getSkipNumber(context);
			alreadySkipNumber = getAlreadySkipNumber(context);
		}
	}
	
	public static int getAlreadySkipNumber(Context context) {
		SharedPreferences customSharedPreference = context.getSharedPreferences(
				settingFile, Context.MODE_PRIVATE);
		AlreadySkipNumber = customSharedPreference.getInt("alreadyskipnumber", 0);
		return AlreadySkipNumber;
	}
	
	public static void setAlreadySkipNumber(Context context, int skip) {
		SharedPreferences customSharedPreference = context.getSharedPreferences(
				settingFile, Context.MODE_PRIVATE);
		AlreadySkipNumber = skip;
		customSharedPreference.edit().putInt("alreadyskipnumber", AlreadySkipNumber).commit();
	}
	
	public static int getSkipNumber(Context context) {
		SharedPreferences customSharedPreference = context.getSharedPreferences(
				settingFile, Context.MODE_PRIVATE);
		SkipNumber = customSharedPreference.getInt("skipnumber", 0);
		return SkipNumber;
	}
	
	public static void setSkipNumber(Context context, int skip) {
		SharedPreferences customSharedPreference = context.getSharedPreferences(
				settingFile, Context.MODE_PRIVATE);
		SkipNumber = skip;
		customSharedPreference.edit().putInt("skipnumber", SkipNumber).commit();
	}
	
	public static int getSkipScore(Context context) {
		SharedPreferences customSharedPreference = context.getSharedPreferences(
				settingFile, Context.MODE_PRIVATE);
		SkipScore = customSharedPreference.getInt("skipscore", 0);
		return SkipScore;
	}
	
	public static void setSkipScore(Context context, int skip) {
		SharedPreferences customSharedPreference = context.getSharedPreferences(
				settingFile, Context.MODE_PRIVATE);
		SkipScore = skip;
		customSharedPreference.edit().putInt("skipscore", SkipScore).commit();
	}

	
	public static int getScore(Context context) {
		if (Score == -1) {
			SharedPreferences customSharedPreference = context.getSharedPreferences(
					settingFile, Context.MODE_PRIVATE);
			Score = customSharedPreference.getInt("score", 0);
		}
		return Score;
	}
	

	public static void setScore(Context context, int score) {
		SharedPreferences customSharedPreference = context.getSharedPreferences(
				settingFile, Context.MODE_PRIVATE);
		Score = score;
		customSharedPreference.edit().putInt("score", Score).commit();
	}

	/**
	 * Writes the cached score, including any addScore changes not yet stored.
	 */
	public static void submit(Context context) {
		SharedPreferences customSharedPreference = context.getSharedPreferences(
				settingFile, Context.MODE_PRIVATE);
		customSharedPreference.edit().putInt("score", Score).commit();
	}

	/**
	 * Changes memory only; nothing is stored until submit or setScore runs.
	 */
	public static void addScore(Context context,int add)
	{
		Score =Score+ add;
	}
	

}
