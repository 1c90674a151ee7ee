package com.e.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kochava tracker (an analytics service): it keeps what it is told. */
public class a_2
{
	public static boolean debug;
	public static boolean requestsLogged;
	/** The last one made. */
	public static a_2 instance;

	public final String key;
	/** Each event as its name and data. */
	public final List<String[]> events = new ArrayList<String[]>();
	public boolean paused;

	public a_2(Context context, String key)
	{
		this.key = key;
		instance = this;
	}

	public static void a(boolean debug)
	{
		a_2.debug = debug;
	}

	public static void b(boolean logRequests)
	{
		requestsLogged = logRequests;
	}

	public void a(String event, String data)
	{
		events.add(new String[] { event, data });
	}

	/** The app resumes. */
	public void a()
	{
		paused = false;
	}

	/** The app pauses. */
	public void b()
	{
		paused = true;
	}
}
