/*
 * Checks that the HasOffers, Kochava and Swrve wrappers turn the engine's reports, purchases and
 * lifecycle calls into the right tracker calls. Each wrapper is initialised with a launched
 * activity and fed a series of calls. The events its tracker recorded are then compared as one
 * string, which also fixes their order. Calls placed before onInitialize or after onShutdown must
 * leave no trace.
 */
package com.g5e.xpromo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.b.n;
import com.g5e.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest
{
	static final String[] NONE = {};

	Activity activity;

	@Before
	public void launch() throws Exception
	{
		activity = Host.launch().get();
	}

	/**
	 * Purchase bundle carrying the receipt and signature fields that later show up in the tracked
	 * purchase.
	 */
	static Bundle playPurchase()
	{
		final Bundle purchase = new Bundle();
		purchase.putString("INAPP_PURCHASE_DATA", "{\"productId\":\"gold\"}");
		purchase.putString("INAPP_DATA_SIGNATURE", "sig");
		return purchase;
	}

	@Test
	public void hasOffersTracksTutorialRetentionPurchasesAndSessions()
	{
		final HasOffersBloatware hasOffers = new HasOffersBloatware("key", true, null, "tutorial_done");
		// Sent before onInitialize creates the tracker, so it cannot appear in that tracker's
		// events.
		hasOffers.onPurchase(playPurchase(), "gold", 199, "EUR");
		hasOffers.onInitialize(activity);
		final com.b.a_2 tracker = com.b.a_2.a();
		// The advertiser id is not passed in, so the expected value comes from HasOffersBloatware
		// itself.
		assertEquals("9850 key true " + activity.getPackageName(),
				tracker.advertiserId + " " + tracker.key + " " + tracker.debug + " " + tracker.packageName);
		assertSame(activity, tracker.activity);

		hasOffers.onReport(1, "tutorial_done", NONE);
		hasOffers.onReport(2, "retention", NONE);
		hasOffers.onReport(3, "level_up", new String[] { "level", "2" });
		hasOffers.onPurchase(playPurchase(), "gold", 199, "EUR");
		hasOffers.onPurchase(null, "gold", 100, "USD");
		hasOffers.onPurchase(null, null, 100, "USD");
		hasOffers.onResume();
		hasOffers.onShutdown();
		hasOffers.onPurchase(null, "gold", 100, "USD");

		// Four events: the tutorial and retention reports and the two purchases with a sku.
		// level_up, the purchase without a sku and the one after shutdown add nothing.
		assertEquals("[tutorial_complete, 7_days_retention]", tracker.events.subList(0, 2).toString());
		assertEquals(4, tracker.events.size());
		final n purchase = (n) tracker.events.get(2);
		// The 199 passed in is recorded as revenue and item price 1.99, with quantity 1, and the
		// receipt and signature come from the bundle.
		assertEquals("purchase 1.99 USD {\"productId\":\"gold\"} sig gold 1.99 1", purchase.name + " " + purchase.revenue + " "
				+ purchase.currency + " " + purchase.receipt + " " + purchase.signature + " " + purchase.items.get(0).name
				+ " " + purchase.items.get(0).price + " " + purchase.items.get(0).quantity);
		assertNull(((n) tracker.events.get(3)).receipt);
		// Counted once, from onResume.
		assertEquals(1, tracker.sessions);

		// A package name given to the constructor replaces the context's one in the new tracker.
		new HasOffersBloatware("key", false, "com.example.other", "").onInitialize(activity);
		assertEquals("com.example.other", com.b.a_2.a().packageName);
	}

	@Test
	public void kochavaTracksEventsAndPurchaseData()
	{
		final KochavaBloatware kochava = new KochavaBloatware("key", true);
		// The constructor alone sets both static flags.
		assertTrue(com.e.a.a.a_2.debug && com.e.a.a.a_2.requestsLogged);
		kochava.onInitialize(activity);
		final com.e.a.a.a_2 tracker = com.e.a.a.a_2.instance;

		kochava.onReport(1, "launch", NONE);
		kochava.onReport(2, "inapp_purchase", new String[] { "gold" });
		kochava.onReport(3, "inapp_purchase", new String[] { "sku", "gold" });
		kochava.onReport(4, "inapp_purchase", new String[] { "sku", "gold", "data" });
		kochava.onReport(5, "level_up", new String[] { "level", "2" });
		final List<String> events = new ArrayList<String>();
		for (String[] event : tracker.events) events.add(event[0] + ":" + event[1]);
		// level_up adds nothing, and only the three-element purchase carries data, its third
		// element; shorter argument lists give null.
		assertEquals("[launch:null, inapp_purchase:null, inapp_purchase:null, inapp_purchase:data]", events.toString());

		kochava.onSuspend();
		assertTrue(tracker.paused);
		kochava.onResume();
		assertFalse(tracker.paused);
		kochava.onShutdown();
		kochava.onReport(6, "launch", NONE);
		assertEquals(4, tracker.events.size());
	}

	@Test
	public void swrveSendsReportsAndHandsItsEventsToTheEngine()
	{
		final List<String> engine = new ArrayList<String>();
		final SwrveBloatware swrve = new SwrveBloatware(7, "key") {
			@Override
			void onEvent(String eventName, String parameters)
			{
				engine.add(eventName + " " + parameters);
			}
		};
		// Before onInitialize there is no answer, not even the default.
		assertNull(swrve.getResourceAttribute("speed", "1"));
		// Dropped: the log starts with init.
		swrve.onReport(1, "launch", NONE);
		swrve.onInitialize(activity);
		final com.h.a.c_2 service = swrve.m_swrveInstance;

		// Registered under report id 10, so report 10 gets the bundle's receipt and signature and
		// report 11 does not.
		new ReportContext(10, "Play Store", playPurchase());
		swrve.onReport(10, "inapp_purchase", new String[] { "sku", "gold", "price", "0.99" });
		swrve.onReport(11, "inapp_purchase", new String[] { "sku", "gold" });
		swrve.onReport(12, "inc_level", new String[] { "level", "3" });
		swrve.onReport(13, "item_buy_for_resource", new String[] { "item", "axe", "amount", "2", "currency", "gems", "cost", "30" });
		// Missing fields turn a special report into a plain event with what it has.
		swrve.onReport(14, "item_buy_for_resource", new String[] { "item", "axe" });
		// The expected change of -4 for gems is what SwrveBloatware derives from these values.
		swrve.onReport(15, "resource_change", new String[] { "item", "gems", "x", "0", "a", "10", "b", "3", "c", "2", "d", "1" });
		swrve.onReport(15, "resource_change", new String[] { "item", "gems" });
		swrve.onReport(16, "launch", NONE);
		swrve.onShowOffer("offer");
		swrve.onSuspend();
		swrve.onResume();
		assertEquals("[init 7 key, purchase gold 0.99 USD {\"productId\":\"gold\"} sig, purchase 1 gold 0.0 USD, "
				+ "user {level=3}, buy axe gems 30 2, event item_buy_for_resource {item=axe}, currency gems -4, "
				+ "event resource_change {item=gems}, event launch, event offer, pause, resume]", service.log.toString());

		// Sets an attribute in the service's store; names not set give the default.
		service.a().attributes.put("speed", "2");
		assertEquals("2", swrve.getResourceAttribute("speed", "1"));
		assertEquals("1", swrve.getResourceAttribute("size", "1"));

		service.raise("offer_accepted", "{\"id\":1}");
		assertEquals("[offer_accepted {\"id\":1}]", engine.toString());

		swrve.onShutdown();
		swrve.onReport(17, "launch", NONE);
		assertEquals("shutdown", service.log.get(service.log.size() - 1));
	}
}
