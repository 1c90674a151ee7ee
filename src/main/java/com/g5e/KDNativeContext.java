package com.g5e;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the native side knows of its activity. */
public class KDNativeContext
{
	/** Receives every result that reaches the activity. */
	public interface OnResultListener
	{
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/** A listener may remove itself while results are handed on. */
	public final List<OnResultListener> onResultListeners = new CopyOnWriteArrayList<OnResultListener>();

	private final Activity m_Activity;

	KDNativeContext(Activity activity)
	{
		m_Activity = activity;
	}

	public Activity getActivity()
	{
		return m_Activity;
	}
}
