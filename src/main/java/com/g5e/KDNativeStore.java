package com.g5e;

import org.json.JSONObject;

/** The store as the native side sees it: a provider of products and requests. */
public class KDNativeStore
{
	public interface Provider
	{
		void Close();
		Request BeginPurchase(Product product);
		void FinishPurchase(Request request, boolean success);
		String GetAppLink();
		Product GetProduct(String id);
		String GetTitle();
		Request RestorePurchases();
	}

	public interface Product
	{
		String GetID();
	}

	public interface Request
	{
		String GetReceipt();
	}

	/** What the native side gives a provider: its activity, the store's config and its text. */
	public static class Context
	{
		private final KDNativeContext m_Native;
		private final JSONObject m_Config;

		public Context(KDNativeContext nativeContext, JSONObject config)
		{
			m_Native = nativeContext;
			m_Config = config;
		}

		public KDNativeContext getNative()
		{
			return m_Native;
		}

		/** May be null. */
		public JSONObject getConfig()
		{
			return m_Config;
		}

		public String getString(String name)
		{
			return KDUtils.getLocalized(name);
		}

		/** Tells the native side that a request has a new state. */
		public native void onRequestStateChanged(Request request);
	}
}
