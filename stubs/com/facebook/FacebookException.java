package com.facebook;

/** Stand-in: an error from Facebook. */
public class FacebookException extends RuntimeException
{
	public FacebookException(String message)
	{
		super(message);
	}
}
