package com.g5e;

import org.json.JSONObject;

/** A product made from its details as the billing service gives them. */
class StoreProduct implements KDNativeStore.Product
{
	final JSONObject m_Details;

	StoreProduct(JSONObject details)
	{
		m_Details = details;
	}

	@Override
	public String GetID()
	{
		return m_Details.optString("productId");
	}
}
