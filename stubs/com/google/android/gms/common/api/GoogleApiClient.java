package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Games client (a sign-in service): connect() always connects, and the
 * callbacks hear of it on the main thread.
 */
public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder
	{
		final List<ConnectionCallbacks> m_Callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context)
		{
		}

		public Builder addApi(Object api)
		{
			return this;
		}

		public Builder addScope(Object scope)
		{
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			m_Callbacks.add(callbacks);
			return this;
		}

		/**
		 * The listener is dropped and connect() always succeeds, so no failure is ever reported,
		 * unlike the library, which calls this listener when connecting fails.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(m_Callbacks);
		}
	}

	private final List<ConnectionCallbacks> m_Callbacks;
	private boolean m_Connected;
	private boolean m_Connecting;

	GoogleApiClient(List<ConnectionCallbacks> callbacks)
	{
		m_Callbacks = callbacks;
	}

	public boolean isConnected()
	{
		return m_Connected;
	}

	public boolean isConnecting()
	{
		return m_Connecting;
	}

	public void connect()
	{
		if (m_Connected || m_Connecting) return;
		m_Connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				m_Connecting = false;
				m_Connected = true;
				for (ConnectionCallbacks callbacks : m_Callbacks)
					callbacks.onConnected(null);
			}
		});
	}

	public void disconnect()
	{
		m_Connected = false;
	}
}
