package com.h.a;

import java.util.HashMap;
import java.util.Map;

/** Stand-in: Swrve's resource attributes, as the service set them. */
public class ar
{
	public final Map<String, String> attributes = new HashMap<String, String>();

	/** The attribute, or defaultValue when the service set none. */
	public String b(String key, String defaultValue, String resource)
	{
		return attributes.containsKey(key) ? attributes.get(key) : defaultValue;
	}
}
