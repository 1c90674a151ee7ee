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

	private final String m_GraphPath;
	private final Callback m_Callback;

	Request(String graphPath, Callback callback)
	{
		m_GraphPath = graphPath;
		m_Callback = callback;
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback)
	{
		return new Request(graphPath, callback);
	}

	/** Answers on the main thread. */
	public void executeAsync()
	{
		final Response response = new Response(
				"me".equals(m_GraphPath) ? null : new FacebookException("unknown path " + m_GraphPath));

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				m_Callback.onCompleted(response);
			}
		});
	}
}
