package com.doodlemobile.gamecenter.featurescreen;

import java.io.Serializable;

/**
 * Stand-in for the game-center SDK's promoted game: its image address and market address.
 */
public class FeatureScreenGame implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imageuri;
	public String mMarketUri;
}
