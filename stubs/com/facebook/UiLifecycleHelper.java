package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Stand-in: follows the activity's life for Facebook. It tracks the share dialog that is pending
 * and hands its result to the callback.
 */
public class UiLifecycleHelper
{
	private FacebookDialog.PendingCall m_PendingCall;

	/**
	 * The constructor and lifecycle methods do nothing in this stub, whereas the SDK's helper uses
	 * them to manage the active session and its status callback.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
	{
	}

	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onStop()
	{
	}

	public void onDestroy()
	{
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall call)
	{
		m_PendingCall = call;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback)
	{
		if (m_PendingCall == null || m_PendingCall.requestCode != requestCode) return;

		final FacebookDialog.PendingCall call = m_PendingCall;
		m_PendingCall = null;
		if (resultCode == Activity.RESULT_OK) {
			callback.onComplete(call, data == null ? null : data.getExtras());
		} else {
			callback.onError(call, new FacebookOperationCanceledException(), null);
		}
	}
}
