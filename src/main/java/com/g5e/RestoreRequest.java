/*
 * Restores purchases: KDStore.CheckAppLicense judges this request first. Only when that leaves
 * state 0 does it list owned in-app items and then subscriptions, verifying each one, recording it
 * as unfinished and handing it on as a done request. Any exception sets state 1 with its message.
 * The native side then hears of this request once.
 */
package com.g5e;

import android.os.Bundle;

import java.util.ArrayList;

/** Restores purchases: the app's licence first, then each owned item the billing service lists. */
class RestoreRequest extends ao implements Runnable
{
	final KDStore m_Store;

	RestoreRequest(KDStore store, String id)
	{
		super(id);
		m_Store = store;
	}

	@Override
	public void run()
	{
		try {
			m_Store.CheckAppLicense(this);

			if (m_State == 0) {

				final String packageName = m_Store.context.getNative().getActivity().getPackageName();

				for (final String type : new String[] { "inapp", "subs" }) {

					// Any response code other than OK for either type stops the restore with that
					// code's description, and items of the first type already handed on stay
					// recorded.
					final Bundle owned = m_Store.m_Service.getPurchases(3, packageName, type, null);
					final int responseCode = KDStore.getResponseCodeFromBundle(owned);

					if (responseCode != KDStore.BILLING_RESPONSE_RESULT_OK) {
						throw new Exception(m_Store.getResponseDesc(responseCode));
					}

					final ArrayList<String> receipts = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					final ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

					for (int i = 0; i != receipts.size(); ++i) {

						// As for a new purchase: verified, recorded as unfinished, handed on.
						KDStore.verifyPurchase(m_Store.m_PublicKey, receipts.get(i), signatures.get(i));
						m_Store.m_UnfinishedPurchases.edit().putBoolean(receipts.get(i), false).commit();
						handOn(m_Store.context, receipts.get(i), signatures.get(i));
					}
				}
			}

		} catch (Throwable e) {

			e.printStackTrace();
			a(1, e.getLocalizedMessage());
		}

		m_Store.context.onRequestStateChanged(this);
	}
}
