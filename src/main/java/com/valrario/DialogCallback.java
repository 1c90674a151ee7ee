package com.valrario;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/** The share dialog's result, told to the engine as a web dialog's is. */
class DialogCallback extends DialogCompleteListener implements FacebookDialog.Callback
{
	DialogCallback(Facebook facebook)
	{
		super(facebook, "share");
	}

	@Override
	public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data)
	{
		complete(null);
	}

	@Override
	public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data)
	{
		complete(error);
	}
}
