package com.google.android.a.a;

/** Stand-in: the licence check's callback. */
public interface e
{
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
