package com.g5e.xpromo;

import android.app.Activity;

/** A cross-promotion service the engine drives along with the game's activity. */
public interface IActivityListener
{
	void onInitialize(Activity activity);

	void onShutdown();

	/** parameters come as key/value pairs. */
	void onReport(long handle, String event, String[] parameters);

	void onShowOffer(String offer);

	void onResume();

	void onSuspend();
}
