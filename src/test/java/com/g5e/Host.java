package com.g5e;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.a.b_2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Android's part, as Robolectric plays it: starting the app and serving billing. */
public class Host
{
	/** Starts the launcher activity the package manager finds, as a tap on the app's icon does. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws ClassNotFoundException
	{
		final Application app = RuntimeEnvironment.getApplication();
		final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		final ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);

		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		return Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.activityInfo.name), main).setup();
	}

	/** Sets a static field, as a new process would find it. */
	public static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException
	{
		final java.lang.reflect.Field field = type.getDeclaredField(name);

		field.setAccessible(true);
		field.set(null, value);
	}

	/** Installs the billing service that KDStore binds to. */
	public static void serveBilling(b_2 service)
	{
		final Application app = RuntimeEnvironment.getApplication();
		final Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		final ResolveInfo info = new ResolveInfo();

		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service);
	}
}
