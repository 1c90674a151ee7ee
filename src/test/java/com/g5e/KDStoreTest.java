/*
 * Robolectric tests of KDStore: each test launches the game's activity, may install the billing
 * service with Host.serveBilling, and opens a store whose context adds every request it is told of
 * to heard in place of the native call. A test calls a store method, drains the work queue, then
 * checks heard, m_ProductRequests or m_UnfinishedPurchases. The tests cover setup from config,
 * Close, GetProduct's error codes, buy flow outcomes, finishing and handing on purchases, and a
 * restore that the licence check refuses.
 */
package com.g5e;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.a.b_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KDStoreTest
{
	static final String GOLD = "{\"productId\":\"gold\",\"type\":\"inapp\",\"price\":\"$0.99\"}";
	static final String RECEIPT = "{\"productId\":\"gold\",\"purchaseToken\":\"t1\"}";

	KDNativeActivity activity;
	/** The requests the engine heard of, in order. */
	final List<ao> heard = new CopyOnWriteArrayList<ao>();

	@Before
	public void launch() throws Exception
	{
		activity = (KDNativeActivity) Host.launch().get();
	}

	KDStore open(String config) throws Exception
	{
		final KDStore store = new KDStore(new KDNativeStore.Context(activity.nativeContext,
				config == null ? null : new JSONObject(config)) {
			@Override
			public void onRequestStateChanged(KDNativeStore.Request request)
			{
				heard.add((ao) request);
			}
		});
		// The main looper is idled before draining, so that work the constructor posted there runs
		// first.
		shadowOf(Looper.getMainLooper()).idle();
		drain(store);
		return store;
	}

	KDStore serveAndOpen(String config) throws Exception
	{
		Host.serveBilling(new b_2(activity, GOLD));
		return open(config);
	}

	/** Waits for the tasks queued so far. */
	static void drain(KDStore store) throws Exception
	{
		// Waiting on an empty task submitted last awaits what was queued before it; the 15-second
		// limit fails the test rather than hanging it.
		store.m_WorkQueue.submit(() -> {}).get(15, TimeUnit.SECONDS);
	}

	/**
	 * Returns the code of a KDNativeError the call throws, or -1 when it returns normally; other
	 * exceptions pass through.
	 */
	static int error(Runnable call)
	{
		try {
			call.run();
		} catch (KDNativeError e) {
			return e.code;
		}
		return -1;
	}

	static int getProduct(KDStore store, String id)
	{
		return error(() -> store.GetProduct(id));
	}

	@Test
	public void setsUpWithItsConfigAndCloses() throws Exception
	{
		final KDStore store = serveAndOpen("{\"RSA_KEY\":\"key\",\"SUBS_GROUPS\":[[\"month\",\"year\"]]}");
		assertEquals("key", store.m_PublicKey);
		assertEquals("[[month, year]]", store.m_SubscriptionGroups.toString());
		assertEquals("Play Store", store.GetTitle());
		assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.GetAppLink());
		assertTrue(activity.nativeContext.onResultListeners.contains(store));

		store.Close();
		assertFalse(activity.nativeContext.onResultListeners.contains(store));
		assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().contains(store));

		assertTrue(open(null).m_PublicKey.startsWith("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiinHQVaxfdZDARaOmKRyAqI"));
	}

	@Test
	public void failsWithoutTheBillingServiceOrWithABadConfig() throws Exception
	{
		try {
			open(null);
			fail();
		} catch (KDNativeError e) {
			// Without the billing service, opening throws 27 and leaves no result listener
			// registered.
			assertEquals(27, e.code);
		}
		assertTrue(activity.nativeContext.onResultListeners.isEmpty());

		try {
			// Each SUBS_GROUPS entry must itself be an array, as in [["month","year"]] above; a
			// bare string makes the constructor throw JSONException.
			serveAndOpen("{\"SUBS_GROUPS\":[\"month\"]}");
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void getsAProductOnceTheServiceAnswered() throws Exception
	{
		final KDStore store = serveAndOpen(null);
		assertEquals(5, getProduct(store, "gold"));
		drain(store);
		assertEquals(5, getProduct(store, "gold"));
		assertEquals("gold", store.GetProduct("gold").GetID());

		assertEquals(5, getProduct(store, "silver"));
		drain(store);
		assertEquals(24, getProduct(store, "silver"));
	}

	@Test
	public void reportsTheServicesErrors() throws Exception
	{
		final KDStore store = serveAndOpen(null);
		// Each pair maps a billing response code, placed straight in m_ProductRequests, to the
		// KDNativeError code GetProduct throws for it; for example, 6 becomes 28.
		final int[][] codes = { { 3, 27 }, { 6, 28 }, { 2, 36 } };
		for (int[] code : codes) {
			final android.os.Bundle details = new android.os.Bundle();
			details.putInt("RESPONSE_CODE", code[0]);
			store.m_ProductRequests.put("p" + code[0], details);
			assertEquals(code[1], getProduct(store, "p" + code[0]));
		}

		// a service gone away is offline
		store.onServiceDisconnected(null);
		getProduct(store, "gold");
		drain(store);
		// With the service disconnected, the details task takes its failure path, which GetProduct
		// reports as 36, as it does for response 2.
		assertEquals(36, getProduct(store, "gold"));
	}

	/** Starts the buy flow for gold and gives its activity request code. */
	int beginPurchase(KDStore store) throws Exception
	{
		store.BeginPurchase(new StoreProduct(new JSONObject(GOLD)));
		drain(store);
		// The request code from the last startIntentSenderForResult is what onActivityResult must
		// carry for KDStore to match the result to this purchase.
		return shadowOf(activity).getLastIntentSenderRequest().requestCode;
	}

	@Test
	public void purchaseEndsWithTheBuyFlowsResult() throws Exception
	{
		final KDStore store = serveAndOpen(null);
		shadowOf(activity).callOnActivityResult(beginPurchase(store), Activity.RESULT_CANCELED, null);
		// Each outcome is the next entry of heard: cancelling gives state 3, response 6 gives
		// state 1 with its description, and an unverified receipt gives state 1 with no record
		// kept.
		assertEquals(3, heard.get(0).m_State);
		assertEquals("purchase_canceled", heard.get(0).m_Message);

		shadowOf(activity).callOnActivityResult(beginPurchase(store), Activity.RESULT_OK,
				new Intent().putExtra("RESPONSE_CODE", 6));
		assertEquals(1, heard.get(1).m_State);
		assertEquals("Fatal error during the API action", heard.get(1).m_Message);

		// a receipt the built-in key does not verify fails, and is not recorded
		shadowOf(activity).callOnActivityResult(beginPurchase(store), Activity.RESULT_OK,
				new Intent().putExtra("INAPP_PURCHASE_DATA", RECEIPT).putExtra("INAPP_DATA_SIGNATURE", "c2lnbg=="));
		assertEquals(1, heard.get(2).m_State);
		assertFalse(store.m_UnfinishedPurchases.contains(RECEIPT));
	}

	@Test
	public void purchaseOfAnUnknownProductFails() throws Exception
	{
		final KDStore store = serveAndOpen(null);
		store.BeginPurchase(new StoreProduct(new JSONObject("{\"productId\":\"silver\"}")));
		drain(store);
		// getBuyIntent refuses a product the service does not know, so the request fails before
		// any buy flow starts.
		assertEquals(1, heard.get(0).m_State);
		assertEquals("service_unavailable", heard.get(0).m_Message);
	}

	@Test
	public void finishesPurchasesAndHandsOnUnfinishedOnes() throws Exception
	{
		final KDStore store = serveAndOpen(null);
		final ao paid = new ao("gold");
		paid.a(0, RECEIPT, null);
		store.FinishPurchase(paid, true);
		drain(store);
		// the stand-in owns nothing, so consuming fails and the record stays
		assertTrue(store.m_UnfinishedPurchases.getBoolean(RECEIPT, false));

		store.Close();
		// The receipt recorded by the first store is handed on by the reopened one as a done
		// request carrying the receipt's productId.
		final KDStore reopened = open(null);
		assertEquals(RECEIPT, heard.get(0).GetReceipt());
		assertEquals("gold", heard.get(0).m_ProductId);

		reopened.FinishPurchase(heard.get(0), false);
		// Finishing with false drops the record without consuming it.
		assertFalse(reopened.m_UnfinishedPurchases.contains(RECEIPT));
		reopened.FinishPurchase(new ao("gold"), true);
		assertTrue(reopened.m_UnfinishedPurchases.getAll().isEmpty());

		final ao broken = new ao("gold");
		broken.a(0, "not json", null);
		assertEquals(18, error(() -> reopened.FinishPurchase(broken, true)));
	}

	@Test
	public void restoreIsRefusedByTheLicenceCheck() throws Exception
	{
		final KDStore store = serveAndOpen(null);
		store.RestorePurchases();
		drain(store);
		assertEquals(1, heard.get(0).m_State);
		// In this setup the licence check refuses, so the restore fails with the reason the check
		// gave.
		assertEquals("License check refused: 561", heard.get(0).m_Message);
	}
}
