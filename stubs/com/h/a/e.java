package com.h.a;

/** Stand-in: hears the events Swrve raises for the app. */
public interface e
{
	void a(String eventName, String parameters);
}
