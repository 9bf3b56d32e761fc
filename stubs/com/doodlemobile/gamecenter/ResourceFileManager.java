package com.doodlemobile.gamecenter;

/**
 * Stand-in for the game-center SDK's resource lookup: the id of a resource of the app, read from
 * its generated R class; 0 when there is none.
 */
public class ResourceFileManager {
	public static int getResourceId(String packageName, String type, String name) {
		try {
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
