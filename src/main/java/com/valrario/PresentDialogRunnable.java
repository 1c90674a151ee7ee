/*
 * Builds the web dialog from the stored builder only when run, then shows it.
 */
package com.valrario;

import com.facebook.widget.WebDialog;

/** Builds and shows a web dialog. */
class PresentDialogRunnable implements Runnable
{
	final WebDialog.Builder m_Builder;

	PresentDialogRunnable(Facebook facebook, WebDialog.Builder builder)
	{
		m_Builder = builder;
	}

	@Override
	public void run()
	{
		m_Builder.build().show();
	}
}
