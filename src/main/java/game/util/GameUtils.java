package game.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/** Helpers for signing in to Play Games. */
public class GameUtils
{
	/** The sign-in screen's result when signing in failed. */
	public static final int RESULT_SIGN_IN_FAILED = 10002;

	/**
	 * Starts the result's resolution for requestCode and answers true. If it can't be started,
	 * connects again; with no resolution, shows fallbackMessage. Both answer false.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackMessage)
	{
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				client.connect();
				return false;
			}
		}
		showDialog(activity, fallbackMessage);
		return false;
	}

	/** Tells the user why the sign-in screen's result was not OK. */
	public static void showActivityResultError(Activity activity, int requestCode, int responseCode,
			int signinFailureRes, int otherErrorRes)
	{
		showDialog(activity, activity.getString(
				responseCode == RESULT_SIGN_IN_FAILED ? signinFailureRes : otherErrorRes));
	}

	static void showDialog(Activity activity, String message)
	{
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}
}
