package com.g5e;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

/** A purchase: asks the billing service for the product's buy flow and starts it for a result. */
class PurchaseRequest extends ao implements Runnable
{
	final KDStore m_Store;
	final int m_RequestId;

	PurchaseRequest(KDStore store, String id, KDNativeStore.Product product, int requestId)
	{
		super(id);
		m_Store = store;
		m_RequestId = requestId;
	}

	@Override
	public void run()
	{
		try {
			final Activity activity = m_Store.context.getNative().getActivity();
			final String type = KDStore.findStringGroup(m_Store.m_SubscriptionGroups, m_ProductId) != null ? "subs" : "inapp";
			final Bundle buy = m_Store.m_Service.getBuyIntent(3, activity.getPackageName(), m_ProductId, type, null);
			final int responseCode = KDStore.getResponseCodeFromBundle(buy);

			if (responseCode != KDStore.BILLING_RESPONSE_RESULT_OK) {
				throw new Exception(m_Store.getResponseDesc(responseCode));
			}

			// The result comes back to KDStore.onActivityResult under this request's id.
			final PendingIntent intent = buy.getParcelable("BUY_INTENT");
			activity.startIntentSenderForResult(intent.getIntentSender(), m_RequestId, new Intent(), 0, 0, 0);

		} catch (Throwable e) {

			e.printStackTrace();
			a(1, e.getLocalizedMessage());
			m_Store.context.onRequestStateChanged(this);
		}
	}
}
