package com.android.vending.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play billing service and its binder. It answers unpaid: details come from the
 * catalogue it is given, the buy flow it hands out is never paid, nobody owns anything, so nothing
 * can be consumed.
 */
public class b_2 extends Binder implements a_2
{
	final Context m_Context;
	/** Product id to its details JSON. */
	final Map<String, String> m_Catalogue = new TreeMap<String, String>();

	public b_2(Context context, String... details) throws JSONException
	{
		m_Context = context;
		for (String json : details)
			m_Catalogue.put(new JSONObject(json).getString("productId"), json);
	}

	/** The service's interface from the binder that binding it gave. */
	public static a_2 a(IBinder binder)
	{
		return (a_2) binder;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
	{
		final Bundle answer = new Bundle();
		final ArrayList<String> list = new ArrayList<String>();

		for (String sku : skus.getStringArrayList("ITEM_ID_LIST"))
			if (m_Catalogue.containsKey(sku)) list.add(m_Catalogue.get(sku));

		// 4: item unavailable
		answer.putInt("RESPONSE_CODE", list.isEmpty() ? 4 : 0);
		answer.putStringArrayList("DETAILS_LIST", list);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
	{
		final Bundle answer = new Bundle();

		if (!m_Catalogue.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", 4);
			return answer;
		}
		final Intent flow = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_Context, 0, flow, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		final Bundle answer = new Bundle();

		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		// 8: item not owned
		return 8;
	}
}
