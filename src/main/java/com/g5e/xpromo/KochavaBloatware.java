package com.g5e.xpromo;

import android.app.Activity;

import com.e.a.a.a_2;

class KochavaBloatware implements IActivityListener {
	final String m_apiKey;
	private a_2 m_Feature;
	
	KochavaBloatware(String apiKey, boolean debug) {
        this.m_apiKey = apiKey;
        // Both static calls receive the debug flag here, before onInitialize creates the instance.
        a_2.a(debug);
        a_2.b(debug);
	}

	// IActivityListener
	
	@Override
	public void onInitialize(Activity activity) {
        m_Feature = new a_2(activity, m_apiKey);
	}

	@Override
	public void onShutdown() {
		m_Feature = null;
	}

	@Override
	public void onReport(long handle, String event, String[] parameters) {
		
		// Events without parameters are tracked alone; for in-app purchases
		// the last parameter (if more than two are given) is passed along.
		
		if (m_Feature != null) {
			// Parameterless events go out with null data; events with parameters other than
			// inapp_purchase are dropped.
			if (parameters.length == 0) {
				m_Feature.a(event, null);	
			} else if (event.equals("inapp_purchase")) {
				// One or two parameters send null data.
				String data = (parameters.length > 2) ? parameters[parameters.length - 1] : null;
				m_Feature.a(event, data);
			}
		}
	}

	@Override
	public void onShowOffer(String offer) { }
	
    @Override
    public void onResume() {
    	m_Feature.a();
    }

    @Override
    public void onSuspend() {
    	m_Feature.b();
    }
}
