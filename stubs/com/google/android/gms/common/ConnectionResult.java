package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/** Stand-in: why a connection to Play Games failed, and what may resolve it. */
public class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int m_ErrorCode;
	private final PendingIntent m_Resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution)
	{
		m_ErrorCode = errorCode;
		m_Resolution = resolution;
	}

	public boolean hasResolution()
	{
		return m_Resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		// This stub calls this even when there is no resolution, unlike the library, which simply
		// returns in that case.
		activity.startIntentSenderForResult(m_Resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{" + m_ErrorCode + ", " + m_Resolution + "}";
	}
}
