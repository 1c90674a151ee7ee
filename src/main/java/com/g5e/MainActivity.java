/*
 * Connects the activity to Google Play Games and offers static gc entry points for sign-in,
 * showing achievements and reporting achievement progress. The static instance and client are set
 * in onCreate, and until then each gc call returns false or does nothing. signInLocked stays true
 * until gcAuthenticate first runs; after that onResume reconnects, while onPause disconnects. A
 * failed connection leads to a sign-in prompt only when a request flag was set, and an
 * achievements request made while disconnected is replayed by onConnected through pendingAction.
 */
package com.g5e;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.g5e.islandcastawaypg.android.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import game.util.GameUtils;

public class MainActivity extends KDNativeActivity
	implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Request code matched in onActivityResult for the sign-in resolution started from
	 * onConnectionFailed.
	 */
	private static final int REQUEST_SIGN_IN = 9001;

	private static MainActivity instance;
	private static GoogleApiClient googleApiClient;
	/**
	 * Static and saved in onSaveInstanceState, so once gcAuthenticate unlocks it, onResume keeps
	 * reconnecting after the activity is recreated.
	 */
	private static boolean signInLocked = true;
	

	private boolean resolvingError = false;
	//	Выставляется в true, когда к игре надо присоединиться после этого
	private boolean signInRequested = false;
	//	Выставляется в true, пока мы выполняем SignIn
	private boolean signInPending = false;

	/**
	 * A value of 1 means the achievements list should open once connected; onConnected acts on it
	 * and then resets it to 0.
	 */
	private static int pendingAction = 0; // какое было действие в фоне
	
	// Запрос логина пользователя в Google Play Games
	public static boolean gcAuthenticate(boolean ask)
	{
		if (instance == null) return false;
		
		signInLocked = false;
		
		if (googleApiClient == null) return false;
		
		Log.d("GoogleAPI", "gcAuthenticate");
		// This is the state before connect() is called, so a call made while disconnected returns
		// false even if the connection then succeeds.
		boolean connected = googleApiClient.isConnected ();
		
		if (!connected) {
			// With ask false no flag is set, so a failed connection returns from
			// onConnectionFailed without asking the user to sign in.
			if (ask) { instance.signInRequested = true; }
			googleApiClient.connect ();
		}

		return connected;
	}
	
	public static boolean gcIsAuthenticated()
	{
		if (instance == null) return false;
		if (googleApiClient == null) return false;
		
		return googleApiClient.isConnected ();
	}
	
	public static void gcShowAchievements()
	{
		if (instance == null) return;
		if (googleApiClient == null) return;
		
		Log.d("GoogleAPI", "gcShowAchievements");
		if (googleApiClient.isConnected () && !googleApiClient.isConnecting ()) {
			instance.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 1002);
		} else {
			//	Необходимо проверить -- мб к нам не присоединился клиент
			Log.d("GoogleAPI", "gcShowAchievements, is disconnected -- try sign in");
			// The flag lets a failed connection prompt the user, and pendingAction makes
			// onConnected open the list once connected.
			instance.signInRequested = true;
			pendingAction = 1;
			googleApiClient.connect ();
		}
	}
	
	
	public static boolean gcUpdateProgress(String achievement, float percent)
	{
		Log.i("GameCenter", "update " + achievement + " " + percent + "%");
		if (instance == null) return false;
		if (googleApiClient == null) return false;

		if (!googleApiClient.isConnected ()) {
			// Clears the request flag so this background reconnect does not itself ask the user to
			// sign in.
			instance.signInRequested = false;
			googleApiClient.connect ();

			Log.w("GoogleAPI", "no connection with GooglePlay");

			// Progress of 0 needs no update, so it counts as reported even without a connection.
			return percent == 0;
		}
		
		int steps = 0;
		
		// Percent maps to steps: below 25 gives 0 and nothing is sent, 25 to under 55 gives 1, 55
		// to under 95 gives 2, 95 or more gives 3; for example 60 gives 2.
		if (!(percent < 25.f))
			if (percent < 55.f) steps = 1;
			else if (percent < 95.f) steps = 2;
			else steps = 3;
		
		if (steps > 0) {
			Log.i("GoogleAPI", "Achievements.setSteps: " + achievement + ", " + steps);

			Games.Achievements.setSteps (googleApiClient, achievement, steps);
		}

		return true;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		super.onActivityResult(requestCode, responseCode, intent);

		if (requestCode == REQUEST_SIGN_IN) {

			Log.d("GoogleAPI", "onActivityResult with requestCode == REQUEST_SIGN_IN, responseCode="
					+ responseCode + ", intent=" + intent);

			// Both flags are cleared whatever the result, so a later failure can start a new
			// resolution.
			signInPending = false;
			resolvingError = false;
			if (responseCode == RESULT_OK) {
				// Ready to try to connect again.
				googleApiClient.connect ();
			} else if (responseCode != RESULT_CANCELED) {
				// Bring up an error dialog to alert the user that sign-in failed.
				GameUtils.showActivityResultError(this, requestCode, responseCode, R.string.signin_failure, R.string.signin_other_error);
			} // else user cancelled
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The FMOD libraries are loaded before super.onCreate and FMOD.init run.
		System.loadLibrary("fmod");
		System.loadLibrary("fmodstudio");

		super.onCreate(savedInstanceState);
		instance = this;
		
		org.fmod.FMOD.init (this);

		// Without saved state the static signInLocked keeps its current value.
		if (savedInstanceState != null)
			signInLocked = savedInstanceState.getBoolean("GameCenterSignInLocked", true);
		
		// restore states
		// Check if we were in the process of resolving an error.
		if (savedInstanceState != null) {
			resolvingError = savedInstanceState.getBoolean("resolving_error", false);
		}

		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		
		if (result != ConnectionResult.SUCCESS) {
			Log.e("GoogleAPI", "GooglePlayServices unavailable: " + result);
		}

		// Create the Google API Client with access to Games
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
		builder.addApi(Games.API);
		builder.addScope(Games.SCOPE_GAMES);
		builder.addConnectionCallbacks(this);
		builder.addOnConnectionFailedListener(this);
			
		// The client is only built here; connecting starts from the gc methods, onResume or
		// onActivityResult.
		googleApiClient = builder.build();
	}
	
	
	@Override
	protected void onDestroy()
	{
		org.fmod.FMOD.close ();
		super.onDestroy();
	}


	@Override
	public void onPause()
	{
		super.onPause();

		if (googleApiClient == null) return;

		if (googleApiClient.isConnected()) {
			googleApiClient.disconnect ();
		}
	}


	@Override
    public void onResume()
	{
	    super.onResume();
		if (signInLocked == false)
			gcAuthenticate (false);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("GameCenterSignInLocked", signInLocked);
		outState.putBoolean("resolving_error", resolvingError);
	}

	
    @Override
	public void onConnected(Bundle connectionHint)
	{
		Log.d("GoogleAPI", "onConnected(). Sign in successful!");
		
		// Replays the request queued while disconnected; the client is now connected, so
		// gcShowAchievements opens the list rather than queueing again.
		if (pendingAction == 1)
			MainActivity.gcShowAchievements();

		pendingAction = 0;
    }
	
	
    @Override
	public void onConnectionSuspended (int cause)
	{
		Log.d("GoogleAPI", "onConnectionSuspended() called. Trying to reconnect. Cause: " + cause);
		googleApiClient.connect ();
	}
	
	@Override
	public void onConnectionFailed (ConnectionResult result)
	{
		Log.d("GoogleAPI", "onConnectionFailed(), result: " + result);
		
		if (resolvingError) {
			// Already attempting to resolve an error.
			Log.d("GoogleAPI", "onConnectionFailed() ignoring connection failure; already resolving.");
			return;
		}

		// user refused to log in
		if ( !signInPending && !signInRequested ) return;
		
		// request user to login
		signInRequested = false;
		signInPending = false;
		// While this holds true, further failures are ignored until onActivityResult clears it.
		resolvingError = GameUtils.resolveConnectionFailure(
			this, googleApiClient, result, REQUEST_SIGN_IN,
				getString(R.string.signin_other_error)
		);
	}
}
