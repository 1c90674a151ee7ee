/*
 * Runs one end-to-end pass over the app under Robolectric, calling into sign-in, utilities,
 * notifications, billing, Facebook and three trackers in turn, and printing each answer through
 * print(). The activity is launched first, because every later call takes it or its native
 * context. It is destroyed last.
 */
package com.g5e.xpromo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.a.b_2;
import com.g5e.Host;
import com.g5e.KDNativeActivity;
import com.g5e.KDNativeError;
import com.g5e.KDNativeNotification;
import com.g5e.KDNativeStore;
import com.g5e.KDStore;
import com.g5e.KDUtils;
import com.g5e.MainActivity;
import com.google.android.gms.games.Games;
import com.valrario.Facebook;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.fmod.FMOD;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Android launches the app as a tap on its icon does, then one call for each area plays
 * the engine's part and prints its answer. Lines from the engine's stand-in begin with "engine:".
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	/** Where the engine prints too, so that the lines keep their order. */
	static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true);

	static void print(String call, Object answer)
	{
		// The caller evaluates the answer before this runs, so the answer shows state before the
		// idle, while lines the idle produces, such as the engine's, print ahead of it.
		shadowOf(Looper.getMainLooper()).idle();
		OUT.println(call + " -> " + answer);
	}

	@Test
	public void start() throws Exception
	{
		final ActivityController<Activity> app = Host.launch();
		final Activity activity = app.get();
		print("launcher", activity.getClass().getName() + " in " + activity.getApplication().getClass().getName()
				+ ", FMOD initialised " + FMOD.checkInit());

		print("gcAuthenticate(true)", MainActivity.gcAuthenticate(true));
		// Evaluated after the previous print idled the looper, so it sees the connect that
		// gcAuthenticate only started.
		print("gcIsAuthenticated()", MainActivity.gcIsAuthenticated());
		print("gcUpdateProgress(\"first_fire\", 60)", MainActivity.gcUpdateProgress("first_fire", 60) + ", steps " + Games.Achievements.steps);

		print("parseLocale(\"pt-BR\")", KDUtils.parseLocale("pt-BR"));
		print("getDisplayMetrics()", KDUtils.getDisplayMetrics(activity) + ", tablet " + KDUtils.isTablet(activity));
		print("getFilesDirPath()", KDUtils.getFilesDirPath(activity));
		print("createIntentFromUri(\"mailto:help@example.com?subject=Hi&body=Hello\")",
				KDUtils.createIntentFromUri("mailto:help@example.com?subject=Hi&body=Hello"));

		final KDNativeNotification notification = new KDNativeNotification(activity, 0);
		notification.setText("The island misses you");
		// Due one hour (3,600,000 ms) from now.
		notification.setTime(System.currentTimeMillis() + 3600000);
		notification.post();
		print("queryScheduledNotifications()", KDNativeNotification.queryScheduledNotifications(activity).length + " scheduled");

		// The billing binder gets a one-product catalogue, and b_2 gives details only for ids in
		// it.
		Host.serveBilling(new b_2(activity, "{\"productId\":\"gold\",\"price\":\"$0.99\"}"));
		// Needs the launched activity to be a KDNativeActivity; the cast throws otherwise.
		final KDStore store = new KDStore(new KDNativeStore.Context(((KDNativeActivity) activity).nativeContext, null));
		KDNativeStore.Product gold = null;
		// Retries while GetProduct throws KDNativeError, printing each error code and waiting 200
		// ms between tries.
		while (gold == null) {
			try {
				gold = store.GetProduct("gold");
			} catch (KDNativeError pending) {
				print("GetProduct(\"gold\")", "error " + pending.code);
				Thread.sleep(200);
			}
		}
		print("GetProduct(\"gold\")", gold.GetID());
		store.RestorePurchases();
		print("RestorePurchases()", "asked; the engine hears how it ends");
		// Close comes after a 500 ms pause, giving the restore time to answer.
		Thread.sleep(500);
		store.Close();

		final Facebook facebook = new Facebook();
		facebook.onCreate(activity, null);
		print("Facebook.Login(ui)", facebook.Login(activity, true) + ", connected " + facebook.IsConnected());

		final HasOffersBloatware hasOffers = new HasOffersBloatware("key", false, null, "tutorial_done");
		hasOffers.onInitialize(activity);
		hasOffers.onReport(1, "tutorial_done", new String[0]);
		// onInitialize set up the static HasOffers tracker that a() returns, so its events are
		// read there.
		print("HasOffers onReport(\"tutorial_done\")", com.b.a_2.a().events);

		final KochavaBloatware kochava = new KochavaBloatware("key", false);
		kochava.onInitialize(activity);
		kochava.onReport(2, "inapp_purchase", new String[] { "sku", "gold", "data" });
		// instance holds the Kochava tracker constructed last.
		print("Kochava onReport(\"inapp_purchase\")", com.e.a.a.a_2.instance.events.size() + " event");

		final SwrveBloatware swrve = new SwrveBloatware(1, "key");
		swrve.onInitialize(activity);
		swrve.onReport(3, "inc_level", new String[] { "level", "2" });
		print("Swrve onReport(\"inc_level\")", swrve.m_swrveInstance.log);
		// Raises an event from the service side; TrackersTest shows such events reach onEvent.
		swrve.m_swrveInstance.raise("offer_accepted", "{\"offer\":1}");

		app.pause().stop().destroy();
		// Expected false, since destroying the activity shuts FMOD down.
		print("destroyed", "FMOD initialised " + FMOD.checkInit());
	}
}
