package com.b;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the HasOffers tracker (an analytics service): it keeps what it is told. */
public class a_2
{
	private static a_2 s_Instance;

	public final String advertiserId;
	public final String key;
	public boolean debug;
	public Activity activity;
	public String packageName;
	/** Each event tracked: its name, or its n. */
	public final List<Object> events = new ArrayList<Object>();
	public int sessions;

	a_2(String advertiserId, String key)
	{
		this.advertiserId = advertiserId;
		this.key = key;
	}

	/** Sets up the tracker that a() gives. */
	public static void a(Context context, String advertiserId, String key)
	{
		s_Instance = new a_2(advertiserId, key);
		s_Instance.packageName = context.getPackageName();
	}

	public static a_2 a()
	{
		return s_Instance;
	}

	public void a(boolean debug)
	{
		this.debug = debug;
	}

	public void a(Activity activity)
	{
		this.activity = activity;
	}

	public void d(String packageName)
	{
		this.packageName = packageName;
	}

	public void a(String eventName)
	{
		events.add(eventName);
	}

	public void a(n event)
	{
		events.add(event);
	}

	/** A session starts. */
	public void c()
	{
		++sessions;
	}
}
