package com.g5e;

/**
 * KDStore's first task: waits for the billing service, so that the tasks queued after it have it,
 * then hands on every purchase that m_UnfinishedPurchases still holds.
 */
class UnfinishedPurchasesTask implements Runnable
{
	final KDStore m_Store;
	final KDNativeStore.Context m_Context;

	UnfinishedPurchasesTask(KDStore store, KDNativeStore.Context context)
	{
		m_Store = store;
		m_Context = context;
	}

	@Override
	public void run()
	{
		try {
			for (int i = 0; (m_Store.m_Service == null) && (i < 100); ++i) {
				Thread.sleep(100);
			}

			for (final String receipt : m_Store.m_UnfinishedPurchases.getAll().keySet()) {
				ao.handOn(m_Context, receipt, null);
			}

		} catch (Throwable e) {

			e.printStackTrace();
		}
	}
}
