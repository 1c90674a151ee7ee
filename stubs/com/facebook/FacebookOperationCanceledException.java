package com.facebook;

/** Stand-in: the user cancelled. */
public class FacebookOperationCanceledException extends FacebookException
{
	public FacebookOperationCanceledException()
	{
		super("cancelled");
	}
}
