/*
 * Drives Facebook login, web dialogs and the native share dialog for a native caller, and reports
 * outcomes back to it. Public methods check their inputs, build the request on the calling thread,
 * then post the work to the activity's UI thread and return whether it was queued. Results return
 * through the single static NativeListener, whose notify methods log and then call matching native
 * methods. The activity lifecycle methods forward to a UiLifecycleHelper that only onCreate
 * creates, so onCreate must run before the others. Dialog parameters arrive as JSON text and are
 * turned into a Bundle or into share-builder setters.
 */
package com.valrario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Facebook {
	/**
	 * Static, so every instance and every callback reports through the same native bridge.
	 */
	static final NativeListener nativeListener = new NativeListener();
	
	UiLifecycleHelper lifecycleHelper;

	/**
	 * Each notify method logs and then forwards to its native counterpart; error codes are logged
	 * by name but passed to native code as the integer from getCode().
	 */
	static class NativeListener {
		private native void native_OnCheaterResponse(boolean success);

		private native void native_OnLoginComplete();

		private native void native_OnLoginError(int errorCode);

		private native void native_OnPresentingDialogComplete();

		private native void native_OnPresentingDialogError(int errorCode);

		public void notifyCheaterResponse(boolean success)
		{
			Log.d("FacebookSDK", "NativeListener.OnCheaterResponse(\"" + (success ? "true" : "false") + "\")");
			native_OnCheaterResponse(success);
		}

		public void notifyLoginComplete()
		{
			Log.d("FacebookSDK", "NativeListener.OnLoginComplete()");
			native_OnLoginComplete();
		}

		public void notifyLoginError(ErrorCode code)
		{
			Log.d("FacebookSDK", "NativeListener.OnLoginError(\"" + code.getName() + "\")");
			native_OnLoginError(code.getCode());
		}

		public void notifyPresentingDialogComplete()
		{
			Log.d("FacebookSDK", "NativeListener.OnPresentingDialogComplete()");
			native_OnPresentingDialogComplete();
		}

		public void notifyPresentingDialogError(ErrorCode code)
		{
			Log.d("FacebookSDK", "NativeListener.OnPresentingDialogError(\"" + code.getName() + "\")");
			native_OnPresentingDialogError(code.getCode());
		}
	}

	// Internal methods
	
	private static Bundle parseParams(String method, String json_params) {
		// Only string values and nested objects or arrays are kept, the latter as JSON text;
		// numbers, booleans and JSON null are skipped, so {"name":"x","count":3} yields a Bundle
		// holding only name.
		Bundle params = null;
		
		try {
			// Prepare
			params = new Bundle();
			JSONObject object = new JSONObject(json_params.trim());
			Iterator<String> keys = object.keys();
			
			// Decode JSON object
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = object.get(key);
				
				if (value instanceof String) {
					params.putString(key, (String)value);
				}
				else if (value instanceof JSONObject || value instanceof JSONArray) {
					params.putString(key, value.toString());
				}
			}
			
			// Special case for feed method: a single actions object is wrapped in an array
			if (method.equals("feed")) {
				// The loop already stored actions as an object string; this overwrites it, so
				// {"name":"a"} becomes [{"name":"a"}]. An actions value that is already an array
				// is left as stored.
				Object actions = object.opt("actions");
				
				if (actions != null && (actions instanceof JSONObject)) {
					JSONArray actions_array = new JSONArray();
					
					actions_array.put(actions);
					params.putString("actions", actions_array.toString());
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A null result makes PresentDialog return false without building a dialog.
			params = null;
		}
		
		return params;
	}
	
	/**
	 * Login completion is reported only for an OPENED state with no exception and a session that
	 * is open; closed or other states with no exception report nothing. Any exception is reported
	 * as ErrorCode.UNKNOWN.
	 */
	final void onSessionStateChanged(final Session session, final SessionState state, final Exception exception) {
		if (exception == null) {
			if (SessionState.OPENED == state) {					
				if (session.isOpened()) {
					nativeListener.notifyLoginComplete();
				}
			}
		} 
		else {
			Log.d("FacebookSDK", "Session.StatusCallback() exception = " + exception);
			nativeListener.notifyLoginError(ErrorCode.UNKNOWN);
		}
	}
	
	/**
	 * Absent keys leave the builder untouched; malformed JSON returns false, and setters already
	 * applied before the exception stay on the builder.
	 */
	private static boolean applyShareParams(FacebookDialog.ShareDialogBuilder builder, String json_params) {
		boolean success = false;
		
		try {			
			// Decode JSON object
			JSONObject object = new JSONObject(json_params.trim());
			
			// Extract individual parameters if they're present
			if (object.has("name"))
				builder.setName(object.getString("name"));
			
			if (object.has("description"))
				builder.setDescription(object.getString("description"));
			
			if (object.has("caption"))
				builder.setCaption(object.getString("caption"));
			
			if (object.has("picture"))
				builder.setPicture(object.getString("picture"));
			
			if (object.has("link"))
				builder.setLink(object.getString("link"));	
			
			success = true;
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * Returns null when there is no active session.
	 */
	public String GetAccessToken() {
		String accessToken = null;
		Session session = Session.getActiveSession();
		
		if (session != null)
			accessToken = session.getAccessToken();
		
		return accessToken;
	}

	public boolean IsConnected() {
	  	Session session = Session.getActiveSession();
	  	return session != null && session.isOpened();
	}
	  
	/**
	 * True only means the login runnable was queued on the UI thread; the login result arrives
	 * later through other paths.
	 */
	public boolean Login(final Activity activity, boolean allow_ui) {
		Log.d("FacebookSDK", "Facebook.Login(\"" + (allow_ui ? "true" : "false") + "\")");
		boolean success = false;
		
		if (activity != null) {
			activity.runOnUiThread(new LoginRunnable(this, activity, allow_ui));
			success = true;
		}
		
		return success;
	}

	public void Logout() {
		Log.d("FacebookSDK", "Facebook.Logout()");
		Session session = Session.getActiveSession();
		
		if (session != null)
			session.closeAndClearTokenInformation();
	}
	
	/**
	 * Requires an activity, a non-empty method, non-empty JSON and an already open active session.
	 * key goes to the completion listener, and the dialog is shown on the UI thread.
	 */
	public boolean PresentDialog(final Activity activity, final String method, final String json_params, final String key) {
		Log.d("FacebookSDK", "Facebook.PresentDialog()");
		boolean success = false;
		
		if ((activity != null) && ((method != null) && (method.length() != 0)) && ((json_params != null) && (json_params.length() != 0))) {
			final Session session = Session.getActiveSession();
			
			if ((session != null) && session.isOpened()) {
				Bundle params = parseParams(method, json_params);
				
				if (params != null) {
					WebDialog.Builder builder = new WebDialog.Builder(activity, session, method, params);
					builder.setOnCompleteListener(new DialogCompleteListener(this, key));
					activity.runOnUiThread(new PresentDialogRunnable(this, builder));
					success = true;
				}
			}
		}
		
		return success;
	}
	
	@SuppressWarnings("deprecation")
	public boolean PresentShareDialog(final Activity activity, String json_params) {
		Log.d("FacebookSDK", "Facebook.PresentShareDialog()");
		boolean success = false;
		
		// Both the device capability check and successful parsing plus builder.canPresent() must
		// pass before anything is queued.
		if ((activity != null) && (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG))) {
			FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(activity);
			success = applyShareParams(builder, json_params);
			success = success && builder.canPresent();
			
			if (success) {
				activity.runOnUiThread(new PresentShareDialogRunnable(this, builder));
			}
		}
		
		return success;
	}
	
	public void SendCheaterRequest(final Activity activity, final String key) {
		Log.d("FacebookSDK", "Facebook.SendCheaterRequest()");
		
		// A null activity or key is dropped silently, with no native callback.
		if ((activity != null) && (key != null))
			activity.runOnUiThread(new CheaterRequestRunnable(this, key));
	}
	
	/**
	 * This and the other lifecycle forwarders dereference lifecycleHelper, so they require that
	 * onCreate has already run.
	 */
	public void onDestroy(Activity activity) {
		lifecycleHelper.onDestroy();
	}
	
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		
		if (session != null)
			session.onActivityResult(activity, requestCode, resultCode, data);
		
		// The session sees the result first, then the helper, with DialogCallback to handle dialog
		// outcomes.
		lifecycleHelper.onActivityResult(requestCode, resultCode, data, new DialogCallback(this));
	}
	
	public void onCreate(Activity activity, Bundle bundle) {
		// No status callback is given, so session changes are picked up by the state check in
		// onResume.
		lifecycleHelper = new UiLifecycleHelper(activity, null);
		lifecycleHelper.onCreate(bundle);
	}

	public void onPause(Activity activity) {
		lifecycleHelper.onPause();
	}
	
	public void onSaveInstanceState(Activity activity, Bundle key) {
		lifecycleHelper.onSaveInstanceState(key);
	}
	
	public void onResume(Activity activity) {
		Session session = Session.getActiveSession();
		
		// Each resume with an open session passes through onSessionStateChanged and reports login
		// completion again. Closed sessions are passed in too but report nothing.
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChanged(session, session.getState(), null);
		}

		lifecycleHelper.onResume();
	}
	
	public void onStop(Activity activity) {
		lifecycleHelper.onStop();
	}
}
