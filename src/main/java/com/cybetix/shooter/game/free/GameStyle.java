/*
 * Integer style codes, with a static field holding the current style.
 */
package com.cybetix.shooter.game.free;

public class GameStyle {
	public static final int	SEASON1	= 1;
	public static final int	SEASON2	= 2;

	public static int		mCurrentStyle	= SEASON1;
}
