package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Stand-in: the share dialog, which the Facebook app shows when it is installed. */
public class FacebookDialog
{
	static final String APP_PACKAGE = "com.facebook.katana";
	static final int REQUEST_CODE = 0xface;

	public enum ShareDialogFeature
	{
		SHARE_DIALOG
	}

	public interface Callback
	{
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	/** A dialog whose result has yet to come back. */
	public static class PendingCall
	{
		public final int requestCode;

		PendingCall(int requestCode)
		{
			this.requestCode = requestCode;
		}
	}

	/**
	 * This stub ignores features and only checks that the Facebook app is installed, whereas the
	 * SDK also checks that the installed app supports the requested features.
	 */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features)
	{
		try {
			context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private final Activity m_Activity;
	private final Intent m_Intent;

	FacebookDialog(Activity activity, Intent intent)
	{
		m_Activity = activity;
		m_Intent = intent;
	}

	/** Starts the Facebook app's share screen for a result. */
	public PendingCall present()
	{
		m_Activity.startActivityForResult(m_Intent, REQUEST_CODE);
		return new PendingCall(REQUEST_CODE);
	}

	public static class ShareDialogBuilder
	{
		private final Activity m_Activity;
		private final Intent m_Intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage(APP_PACKAGE);

		public ShareDialogBuilder(Activity activity)
		{
			m_Activity = activity;
		}

		public ShareDialogBuilder setName(String name)
		{
			m_Intent.putExtra("name", name);
			return this;
		}

		public ShareDialogBuilder setDescription(String description)
		{
			m_Intent.putExtra("description", description);
			return this;
		}

		public ShareDialogBuilder setCaption(String caption)
		{
			m_Intent.putExtra("caption", caption);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture)
		{
			m_Intent.putExtra("picture", picture);
			return this;
		}

		public ShareDialogBuilder setLink(String link)
		{
			m_Intent.putExtra("link", link);
			return this;
		}

		public boolean canPresent()
		{
			return canPresentShareDialog(m_Activity);
		}

		public FacebookDialog build()
		{
			return new FacebookDialog(m_Activity, m_Intent);
		}
	}
}
