package com.g5e;

/** An error the native side receives as its code, e.g. 5 while a request is pending. */
public class KDNativeError extends RuntimeException
{
	public final int code;

	public KDNativeError(int code)
	{
		super("KD error " + code);
		this.code = code;
	}
}
