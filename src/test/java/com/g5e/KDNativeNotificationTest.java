/*
 * Robolectric tests of KDNativeNotification: after launch, each test initialises notifications for
 * the activity and posts them through a helper that sets text and time before post. A post must
 * appear both in queryScheduledNotifications and as an alarm at its time. Firing that alarm shows
 * it with a channel and empties the schedule, and cancel removes only its own notification and
 * alarm.
 */
package com.g5e;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class KDNativeNotificationTest
{
	Activity activity;
	ShadowAlarmManager alarms;

	@Before
	public void launch() throws Exception
	{
		activity = Host.launch().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		KDNativeNotification.init(activity);
	}

	KDNativeNotification post(String text, long time)
	{
		// Both notifications in cancelsOnlyWhatWasPosted pass 0 as this argument, yet they are
		// scheduled and cancelled apart.
		final KDNativeNotification notification = new KDNativeNotification(activity, 0);
		notification.setText(text);
		notification.setTime(time);
		notification.post();
		return notification;
	}

	@Test
	public void showsAPostedNotificationWhenItsAlarmGoesOff()
	{
		// A minute ahead, so the alarm is still pending when the schedule is checked.
		final long time = System.currentTimeMillis() + 60000;
		post("Come back", time);

		final Object[] scheduled = KDNativeNotification.queryScheduledNotifications(activity);
		assertEquals(1, scheduled.length);
		assertEquals("Come back", ((KDNativeNotification) scheduled[0]).getText());
		assertEquals(time, ((KDNativeNotification) scheduled[0]).getTime());
		assertEquals(time, alarms.peekNextScheduledAlarm().triggerAtTime);

		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Idling the main looper runs the work the alarm set off before the shown notification is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();

		final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
		assertEquals(0, KDNativeNotification.queryScheduledNotifications(activity).length);
	}

	@Test
	public void cancelsOnlyWhatWasPosted()
	{
		// Cancelling a notification that was never posted leaves the schedule empty and does not
		// throw.
		new KDNativeNotification(activity, 0).cancel();
		assertEquals(0, KDNativeNotification.queryScheduledNotifications(activity).length);

		final KDNativeNotification kept = post("kept", System.currentTimeMillis() + 1000);
		post("cancelled", System.currentTimeMillis() + 2000).cancel();

		final Object[] scheduled = KDNativeNotification.queryScheduledNotifications(activity);
		assertEquals(1, scheduled.length);
		assertEquals("kept", ((KDNativeNotification) scheduled[0]).getText());
		assertEquals(1, alarms.getScheduledAlarms().size());
		kept.cancel();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
