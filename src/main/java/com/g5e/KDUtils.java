package com.g5e;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.net.MailTo;
import androidx.core.text.ICUCompat;

import java.util.Locale;

public class KDUtils
{
	private static DisplayMetrics cachedDisplayMetrics;
	
	
	
	public static Locale parseLocale(final String langTag)
	{
		// From API 21 the platform parser is used. Below that, a few tags are mapped by hand and
		// others are split on "-", e.g. "pt-BR" becomes Locale("pt", "BR").
		if (Build.VERSION.SDK_INT >= 21) {
			return Locale.forLanguageTag(langTag);
		}
		else
			//	Ручной разбор тега для старых версий Android
			if (langTag.equals("zh-Hans")) { return Locale.SIMPLIFIED_CHINESE; }
			else if (langTag.equals("zh-Hant")) { return Locale.TRADITIONAL_CHINESE; }
			else if (langTag.equals("es-419")) { return new Locale("es", "US"); }
			else if (langTag.contains("-"))
			{
				String comp[] = langTag.split("-", -1);

				if (comp.length == 1) return new Locale(comp[0]);
				if (comp.length > 1) return new Locale(comp[0], comp[1]);
				return new Locale(comp[0], comp[1], comp[2]);
			}
		
		return new Locale(langTag);
	}



	/**
	 * Languages must match. When locale1's script can be found, the scripts decide, so "zh-Hans"
	 * and "zh-Hant" differ. Otherwise a locale1 without a country matches any country, but not the
	 * other way round.
	 */
	public static boolean isSameLocale(Locale locale1, Locale locale2)
	{
		if ( locale1.equals(locale2) ) return true;

		if ( !locale1.getLanguage().equals(locale2.getLanguage()) ) return false;

		//	Сравниваем скрипты, если их удалось определить
		String script = ICUCompat.maximizeAndGetScript(locale1);

		if (script != null && !script.isEmpty())
			return script.equals( ICUCompat.maximizeAndGetScript(locale2) );

		//	Если скрипт не проверить, то проверяем страну
		String country01 = locale1.getCountry();
		return (country01.isEmpty()) || country01.equals( locale2.getCountry() );
	}



	public static String toLanguageTag(Locale locale)
	{
		// Below API 21 this reverses the special cases in parseLocale: zh_CN gives "zh-Hans",
		// zh_TW gives "zh-Hant", and es_US gives "es-419".
		if (Build.VERSION.SDK_INT >= 21) {
			return locale.toLanguageTag();
		}
		else
		{
			String tag = locale.getLanguage();

			String country = locale.getCountry();

			if ( (country != null) && !country.isEmpty() )
			{
				tag += "-";


				if (locale.equals(Locale.SIMPLIFIED_CHINESE))
					return tag + "Hans";

				if (locale.equals(Locale.TRADITIONAL_CHINESE))
					return tag + "Hant";

				if ( (locale.getLanguage().equals("es")) && (country.equals("US")) )
					return tag + "419";

				tag += country;
			}

			return tag;
		}
	}
	
	
	
