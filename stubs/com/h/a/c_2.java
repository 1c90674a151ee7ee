/*
 * Records each call as one line in log and contacts no service; raise() hands an event straight to
 * the listener set by a(e), and does nothing when none is set.
 */
package com.h.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Swrve (an analytics and offer service): it keeps a line for each thing it is told,
 * and raise() plays the service raising an event for the app.
 */
public class c_2
{
	public final List<String> log = new ArrayList<String>();
	private final ar m_Resources = new ar();
	private e m_Listener;

	public void a(e listener)
	{
		m_Listener = listener;
	}

	public void a(Activity activity, int appId, String apiKey)
	{
		log.add("init " + appId + " " + apiKey);
	}

	public void d()
	{
		log.add("shutdown");
	}

	public ar a()
	{
		return m_Resources;
	}

	public void a(String sku, double price, String currency, String receipt, String signature)
	{
		log.add("purchase " + sku + " " + price + " " + currency + " " + receipt + " " + signature);
	}

	public void a(int quantity, String sku, double price, String currency)
	{
		log.add("purchase " + quantity + " " + sku + " " + price + " " + currency);
	}

	public void a(Map<String, String> attributes)
	{
		log.add("user " + attributes);
	}

	public void a(String item, String currency, int cost, int quantity)
	{
		log.add("buy " + item + " " + currency + " " + cost + " " + quantity);
	}

	public void a(String currency, int amount)
	{
		log.add("currency " + currency + " " + amount);
	}

	public void a(String event)
	{
		log.add("event " + event);
	}

	public void a(String event, Map<String, String> payload)
	{
		log.add("event " + event + " " + payload);
	}

	public void c()
	{
		log.add("resume");
	}

	public void b()
	{
		log.add("pause");
	}

	public void raise(String eventName, String parameters)
	{
		if (m_Listener != null) m_Listener.a(eventName, parameters);
	}
}
