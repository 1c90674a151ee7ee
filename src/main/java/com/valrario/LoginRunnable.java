/*
 * Opens the active session for the activity. When openActiveSession gives null, the engine hears
 * LOGIN_FAILED at once; otherwise each state change reaches Facebook.onSessionStateChanged through
 * call.
 */
package com.valrario;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.SessionState;

/** Opens the active session, with the login UI only when it is allowed. */
class LoginRunnable implements Runnable, Session.StatusCallback
{
	final Facebook m_Facebook;
	final Activity m_Activity;
	final boolean m_AllowUi;

	LoginRunnable(Facebook facebook, Activity activity, boolean allowUi)
	{
		m_Facebook = facebook;
		m_Activity = activity;
		m_AllowUi = allowUi;
	}

	@Override
	public void run()
	{
		if (Session.openActiveSession(m_Activity, m_AllowUi, this) == null)
			Facebook.nativeListener.notifyLoginError(ErrorCode.LOGIN_FAILED);
	}

	@Override
	public void call(Session session, SessionState state, Exception exception)
	{
		m_Facebook.onSessionStateChanged(session, state, exception);
	}
}
