/*
 * Turns each of the three answers into a state on the request, 0 for allow and 1 with a message
 * otherwise, then notifies on itself so that a thread waiting on this object wakes.
 */
package com.g5e;

/** The licence check's answer: sets the request's state and wakes KDStore.CheckAppLicense. */
class am implements com.google.android.a.a.e
{
	final ao m_Request;

	am(KDStore store, ao request)
	{
		m_Request = request;
	}

	@Override
	public void allow(int reason)
	{
		answer(0, null);
	}

	@Override
	public void dontAllow(int reason)
	{
		answer(1, "License check refused: " + reason);
	}

	@Override
	public void applicationError(int errorCode)
	{
		answer(1, "License check error: " + errorCode);
	}

	private synchronized void answer(int state, String message)
	{
		m_Request.a(state, message);
		notify();
	}
}
