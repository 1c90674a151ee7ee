package com.valrario;

import com.facebook.widget.FacebookDialog;

/** Presents the share dialog; the lifecycle helper waits for its result. */
class PresentShareDialogRunnable implements Runnable
{
	final Facebook m_Facebook;
	final FacebookDialog.ShareDialogBuilder m_Builder;

	PresentShareDialogRunnable(Facebook facebook, FacebookDialog.ShareDialogBuilder builder)
	{
		m_Facebook = facebook;
		m_Builder = builder;
	}

	@Override
	public void run()
	{
		m_Facebook.lifecycleHelper.trackPendingDialogCall(m_Builder.build().present());
	}
}
