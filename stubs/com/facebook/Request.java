package com.facebook;

import android.os.Handler;
import android.os.Looper;

/** Stand-in: a Graph request. It knows only the signed-in user ("me"); any other path is an error. */
public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	private final Session m_Session;
	private final String m_GraphPath;
	private final Callback m_Callback;

	Request(Session session, String graphPath, Callback callback)
	{
		m_Session = session;
		m_GraphPath = graphPath;
		m_Callback = callback;
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback)
	{
		return new Request(session, graphPath, callback);
	}

	/** Answers on the main thread. */
	public void executeAsync()
	{
		final Response response = new Response(
				!m_Session.isOpened() ? new FacebookException("session is closed")
				: !"me".equals(m_GraphPath) ? new FacebookException("unknown path " + m_GraphPath)
				: null);

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				m_Callback.onCompleted(response);
			}
		});
	}
}
