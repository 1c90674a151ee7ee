/*
 * Checks what the Facebook wrapper tells the engine for logins, web and share dialogs and the
 * cheater request. The engine's side is read from the log: heard() returns each FacebookSDK
 * message that starts with NativeListener., in order and without that prefix. Before each test a
 * fresh activity is launched and passed to onCreate, and Logout drops any held token.
 */
package com.valrario;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.g5e.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	Activity activity;
	/**
	 * JUnit makes a new test instance for each test, so each test gets its own wrapper.
	 */
	final Facebook facebook = new Facebook();

	@Before
	public void launch() throws Exception
	{
		activity = Host.launch().get();
		facebook.onCreate(activity, null);
		// no token is held from an earlier run
		facebook.Logout();
	}

	/** What the engine heard, in order. */
	static List<String> heard()
	{
		// Runs the main looper first so callbacks posted there are logged.
		shadowOf(Looper.getMainLooper()).idle();
		final List<String> heard = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK"))
			if (item.msg.startsWith("NativeListener.")) heard.add(item.msg.substring(15));
		return heard;
	}

	@Test
	public void logsInWithTheLoginUi()
	{
		assertFalse(facebook.IsConnected());
		assertTrue(facebook.Login(activity, true));
		assertTrue(facebook.IsConnected());
		assertNotNull(facebook.GetAccessToken());
		assertEquals("[OnLoginComplete()]", heard().toString());

		// each resume with an open session tells the engine again
		facebook.onResume(activity);
		facebook.onPause(activity);
		facebook.onSaveInstanceState(activity, new android.os.Bundle());
		facebook.onStop(activity);
		facebook.onDestroy(activity);
		// The log accumulates, so the first login's entry is still listed.
		assertEquals("[OnLoginComplete(), OnLoginComplete()]", heard().toString());
	}

	@Test
	public void logsInSilentlyOnlyWithAHeldSession()
	{
		assertFalse(facebook.Login(null, true));
		// A silent login without a session fails and is heard as LOGIN_FAILED.
		facebook.Login(activity, false);
		assertFalse(facebook.IsConnected());
		assertNull(facebook.GetAccessToken());

		facebook.Login(activity, true);
		final String token = facebook.GetAccessToken();
		facebook.Login(activity, false);
		// A silent login with a held session keeps the same token.
		assertEquals(token, facebook.GetAccessToken());

		facebook.Logout();
		assertFalse(facebook.IsConnected());
		facebook.onResume(activity);
		// The resume after Logout is expected to add nothing, so the two completions come from the
		// UI and silent logins.
		assertEquals("[OnLoginError(\"LOGIN_FAILED\"), OnLoginComplete(), OnLoginComplete()]", heard().toString());
	}

	@Test
	public void presentsAWebDialogAndTellsHowItEnded()
	{
		// Refused before login, and later for an empty action, empty params or params that are not
		// a JSON object.
		assertFalse(facebook.PresentDialog(activity, "feed", "{\"name\":\"n\"}", "k"));
		facebook.Login(activity, true);
		assertFalse(facebook.PresentDialog(activity, "", "{\"name\":\"n\"}", "k"));
		assertFalse(facebook.PresentDialog(activity, "feed", "", "k"));
		assertFalse(facebook.PresentDialog(activity, "feed", "[1]", "k"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertTrue(facebook.PresentDialog(activity, "feed", "{\"name\":\"n\",\"count\":1,\"actions\":{\"name\":\"x\"}}", "k"));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		final String params = shadowOf(dialog).getMessage().toString();
		// The object value of actions appears wrapped in a JSON array, while the numeric count is
		// left out.
		assertTrue(params, params.contains("actions=[{\"name\":\"x\"}]") && params.contains("name=n") && !params.contains("count"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		facebook.PresentDialog(activity, "apprequests", "{\"message\":\"m\"}", "k");
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertEquals("[OnLoginComplete(), OnPresentingDialogComplete(), OnPresentingDialogError(\"CANCELLED\")]",
				heard().toString());
	}

	@Test
	public void presentsTheShareDialogOnlyWithTheFacebookApp()
	{
		final String params = "{\"name\":\"n\",\"link\":\"http://example.com\"}";
		// Refused while the Facebook app package is not installed.
		assertFalse(facebook.PresentShareDialog(activity, params));

		final PackageInfo app = new PackageInfo();
		app.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(app);
		assertFalse(facebook.PresentShareDialog(activity, "not json"));
		assertTrue(facebook.PresentShareDialog(activity, params));

		// peek leaves the intent queued, so the next line can still take its request code.
		final Intent share = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals("http://example.com", share.getStringExtra("link"));
		final int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
		facebook.onActivityResult(activity, requestCode, Activity.RESULT_OK, new Intent());

		facebook.PresentShareDialog(activity, params);
		// A result for another request code is ignored; only the matching cancellation is heard.
		facebook.onActivityResult(activity, requestCode + 1, Activity.RESULT_OK, new Intent());
		facebook.onActivityResult(activity, requestCode, Activity.RESULT_CANCELED, null);
		assertEquals("[OnPresentingDialogComplete(), OnPresentingDialogError(\"CANCELLED\")]", heard().toString());
	}

	@Test
	public void answersTheCheaterRequest()
	{
		facebook.SendCheaterRequest(activity, "me");
		facebook.Login(activity, true);
		facebook.SendCheaterRequest(activity, "me");
		facebook.SendCheaterRequest(activity, "someone/else");
		// Before login the answer is false; after it, "me" answers true and another path false.
		assertEquals("[OnCheaterResponse(\"false\"), OnLoginComplete(), OnCheaterResponse(\"true\"), OnCheaterResponse(\"false\")]",
				heard().toString());
	}
}
