/*
 * Drives MainActivity under Robolectric through the static gc* calls the engine makes and through
 * the activity's connection callbacks, checking sign-in, failure handling, achievements and
 * progress. Before each test signInLocked is set and a fresh activity is launched, so nothing
 * connects until a test asks. Connect work finishes only when idle() runs the main looper. Dialog
 * checks read the latest alert dialog, and started-activity checks read Robolectric's queue of
 * activities started for a result.
 */
package com.g5e;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.g5e.islandcastawaypg.android.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.fmod.FMOD;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	ActivityController<Activity> app;
	/**
	 * Cast to MainActivity so the tests can call onConnected and onConnectionFailed directly.
	 */
	MainActivity activity;

	@Before
	public void launch() throws Exception
	{
		// as in a new process, where the engine has not asked to sign in yet
		Host.setStatic(MainActivity.class, "signInLocked", true);
		app = Host.launch();
		activity = (MainActivity) app.get();
	}

	static void idle()
	{
		// Runs every task waiting on the main looper, so posted connect work finishes before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogMessage()
	{
		// Fails with an exception if no alert dialog has been shown yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	ConnectionResult failure(boolean resolvable)
	{
		// A SIGN_IN_REQUIRED failure; the PendingIntent makes hasResolution() true, and without it
		// the failure has no resolution.
		return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, !resolvable ? null
				: PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE));
	}

	@Test
	public void startsFromTheLauncher() throws Exception
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof NativeApplication);
		assertTrue(FMOD.checkInit());
		// the engine's library is loaded: its functions answer
		assertEquals("purchase_canceled", KDUtils.getLocalized("purchase_canceled"));

		// Destroying the activity is expected to shut FMOD down.
		app.pause().stop().destroy();
		assertFalse(FMOD.checkInit());
	}

	@Test
	public void signsInWhenTheEngineAsks()
	{
		assertFalse(MainActivity.gcIsAuthenticated());
		// connecting is asynchronous: the first call answers the state before it
		assertFalse(MainActivity.gcAuthenticate(true));
		idle();
		assertTrue(MainActivity.gcIsAuthenticated());
		assertTrue(MainActivity.gcAuthenticate(false));
	}

	@Test
	public void answersFalseBeforeTheActivityIsCreated() throws Exception
	{
		// With the static activity reference cleared, each entry point below must answer false
		// instead of failing.
		Host.setStatic(MainActivity.class, "instance", null);
		assertFalse(MainActivity.gcAuthenticate(true));
		assertFalse(MainActivity.gcIsAuthenticated());
		assertFalse(MainActivity.gcUpdateProgress("a", 0));
	}

	@Test
	public void showsAchievementsWhenConnectedWithAPendingAction() throws Exception
	{
		MainActivity.gcAuthenticate(false);
		idle();
		// Pending action 1 is the one this test expects to open the achievements screen, with
		// request code 1002, on connect.
		Host.setStatic(MainActivity.class, "pendingAction", 1);
		activity.onConnected(null);

		assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// A second connect starts nothing, because the first one used the pending action up.
		activity.onConnected(null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void resolvesAConnectionFailureOnlyWhenSignInWasRequested()
	{
		// No sign-in was requested yet, so even a resolvable failure is left alone.
		activity.onConnectionFailed(failure(true));
		assertNull(shadowOf(activity).getLastIntentSenderRequest());

		MainActivity.gcAuthenticate(true);
		activity.onConnectionFailed(failure(true));
		assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		// while that resolution runs, further failures are ignored
		MainActivity.gcAuthenticate(true);
		// On its own, an unresolvable failure shows the fallback dialog (next test), so no dialog
		// here proves this one was ignored.
		activity.onConnectionFailed(failure(false));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void showsTheFallbackMessageWhenAFailureHasNoResolution()
	{
		MainActivity.gcAuthenticate(true);
		activity.onConnectionFailed(failure(false));
		assertEquals(activity.getString(R.string.signin_other_error), dialogMessage());
	}

	@Test
	public void handlesTheSignInScreensResult()
	{
		shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(MainActivity.gcIsAuthenticated());

		// RESULT_SIGN_IN_FAILED gets signin_failure, while 10004 gets the generic
		// signin_other_error.
		shadowOf(activity).callOnActivityResult(9001, game.util.GameUtils.RESULT_SIGN_IN_FAILED, null);
		assertEquals(activity.getString(R.string.signin_failure), dialogMessage());
		shadowOf(activity).callOnActivityResult(9001, 10004, null);
		assertEquals(activity.getString(R.string.signin_other_error), dialogMessage());

		shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_OK, null);
		idle();
		assertTrue(MainActivity.gcIsAuthenticated());
	}

	@Test
	public void reconnectsOnResumeOnlyOnceUnlocked()
	{
		app.pause().resume();
		idle();
		assertFalse(MainActivity.gcIsAuthenticated());

		// Asking once unlocks sign-in; after that a pause disconnects and the next resume
		// reconnects.
		MainActivity.gcAuthenticate(false);
		idle();
		app.pause();
		assertFalse(MainActivity.gcIsAuthenticated());
		app.resume();
		idle();
		assertTrue(MainActivity.gcIsAuthenticated());
	}

	@Test
	public void keepsTheLockAcrossASavedState() throws Exception
	{
		MainActivity.gcAuthenticate(false);
		final Bundle saved = new Bundle();
		app.saveInstanceState(saved).pause().stop().destroy();

		// a new process finds the lock set, but the saved state unlocks it
		Host.setStatic(MainActivity.class, "signInLocked", true);
		// Restored from the saved bundle, the new activity connects although the static lock was
		// set again, so the unlock travels in the bundle.
		Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup(saved);
		idle();
		assertTrue(MainActivity.gcIsAuthenticated());
	}

	@Test
	public void showsAchievementsOrSignsIn()
	{
		// While disconnected, no screen starts at once; a connection starts instead.
		MainActivity.gcShowAchievements();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		idle();
		assertTrue(MainActivity.gcIsAuthenticated());

		MainActivity.gcShowAchievements();
		final Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Games.Achievements.getAchievementsIntent(null).getAction(), screen.getAction());
	}

	@Test
	public void turnsPercentIntoSteps()
	{
		// disconnected: only zero counts, and it connects in the background
		assertTrue(MainActivity.gcUpdateProgress("a0", 0));
		// A nonzero percent while disconnected answers false and records no steps.
		assertFalse(MainActivity.gcUpdateProgress("a50", 50));
		assertFalse(Games.Achievements.steps.containsKey("a50"));
		idle();

		// Once connected, zero still answers true but records nothing under a0.
		assertTrue(MainActivity.gcUpdateProgress("a0", 0));
		assertFalse(Games.Achievements.steps.containsKey("a0"));
		MainActivity.gcUpdateProgress("a30", 30);
		MainActivity.gcUpdateProgress("a60", 60);
		MainActivity.gcUpdateProgress("a100", 100);
		assertEquals(1, (int) Games.Achievements.steps.get("a30"));
		assertEquals(2, (int) Games.Achievements.steps.get("a60"));
		assertEquals(3, (int) Games.Achievements.steps.get("a100"));
	}
}
