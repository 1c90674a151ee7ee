package com.facebook;

/** Stand-in: a session's state. */
public enum SessionState
{
	OPENED,
	CLOSED
}
