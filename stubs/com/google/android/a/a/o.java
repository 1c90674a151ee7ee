package com.google.android.a.a;

/** Stand-in: the licence check's policy. */
public class o
{
}
