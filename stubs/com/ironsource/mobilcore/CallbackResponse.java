package com.ironsource.mobilcore;

/**
 * Stand-in for the MobileCore ad SDK's callback: told when the offer wall is done with.
 */
public interface CallbackResponse {
	enum TYPE { CONFIRMED }

	void onConfirmation(TYPE type);
}
