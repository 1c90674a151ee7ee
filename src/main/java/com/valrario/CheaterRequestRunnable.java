package com.valrario;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/** Asks Facebook for the Graph object at the path key; the engine hears whether it answered. */
class CheaterRequestRunnable implements Runnable, Request.Callback
{
	final String m_Key;

	CheaterRequestRunnable(Facebook facebook, String key)
	{
		m_Key = key;
	}

	@Override
	public void run()
	{
		final Session session = Session.getActiveSession();

		if (session == null || !session.isOpened())
			Facebook.nativeListener.notifyCheaterResponse(false);
		else
			Request.newGraphPathRequest(session, m_Key, this).executeAsync();
	}

	@Override
	public void onCompleted(Response response)
	{
		Facebook.nativeListener.notifyCheaterResponse(response.getError() == null);
	}
}
