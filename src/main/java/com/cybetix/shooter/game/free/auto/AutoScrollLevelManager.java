package com.cybetix.shooter.game.free.auto;

import android.os.Bundle;

import java.util.Vector;

/**
 * Holds every scrolling level parsed from one text, one level per line.
 */
public class AutoScrollLevelManager {

	private Vector<AutoScrollLevel> levelList = null;
	private int currentLevel;
	
	public AutoScrollLevelManager(byte rawLevelData[],int startlevel) {
		String onelevel = new String(rawLevelData);
		// startlevel is not range-checked. Out of range, getCurrentLevel returns null and height
		// and speed use their defaults.
		currentLevel = startlevel;
		levelList = new Vector<AutoScrollLevel>();
		String s[] = onelevel.split("\n");
		// Trimming drops spaces and '\r' at line ends, so cell positions stay aligned.
		for (int k=0;k<s.length;k++)
		levelList.add(new AutoScrollLevel(s[k].trim().getBytes()));
	}

	/**
	 * Save the level state to a bundle
	 * 
	 * @param map
	 *            the Bundle in which to save the state
	 */
	public void saveState(Bundle map) {
		// Save the current level number
		
		map.putInt("LevelManager-auto-currentLevel", currentLevel);
	}

	/**
	 * Restore level a state from a bundle
	 * 
	 * @param map
	 *            the Bundle from which to restore the state
	 */
	public void restoreState(Bundle map) {
		// Restore the current level
		
		currentLevel = map.getInt("LevelManager-auto-currentLevel");
	}

	/**
	 * Get the current level.
	 * 
	 * @return the current level grid, or null if the index is past the end
	 *
	 */
	public byte[][] getCurrentLevel() {
		byte[][] result = null;
		if (currentLevel < levelList.size()) {
			result = levelList.elementAt(currentLevel).getOriginLevel();
		}
		return result;
	}

	public void goToNextLevel() {
		// Moving past the last level wraps back to the first.
		currentLevel++;

		if (currentLevel >= levelList.size()) {
			currentLevel = 0;
		}
	}

	public void goToLevel(int index) {
		// An out-of-range index resets to the first level instead of clamping.
		if (index >= 0 && index < levelList.size()) {
			currentLevel = index;
		} else {
			currentLevel = 0;
		}
	}

	public void goToFirstLevel() {
		currentLevel = 0;
	}
	
	public int getLevelIndex()
	{
		return currentLevel;
	}

	public int getCurrentLevelHeight()
	{
		// The defaults 12 and 0.04 apply only when the index lies beyond the list.
		int h = 12;
		if(currentLevel<levelList.size())
		{
			h=levelList.elementAt(currentLevel).getHeight();
		}
		return h;
	}
	
	public float getCurrentSpeed()
	{
		float speed = 0.04f;
		if (currentLevel < levelList.size())
		{
			speed=levelList.elementAt(currentLevel).getSpeed();
		}
		return speed;
	}

}
