package com.g5e;

import static org.junit.Assert.*;

import android.app.Activity;

import org.fmod.FMOD;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startsFromTheLauncher() throws Exception
	{
		final ActivityController<Activity> app = Host.launch();

		assertTrue(RuntimeEnvironment.getApplication() instanceof NativeApplication);
		assertTrue(app.get() instanceof MainActivity);
		assertTrue(FMOD.checkInit());
		// the engine's library is loaded: its functions answer
		assertEquals("purchase_canceled", KDUtils.getLocalized("purchase_canceled"));

		app.pause().stop().destroy();
		assertFalse(FMOD.checkInit());
	}
}
