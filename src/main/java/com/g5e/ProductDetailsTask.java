package com.g5e;

import android.os.Bundle;

/** Fetches one product's details from the billing service for KDStore.GetProduct. */
class ProductDetailsTask implements Runnable
{
	final KDStore m_Store;
	final Bundle m_Request;
	final String m_Id;

	ProductDetailsTask(KDStore store, Bundle request, String id)
	{
		m_Store = store;
		m_Request = request;
		m_Id = id;
	}

	@Override
	public void run()
	{
		Bundle details;

		try {
			final String type = KDStore.findStringGroup(m_Store.m_SubscriptionGroups, m_Id) != null ? "subs" : "inapp";
			details = m_Store.m_Service.getSkuDetails(3,
					m_Store.context.getNative().getActivity().getPackageName(), type, m_Request);

		} catch (Throwable e) {

			// No service, or it failed: GetProduct reports it as offline.
			e.printStackTrace();
			details = new Bundle();
			details.putInt("RESPONSE_CODE", KDStore.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE);
		}

		m_Store.m_ProductRequests.put(m_Id, details);
	}
}
