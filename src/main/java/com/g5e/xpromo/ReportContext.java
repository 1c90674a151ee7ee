package com.g5e.xpromo;

import java.util.HashMap;
import java.util.Map;

/** What the engine registers for a report under its native handle: the purchase behind it. */
public class ReportContext
{
	private static final Map<Long, ReportContext> s_Contexts = new HashMap<Long, ReportContext>();

	private final String m_KDStoreTitle;
	private final Object m_KDStoreRequestNativeHandle;

	/** storeTitle is the store provider's GetTitle(); request is that purchase's data. */
	public ReportContext(long handle, String storeTitle, Object request)
	{
		m_KDStoreTitle = storeTitle;
		m_KDStoreRequestNativeHandle = request;
		synchronized (s_Contexts) {
			s_Contexts.put(handle, this);
		}
	}

	/** Null for a handle nothing was registered under. */
	public static ReportContext fromNativeHandle(long handle)
	{
		synchronized (s_Contexts) {
			return s_Contexts.get(handle);
		}
	}

	public String getKDStoreTitle()
	{
		return m_KDStoreTitle;
	}

	/** For the Play Store, a Bundle with INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. */
	public Object getKDStoreRequestNativeHandle()
	{
		return m_KDStoreRequestNativeHandle;
	}
}
