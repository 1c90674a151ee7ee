package com.g5e;

import org.json.JSONException;
import org.json.JSONObject;

/** A store request. Its state is 0 done, 1 failed, 3 cancelled, and 2 until one of them is set. */
class ao implements KDNativeStore.Request
{
	final String m_ProductId;
	volatile int m_State = 2;
	volatile String m_Receipt;
	volatile String m_Signature;
	volatile String m_Message;

	ao(String productId)
	{
		m_ProductId = productId;
	}

	final void a(int state, String receipt, String signature)
	{
		m_Receipt = receipt;
		m_Signature = signature;
		m_State = state;
	}

	final void a(int state, String message)
	{
		m_Message = message;
		m_State = state;
	}

	@Override
	public String GetReceipt()
	{
		return m_Receipt;
	}

	/** Tells the native side of a paid purchase that it has yet to finish. */
	static void handOn(KDNativeStore.Context context, String receipt, String signature)
			throws JSONException
	{
		final ao request = new ao(new JSONObject(receipt).getString("productId"));

		request.a(0, receipt, signature);
		context.onRequestStateChanged(request);
	}
}
