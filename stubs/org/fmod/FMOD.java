package org.fmod;

import android.content.Context;

/** Stand-in for FMOD's Java side (an audio engine): it only keeps whether it is initialised. */
public class FMOD
{
	private static Context s_Context;

	public static void init(Context context)
	{
		s_Context = context;
	}

	public static void close()
	{
		s_Context = null;
	}

	public static boolean checkInit()
	{
		return s_Context != null;
	}
}
