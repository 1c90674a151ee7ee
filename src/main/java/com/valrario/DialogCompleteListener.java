/*
 * Reports how a dialog ended to the engine's listener: no error means completion,
 * FacebookOperationCanceledException means CANCELLED, and any other error UNKNOWN. The web
 * dialog's callback ends in complete, and so does the share dialog's, through DialogCallback.
 */
package com.valrario;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;

/** Tells the engine how a dialog ended: complete, cancelled, or another error. */
class DialogCompleteListener implements com.facebook.widget.WebDialog.OnCompleteListener
{
	final String m_Key;

	DialogCompleteListener(Facebook facebook, String key)
	{
		m_Key = key;
	}

	@Override
	public void onComplete(Bundle values, FacebookException error)
	{
		complete(error);
	}

	final void complete(Exception error)
	{
		Log.d("FacebookSDK", "dialog " + m_Key + " ended: " + error);

		if (error == null)
			Facebook.nativeListener.notifyPresentingDialogComplete();
		else
			Facebook.nativeListener.notifyPresentingDialogError(
					error instanceof FacebookOperationCanceledException ? ErrorCode.CANCELLED : ErrorCode.UNKNOWN);
	}
}