	/**
	 * Metrics are cached only for an Activity whose requested orientation needs no swap. Swapped
	 * results and non-Activity contexts are recomputed on every call.
	 */
	@TargetApi(17)
	public synchronized static DisplayMetrics getDisplayMetrics (Context context)
	{
		//	Если метрики уже закэшированы, возвращаем их
		if (cachedDisplayMetrics != null) return cachedDisplayMetrics;
		
		//	Настройки дисплейного менеджера
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		if (Build.VERSION.SDK_INT >= 19) {
			// From API 19, the real metrics include the areas taken by system bars.
			display.getRealMetrics(metrics);
		} else {
			display.getMetrics(metrics);
		}
		
		//	Активити нужны для проверки ориентации экрана:
		//	если запрошенная ориентация не совпадает с текущими размерами,
		//	ширина и высота меняются местами
		if (context instanceof Activity)
		{
			int orientation = ((Activity) context).getRequestedOrientation();
			
			boolean hasPortrait = (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
								|| (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			boolean hasLandscape = (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
								|| (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
			// Only the four fixed portrait or landscape requests trigger a swap. Any other
			// orientation is left as measured.
			if	( ( (hasLandscape) && (metrics.widthPixels < metrics.heightPixels) )
			||	  ( (hasPortrait)  && (metrics.widthPixels > metrics.heightPixels) )
			)
			{	int tmp = metrics.widthPixels;
				metrics.widthPixels = metrics.heightPixels;
				metrics.heightPixels = tmp;
			} else
				cachedDisplayMetrics = metrics;
		}
	
		//	проверка устройств с нестандартным DPI
		if (android.os.Build.MODEL.equals("HTC One X"))
			metrics.xdpi = metrics.ydpi = 312;
			
		return metrics;
	}



 /**
	Gets the absolute path to the application specific external cache directory on the filesystem.
	@param	context		рабочий контекст приложения
	@return	путь к внешней папке кэша приложения
  */
	public static String getExternalCacheDirPath (Context context)
	{
		try {
			// getExternalCacheDir() can return null when storage is unavailable. The resulting
			// exception falls back to the internal cache.
			return context.getExternalCacheDir().getAbsolutePath();
		} catch (Throwable tr) {
			return getCacheDirPath(context);
		}
	}



 /**
	Gets the absolute path to the filesystem where the application can place its own custom files.
	@param	context		рабочий контекст приложения
	@return	путь к папке данных приложения на внешнем объекте хранения данных
  */
	public static String getExternalFilesDirPath (Context context)
	{
		try {
			return context.getExternalFilesDir(null).getAbsolutePath();
		} catch (Throwable tr) {
			// The hand-built fallback path ends with "/", unlike the path from
			// getExternalFilesDir.
			return Environment.getExternalStorageDirectory().getAbsolutePath() +
					"/Android/data/" + context.getPackageName() + "/files/";
		}
	}



 /**
	Gets the absolute path to the application specific cache directory on the filesystem.
	@param	context		рабочий контекст приложения
	@return	путь к папке кэша приложения
  */
	public static String getCacheDirPath (Context context)
	{
		try {
			return context.getCacheDir().getAbsolutePath();
		} catch (Throwable tr) {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/" + context.getPackageName() + "/cache/";
		}
	}



 /**
	Gets the absolute path to the application specific files directory on the filesystem.
	@param	context		рабочий контекст приложения
	@return	путь к папке данных приложения
  */
	public static String getFilesDirPath (Context context)
	{
		try {
			return context.getFilesDir().getAbsolutePath();
		} catch (Throwable tr) {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/" + context.getPackageName() + "/files/";
		}
	}


 /**
	Gets the localized string.
	@param	text		код строки
	@return	локализованная строка
  */
	static native String getLocalized(
		String		text
	);
	
	
	
 /**
   *	Gets data from manifest metadata.
   *	@param	context		рабочий контекст приложения
   *	@param	tag			запрошенное значение метаданных
   *	@return	текстовое значение
   */
	public static String getManifestMetaData
	(	Context		context,
		String		tag
	) {
		//	Получаем данные из манифеста для текущего Activity
		if (context instanceof Activity) {
			try {
				Activity thisActivity = (Activity) context;
				ActivityInfo info = thisActivity.getPackageManager().getActivityInfo(thisActivity.getIntent().getComponent(), android.content.pm.PackageManager.GET_META_DATA);
				// A missing metaData bundle or tag throws and falls through to the
				// application-level lookup. Values of any type come back as text.
				return info.metaData.get(tag).toString();
			} catch (Throwable tr) {}
		}

		//	В случае неудачи, получаем данные из ApplicationInfo текущей игры
		try {
			return context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA
			).metaData.get(tag).toString();
		}
		catch (Throwable tr) { }
		// Null when neither the activity nor the application defines the tag.
		return null;
	}
	
 /**
	*	Get URL query parameter by name.
	*	@param	url		URL path in String format
	*	@param	name	parameter ID
	*	@return	parameter value
  */
	public static String getQueryParameter (
		String url, String name
	) {
		int idxQueryStart = url.indexOf('?');

		if (idxQueryStart == -1)
			return null;


		// A name matches only at the start of the query or right after "&", and only when "="
		// follows. For "?xintent=1&intent=foo", the name "intent" gives "foo".
		String queryString = url.substring(idxQueryStart + 1);
		name = Uri.encode(name, null);

		final int nameLength = name.length();
		final int limit = queryString.length() - (nameLength + 1);
		for (int i = 0; i <= limit; )
		{
			final int idxName = queryString.indexOf(name, i);
			if (idxName == -1)
			{
				break;
			}

			final int endName = idxName + nameLength;
			// A name ending the string has no "=" after it, so the search stops.
			if (endName >= queryString.length()) {
				break;
			}

			if (queryString.charAt(endName) != '=') {
				i = endName + 1;
				continue;
			}

			if (idxName != 0 && queryString.charAt(idxName - 1) != '&') {
				i = endName + 1;
				continue;
			}

			int endIdx = queryString.indexOf('&', endName);
			if (endIdx == -1)
				endIdx = queryString.length();
			return Uri.decode(queryString.substring(endName + 1, endIdx));
		}
		return null;
	}
	
 /**
	*	Get Android ID
	*	@param	context	working context
	*	@return	Android ID string
  */
	public static String getAndroidId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}
	
 /**
	*	Creates an Intent and loads it with the data from a 'deeplink' Uri
	*	@param	deepLink		Uri для вызова Intent-a
	*	@return	Intent
  */
	public static Intent createIntentFromUri (String deepLink)
	{
		//	Получаем Uri окончательного интента и его action.
		//	Если экшна нет, то используется ACTION_VIEW.
		String action = getQueryParameter(deepLink, "intent");

		// The "intent" parameter is removed only where "?" or "&" precedes it, so it is not passed
		// on in the URI. Where it comes first, the "?" stays for the parameters that follow it.
		if (action != null)
			deepLink = deepLink.replace("?intent=" + action + "&", "?").replace("?intent=" + action, "").replace("&intent=" + action, "");

		Uri uri = Uri.parse	( deepLink );
		Intent intent = new Intent	( 
							action != null ? action : Intent.ACTION_VIEW,
							Uri.EMPTY.equals(uri) ? null : uri
						);


		//	Дополнительные параметры для email
		if (MailTo.isMailTo(deepLink))
		{
			String body = getQueryParameter(deepLink, "body");

			if (body != null)
			{
				boolean html = body.startsWith("<html>");
				boolean amazon = android.os.Build.MANUFACTURER.equalsIgnoreCase("amazon");

				//	Меняем action на ACTION_SEND
				intent.setAction (Intent.ACTION_SEND);
				intent.setType	 (html ? "text/html" : "text/plain");
				//	Получаем e-mail'ы из "deeplink" ссылки
				MailTo mailTo = MailTo.parse	( deepLink );
				//	Ниже идут проверки наличия значения для ключа в deeplink
				//	Email
				String value = mailTo.getTo();
				if (value != null && !value.isEmpty())
					intent.putExtra (Intent.EXTRA_EMAIL, new String[]{ value });
				//	CC
				value = mailTo.getCc();
				if (value != null && !value.isEmpty())
					intent.putExtra (Intent.EXTRA_CC, new String[]{ value });
				//	Subject
				value = mailTo.getSubject();
				if (value != null && !value.isEmpty())
					intent.putExtra (Intent.EXTRA_SUBJECT, value);
				//	Email body
				value = Intent.EXTRA_TEXT;
				// Non-Amazon devices get the rendered HTML in EXTRA_TEXT and the raw markup in
				// EXTRA_HTML_TEXT. Amazon devices and plain bodies get only the raw body in
				// EXTRA_TEXT.
				if (html && !amazon) {
					intent.putExtra (value, Html.fromHtml(body));
					value = Intent.EXTRA_HTML_TEXT;
				}
				intent.putExtra (value, body);
			}
		}

		// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags (
			Intent.FLAG_ACTIVITY_CLEAR_TASK
		);
		intent.addFlags (
			Intent.FLAG_ACTIVITY_NEW_TASK
		);

		return intent;
	}
	
		
 /**
	Clear cached display metrics.
  */
	public synchronized static void clearDisplayMetricsCache (Context context)
	{
		cachedDisplayMetrics = null;
	}

	

 /**
	Определяет, является ли устройство планшетом по его диагонали и плотности точек.
	@return устройства на Android считаются планшетами, если при диагонали вышей чем 6.5"
  */
	public static boolean isTablet (Context context)
	{
		DisplayMetrics metrics = KDUtils.getDisplayMetrics(context);
		
		double xx = metrics.widthPixels * metrics.widthPixels;
		double yy = metrics.heightPixels * metrics.heightPixels;
		double DPIs = metrics.xdpi * metrics.ydpi;
		
		// The diagonal in inches is rounded to the nearest whole number, so 6.5" and up counts.
		// Example: 1280x800 at 213 dpi is sqrt(2278400 / 45369) ≈ 7.09, which is a tablet.
		return Math.floor (
					Math.sqrt ( (xx + yy) / DPIs ) + 0.5)
					>= 7.0;
	}


	
 /**
   *	Sets the Immersive mode.
   */
	@TargetApi(19)
	public static void setImmersiveMode (View view)
	{
		int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
		int sdk = Build.VERSION.SDK_INT;
		
		//	Для Android 4.1+
		if (sdk >= 16) flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

		//	Для Android 4.4+
		if (sdk >= 19) {
			// On 19+ the flags are replaced, not added to, so LOW_PROFILE is dropped.
			flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		
		view.setSystemUiVisibility(flags);
	}



 /**
   * Check if all elements are zero.
   */
	public static boolean allZero(int[] array)
	{
		//	Минимальная длина массива -- больше нуля
		if (array.length < 1) return false;

		for (int x : array)
			if (x != 0) return false;

		//	Если все так, то и возвращаем true
		return true;
	}
}
