package com.g5e;

/** Consumes a finished purchase, then drops its record. */
class ConsumeTask implements Runnable
{
	final KDStore m_Store;
	final String m_Token;
	final String m_Receipt;

	ConsumeTask(KDStore store, String token, String receipt)
	{
		m_Store = store;
		m_Token = token;
		m_Receipt = receipt;
	}

	@Override
	public void run()
	{
		try {
			final int responseCode = m_Store.m_Service.consumePurchase(3,
					m_Store.context.getNative().getActivity().getPackageName(), m_Token);

			// Kept when consuming fails, so the next start hands it on again.
			if (responseCode == KDStore.BILLING_RESPONSE_RESULT_OK) {
				m_Store.m_UnfinishedPurchases.edit().remove(m_Receipt).commit();
			}

		} catch (Throwable e) {

			e.printStackTrace();
		}
	}
}
