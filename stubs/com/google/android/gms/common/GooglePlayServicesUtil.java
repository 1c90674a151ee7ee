package com.google.android.gms.common;

import android.content.Context;

/** Stand-in: the services are always there. */
public class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context context)
	{
		return ConnectionResult.SUCCESS;
	}
}
