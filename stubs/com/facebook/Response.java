package com.facebook;

/** Stand-in: a Graph request's answer. */
public class Response
{
	private final FacebookException m_Error;

	Response(FacebookException error)
	{
		m_Error = error;
	}

	/** Null when the request succeeded. */
	public FacebookException getError()
	{
		return m_Error;
	}
}
