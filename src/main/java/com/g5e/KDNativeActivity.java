package com.g5e;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity the game's native side runs in. Its library is named by the activity's manifest
 * meta-data "android.app.lib_name", as for a NativeActivity.
 */
public class KDNativeActivity extends Activity
{
	/** Handed to the native side; KDStore and others reach the activity through it. */
	public final KDNativeContext nativeContext = new KDNativeContext(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		System.loadLibrary(KDUtils.getManifestMetaData(this, "android.app.lib_name"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		for (KDNativeContext.OnResultListener listener : nativeContext.onResultListeners)
			listener.onActivityResult(requestCode, resultCode, data);
	}
}
