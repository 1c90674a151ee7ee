package com.g5e;

import org.json.JSONObject;

/** A product made from its details as the billing service gives them. */
class an implements KDNativeStore.Product
{
	final JSONObject m_Details;

	an(JSONObject details)
	{
		m_Details = details;
	}

	@Override
	public String GetID()
	{
		return m_Details.optString("productId");
	}
}
