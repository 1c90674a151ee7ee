package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for a Facebook session (a sign-in service). Login with UI always signs in with a new
 * access token; without UI only a token still held from before opens a session, none after a
 * logout.
 */
public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session s_Active;
	private static String s_HeldToken;

	private SessionState m_State = SessionState.OPENED;
	private String m_AccessToken;

	Session(String accessToken)
	{
		m_AccessToken = accessToken;
	}

	public static Session getActiveSession()
	{
		return s_Active;
	}

	/** Null when no session can be opened. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		if (allowLoginUI) {
			s_HeldToken = UUID.randomUUID().toString();
		} else if (s_HeldToken == null) {
			return null;
		}
		s_Active = new Session(s_HeldToken);
		callback.call(s_Active, s_Active.m_State, null);
		return s_Active;
	}

	public String getAccessToken()
	{
		return m_AccessToken;
	}

	public SessionState getState()
	{
		return m_State;
	}

	public boolean isOpened()
	{
		return m_State == SessionState.OPENED;
	}

	public boolean isClosed()
	{
		return m_State == SessionState.CLOSED;
	}

	public void closeAndClearTokenInformation()
	{
		m_State = SessionState.CLOSED;
		m_AccessToken = null;
		s_HeldToken = null;
	}

	/** The login UI's result; the stand-in has none. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
