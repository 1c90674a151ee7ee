package com.g5e.xpromo;

import com.h.a.e;

/** Hands each event Swrve raises on to the engine. */
class SwrveBloatware$1 implements e
{
	final SwrveBloatware m_Owner;

	SwrveBloatware$1(SwrveBloatware owner)
	{
		m_Owner = owner;
	}

	@Override
	public void a(String eventName, String parameters)
	{
		m_Owner.onEvent(eventName, parameters);
	}
}
