/*
 * Application subclass that installs MultiDex right after attaching its base context.
 */
package com.g5e;

import android.content.Context;

import androidx.multidex.MultiDex;

public class NativeApplication extends KDNativeApplication
{
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		MultiDex.install (this);
	}
}
