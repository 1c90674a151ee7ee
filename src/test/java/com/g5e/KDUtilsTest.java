/*
 * Robolectric tests of KDUtils helpers against a launched activity, covering locales, display
 * metrics and their cache, device class, system UI flags, paths, ids, meta-data, query parameters
 * and deep-link intents. Each test starts with the display metrics cache cleared, so sizes
 * measured in one test are not reused in the next.
 */
package com.g5e;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KDUtilsTest
{
	Activity activity;

	@Before
	public void launch() throws Exception
	{
		activity = Host.launch().get();
		KDUtils.clearDisplayMetricsCache(activity);
	}

	@Test
	public void comparesLocales()
	{
		final Locale brazil = KDUtils.parseLocale("pt-BR");
		assertEquals(new Locale("pt", "BR"), brazil);
		assertEquals("pt-BR", KDUtils.toLanguageTag(brazil));

		// Locales match when one side has no country, but not when scripts or languages differ: pt
		// matches pt-BR, while zh-Hans does not match zh-Hant.
		assertTrue(KDUtils.isSameLocale(KDUtils.parseLocale("pt"), brazil));
		assertFalse(KDUtils.isSameLocale(KDUtils.parseLocale("zh-Hans"), KDUtils.parseLocale("zh-Hant")));
		assertFalse(KDUtils.isSameLocale(KDUtils.parseLocale("en"), KDUtils.parseLocale("fr")));
		// a tag that is no language gives the root locale
		assertEquals("", KDUtils.parseLocale("not a tag").getLanguage());
	}

	@Test
	public void swapsMetricsToTheRequestedOrientationAndCachesOnlyUnswapped()
	{
		final DisplayMetrics portrait = KDUtils.getDisplayMetrics(activity);
		assertTrue(portrait.widthPixels < portrait.heightPixels);
		// A second call returns the cached object itself.
		assertSame(portrait, KDUtils.getDisplayMetrics(activity));

		KDUtils.clearDisplayMetricsCache(activity);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		final DisplayMetrics landscape = KDUtils.getDisplayMetrics(activity);
		assertEquals(portrait.heightPixels, landscape.widthPixels);
		// Metrics swapped to a requested landscape orientation trade width and height and are
		// built anew on each call, so only unswapped results are cached.
		assertNotSame(landscape, KDUtils.getDisplayMetrics(activity));
	}

	@Test
	public void tellsTabletsFromPhones()
	{
		assertFalse(KDUtils.isTablet(activity));

		// A 1280 by 800 dp screen counts as a tablet; the cache is cleared because the metrics
		// were measured before the qualifiers changed.
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
		KDUtils.clearDisplayMetricsCache(activity);
		assertTrue(KDUtils.isTablet(activity));
	}

	@Test
	public void setsImmersiveModeAndChecksZeros()
	{
		final View view = new View(activity);
		KDUtils.setImmersiveMode(view);
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN, view.getSystemUiVisibility());

		assertTrue(KDUtils.allZero(new int[] { 0, 0 }));
		assertFalse(KDUtils.allZero(new int[] { 0, 1 }));
		// An empty array is not all zero, so allZero needs at least one element.
		assertFalse(KDUtils.allZero(new int[0]));
	}

	@Test
	public void givesPathsIdsAndMetaData() throws Exception
	{
		assertEquals(activity.getFilesDir().getAbsolutePath(), KDUtils.getFilesDirPath(activity));
		assertEquals(activity.getCacheDir().getAbsolutePath(), KDUtils.getCacheDirPath(activity));
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), KDUtils.getExternalFilesDirPath(activity));
		assertEquals(activity.getExternalCacheDir().getAbsolutePath(), KDUtils.getExternalCacheDirPath(activity));

		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd");
		assertEquals("0123abcd", KDUtils.getAndroidId(activity));

		final Bundle appMetaData = new Bundle();
		appMetaData.putString("android.app.lib_name", "app");
		appMetaData.putInt("store", 7);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = appMetaData;
		// The activity's meta-data is read before the application's: the activity gives engine and
		// the application alone gives app. A non-string value comes back as its text, and a
		// missing key gives null.
		assertEquals("engine", KDUtils.getManifestMetaData(activity, "android.app.lib_name"));
		assertEquals("app", KDUtils.getManifestMetaData(activity.getApplication(), "android.app.lib_name"));
		assertEquals("7", KDUtils.getManifestMetaData(activity, "store"));
		assertNull(KDUtils.getManifestMetaData(activity, "missing"));
	}

	@Test
	public void readsQueryParameters()
	{
		// Only a whole parameter name matches, so xintent is not taken for intent. Values are
		// percent-decoded, and a name with no value or a URI with no query gives null.
		assertEquals("foo", KDUtils.getQueryParameter("game://open?xintent=1&intent=foo", "intent"));
		assertEquals("a b", KDUtils.getQueryParameter("game://open?a=a%20b", "a"));
		assertNull(KDUtils.getQueryParameter("game://open?xintent=1", "intent"));
		assertNull(KDUtils.getQueryParameter("game://open?a", "a"));
		assertNull(KDUtils.getQueryParameter("game://open", "a"));
	}

	@Test
	public void makesIntentsFromDeepLinks()
	{
		// The intent parameter names the action and is removed from the data, leaving the other
		// parameters; this intent also gets the NEW_TASK and CLEAR_TASK flags.
		final Intent dial = KDUtils.createIntentFromUri("tel:123?x=1&intent=android.intent.action.DIAL");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:123?x=1", dial.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, dial.getFlags());
		assertEquals(Intent.ACTION_VIEW, KDUtils.createIntentFromUri("mailto:a@b.c").getAction());

		// A mailto with parameters becomes ACTION_SEND of text/plain, with to and cc as
		// one-element arrays and subject and body decoded into extras; a bare mailto stays
		// ACTION_VIEW.
		final Intent mail = KDUtils.createIntentFromUri("mailto:a@b.c?cc=d@e.f&subject=Hi&body=Come%20back");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] { "a@b.c" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "d@e.f" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Come back", mail.getStringExtra(Intent.EXTRA_TEXT));
		// the intent parameter comes first and other parameters follow it
		final Intent first = KDUtils.createIntentFromUri("mailto:a@b.c?intent=android.intent.action.SENDTO&body=Hi");
		assertEquals("Hi", first.getStringExtra(Intent.EXTRA_TEXT));

		// An HTML body switches the type to text/html, keeps the markup in EXTRA_HTML_TEXT and
		// puts its text, here Hi, in EXTRA_TEXT.
		final Intent html = KDUtils.createIntentFromUri("mailto:a@b.c?body=%3Chtml%3E%3Cb%3EHi%3C%2Fb%3E%3C%2Fhtml%3E");
		assertEquals("text/html", html.getType());
		assertEquals("Hi", html.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
		assertEquals("<html><b>Hi</b></html>", html.getStringExtra(Intent.EXTRA_HTML_TEXT));
	}
}
