package com.h.a;

/** Stand-in: makes Swrve instances. */
public class ap
{
	public static c_2 a()
	{
		return new c_2();
	}
}
