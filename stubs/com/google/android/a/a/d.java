package com.google.android.a.a;

import android.content.Context;

/** Stand-in for the licence checker: no licence server is reached, so every check is refused. */
public class d
{
	/** The answer for an app that is not licensed. */
	public static final int NOT_LICENSED = 0x0231;

	public d(Context context, o policy, String publicKey)
	{
	}

	/** Checks the licence; the answer comes on another thread, as from the server. */
	public void a(final e callback)
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				callback.dontAllow(NOT_LICENSED);
			}
		}).start();
	}

	/** Releases the checker. */
	public void a()
	{
	}
}
