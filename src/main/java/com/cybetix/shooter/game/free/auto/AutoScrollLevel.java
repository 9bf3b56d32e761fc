package com.cybetix.shooter.game.free.auto;

public class AutoScrollLevel {
	
	/**
	 * The width
	 */
	private int mWidth = 8;
	/**
	 * the height
	 */
	private int mHeight = 12;

	private byte level[][];
	private float mSpeed = 0.4f;
	/**
	 * Create a level from a given byte array: a speed value, a space,
	 * then one character per cell ('-' for empty, '0'-'7' for a bubble).
	 * 
	 * @param rawLevelData
	 */
	public AutoScrollLevel(byte rawLevelData[]) {
		
		// Height counts the speed prefix too. "0.4 " plus 96 cells is 100 bytes, and 100/8 gives
		// 12 rows.
		mHeight = rawLevelData.length / 8;
		// Indexed [x][y]: column first, then row.
		level = new byte[mWidth][mHeight];

		// Blank the grid
		for (int y = 0; y < mHeight; y++) {
			for (int x = 0; x < 8; x++) {
				level[x][y] = -1;

			}
		}
		int index = 0;
		String speedstring = "";
		// Bytes before the first space form the speed. With no space, index stays 0.
		for (int i=0;i<rawLevelData.length;i++)
		{
			if (rawLevelData[i] != ' ')
				speedstring+=(char)rawLevelData[i];
			else
			{
				index = i+1;
				break;
			}
		}
		// Float.valueOf throws NumberFormatException on an empty or non-numeric prefix.
		mSpeed = Float.valueOf(speedstring);
		for (int y = 0; y < mHeight; y++) {
			for (int x = 0; x < 8; x++) {
				// Any byte other than '-' or '0'–'7' leaves the cell at -1 but still uses one
				// position.
				if (rawLevelData[index] == '-') 
					level[x][y] = -1;
				else if (rawLevelData[index] >= '0' && rawLevelData[index] <= '7') 
					level[x][y] = (byte) (rawLevelData[index] - '0');		
				
				index ++;
			}
		}
	}

	/**
	 * Returns the level grid
	 * 
	 * @return the level grid
	 */
	public byte[][] getOriginLevel() {
		
		return level;
	}

	public int getWidth()
	{
		return mWidth;
	}
	
	public int getHeight()
	{
		return mHeight;
	}

	public float getSpeed()
	{
		return mSpeed;
	}

}
