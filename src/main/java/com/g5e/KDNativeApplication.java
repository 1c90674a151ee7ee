package com.g5e;

import android.app.Application;

/** The application the game's native side runs in. */
public class KDNativeApplication extends Application
{
}
