package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in: a Facebook web dialog, shown as a plain dialog. Its button completes it with the
 * parameters it was given; cancelling it reports a cancellation.
 */
public class WebDialog extends AlertDialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, String action, final Bundle params, final OnCompleteListener listener)
	{
		super(context);
		setTitle(action);
		setMessage(params.toString());
		setButton(BUTTON_POSITIVE, action, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The positive button hands back the caller's own params as the result, whereas
				// the SDK's web dialog returns the values that the Facebook page sends back.
				listener.onComplete(params, null);
			}
		});
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				listener.onComplete(null, new FacebookOperationCanceledException());
			}
		});
	}

	public static class Builder
	{
		private final Context m_Context;
		private final String m_Action;
		private final Bundle m_Params;
		private OnCompleteListener m_Listener;

		public Builder(Context context, Session session, String action, Bundle params)
		{
			m_Context = context;
			m_Action = action;
			m_Params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener)
		{
			m_Listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(m_Context, m_Action, m_Params, m_Listener);
		}
	}
}
