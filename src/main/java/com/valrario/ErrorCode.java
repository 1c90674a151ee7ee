package com.valrario;

/** The errors Facebook.NativeListener passes on to the engine. */
enum ErrorCode
{
	UNKNOWN(0),
	CANCELLED(1),
	LOGIN_FAILED(2);

	private final int m_Code;

	ErrorCode(int code)
	{
		m_Code = code;
	}

	public String getName()
	{
		return name();
	}

	public int getCode()
	{
		return m_Code;
	}
}
