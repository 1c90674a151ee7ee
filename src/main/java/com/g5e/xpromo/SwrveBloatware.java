/*
 * Forwards the host's lifecycle, report and offer callbacks to an object obtained from ap.a() in
 * onInitialize and dropped in onShutdown. Except onInitialize, every method first checks that
 * field for null, so calls made before initialization or after shutdown do nothing, and
 * getResourceAttribute returns null. onReport reads a flat key/value parameter array: four event
 * names get dedicated calls whose values are taken from fixed positions, and any other event is
 * sent as a bare name or as a name plus a map. A listener registered during initialization hands
 * events back to native code through onEvent.
 */
package com.g5e.xpromo;

import android.app.Activity;
import android.os.Bundle;

import com.h.a.ap;
import com.h.a.ar;
import com.h.a.c_2;
import com.h.a.e;

import java.util.HashMap;

class SwrveBloatware implements IActivityListener {
	protected int m_appId;
	protected String m_apiKey;
	protected c_2 m_swrveInstance;
	
	SwrveBloatware(int appId, String apiKey)
	{
	    m_appId = appId;
	    m_apiKey = apiKey;
	    m_swrveInstance = null;
	}
	
	/**
	 * Returns null, not default_value, when there is no instance or a.a() yields no resources
	 * object; only otherwise does default_value reach the lookup.
	 */
	public String getResourceAttribute(String key, String default_value)
	{
		String resource = null;
		
		if (m_swrveInstance != null) {
			ar swrveResources = m_swrveInstance.a();
			if (swrveResources != null)
				resource = swrveResources.b(key, default_value, null);
		}
		
		return resource;
	}
	
	// IActivityListener
	
	@Override
	public void onInitialize(Activity activity) {
		// Create new instance of Swrve
        m_swrveInstance = ap.a();
        m_swrveInstance.a(new e() {
            @Override
            public void a(String eventName, String parameters) {
                onEvent(eventName, parameters);
            }
        });
        m_swrveInstance.a(activity, m_appId, m_apiKey);
	}

	@Override
	public void onShutdown() {
		if (m_swrveInstance != null)
			m_swrveInstance.d();
		// Clearing the field makes every later call through this object a no-op until onInitialize
		// runs again.
		m_swrveInstance = null;
	}

	/**
	 * Implemented in a loaded native library; the listener from onInitialize routes its name and
	 * parameter strings here.
	 */
	native void onEvent(String eventName, String parameters);
	
	@Override
	public void onReport(long handle, String event, String[] parameters) {
		
		// Parameters arrive as key/value pairs. Some events are mapped to
		// dedicated calls; everything else is sent as a custom event.
		
		if ((m_swrveInstance != null) && (parameters.length != 0)) {
			if (event.equals("inapp_purchase")) {
				// Values sit at odd indices: for ["sku","gem_pack","price","0.99"], sku is
				// "gem_pack" and price is 0.99, read from the last element; with only two
				// elements, price stays 0.
				String sku = parameters[1];
				double price = 0;
				
				if (parameters.length > 2) {
					price = Double.parseDouble(parameters[parameters.length-1]);
				}
				
				// Look up the ReportContext for the native handle.
				ReportContext context = ReportContext.fromNativeHandle(handle);
				if (context != null && "Play Store".equals(context.getKDStoreTitle())) {
					Object obj = context.getKDStoreRequestNativeHandle();
					if (obj != null && obj instanceof Bundle) {
						Bundle bundleRequest = (Bundle)obj;
						m_swrveInstance.a(sku, price, "USD", bundleRequest.getString("INAPP_PURCHASE_DATA"), bundleRequest.getString("INAPP_DATA_SIGNATURE"));
						return;				                    
					}
				}
				
				m_swrveInstance.a(1, sku, price, "USD");
				return;
			}
			else if (event.equals("inc_level")) {
				HashMap<String, String> customEvent = new HashMap<String, String>();
				
				customEvent.put("level", parameters[1]);
				m_swrveInstance.a(customEvent);
				return;
			}
			else if (event.equals("item_buy_for_resource") && parameters.length >= 8) {
				String item = parameters[1];
				// For ["item","sword","amount","2","cost_type","gold","cost","50"] this gives item
				// "sword", amount 2, costType "gold" and costAmount 50, passed as item, costType,
				// costAmount, amount.
				int amount = Integer.parseInt(parameters[3]);
				String costType = parameters[5];
				int costAmount = Integer.parseInt(parameters[7]);
				
				m_swrveInstance.a(item, costType, costAmount, amount);
				return;
			}
			else if (event.equals("resource_change") && parameters.length >= 12) {
				String item = parameters[1];
				// The value at index 5 is subtracted and those at 7, 9 and 11 are added: values
				// 10, 5, 3, 2 give -10+5+3+2 = 0.
				int amount = -Integer.parseInt(parameters[5]) + Integer.parseInt(parameters[7]) + Integer.parseInt(parameters[9]) + Integer.parseInt(parameters[11]);
				
				m_swrveInstance.a(item, amount);
				return;
			}
		}
		
		// Empty arrays always land here, because the block above requires parameters.
		if ((parameters.length == 0) && (m_swrveInstance != null))
		{
			m_swrveInstance.a(event);
		}
		else if (m_swrveInstance != null) {
			HashMap<String, String> customEvent = new HashMap<String, String>();
			
			// Even indices are keys and the following odd index holds the value.
			for (int i=0; i < parameters.length; i+=2) {
				customEvent.put(parameters[i], parameters[i+1]);
			}
			
			m_swrveInstance.a(event, customEvent);
		}
	}
	
	@Override
	public void onShowOffer(String offer) {
		if (m_swrveInstance != null)
			m_swrveInstance.a(offer);
	}
	
    @Override
    public void onResume() {
    	// Resuming Sessions
    	if (m_swrveInstance != null)
    		m_swrveInstance.c();
    }

    @Override
    public void onSuspend() {
    	// Pausing Sessions
    	if (m_swrveInstance != null)
    		m_swrveInstance.b();
    }
}
