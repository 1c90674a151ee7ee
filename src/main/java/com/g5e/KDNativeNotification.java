package com.g5e;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Нативная реализация локальных нотификаций через AlarmManager и Android Receiver.
 *
 * В {@link KDNativeNotification} хранится список всех запланированных нотификаций.
 *
 * При постинге новой нотификации, она добавляется в базу, регистрируется событие и она начинает
 * жить как локальное событие системы, в том числе переживать остановку самой игры
 *
 */


public class KDNativeNotification
{
	/**
	 * Records live in the "notifications" preferences file. "list" holds every id followed by ":",
	 * e.g. "17:42:". Each id also has its own keys, such as "time17" and "text17".
	 */
	protected static final String DATABASE_KEY = "notifications";
	protected static final String DATABASE_TOKEN_SEPARATOR = ":";
	protected static final String DATABASE_TOKEN_LIST = "list";
	protected static final String DATABASE_TOKEN_TEXT = "text";
	protected static final String DATABASE_TOKEN_TIME = "time";

	/** Контекст игры */
	protected Context m_Context;
	/** Время показа нотификации */
	protected long m_Time;
	/** Текст нотификации */
	protected String m_Text;
	/** ID */
	protected int m_ID;

	/**
	 * The seed is the current milliseconds modulo 864000000, so the first id falls in
	 * 0..863999999. That is non-negative, which cancel() relies on, and ids then grow by one per
	 * post().
	 */
	protected static int m_GlobalID = (int) (System.currentTimeMillis() % 864000000);

	/**
	 * Cached for the whole process and built from the first notification received. Every later
	 * notification reuses this channel, even one with a different sound or title.
	 */
	protected static NotificationChannel CHANNEL;


	/** Ресивер для показа события */
	public static class AlarmReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Every failure is only printed, so a broken record or notification never crashes the
			// broadcast.
			try {

				//	Если есть два дополнительных параметра
				if(intent != null && intent.hasExtra("id") && intent.hasExtra("notification"))
				{
					//	получаем их, это id нотификации и сама нотификация
					int id = intent.getIntExtra("id", 0);
					//	и сразу обновляем базу, удаляя соответствующую запись
					deleteDatabaseRecord(context, id);


					//	получаем менеджер нотификаций и саму нотификацию
					NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notify = intent.getParcelableExtra("notification");

					//	на Oreo все делается через ченнелы, поэтому я проверяю: если версия 8.0+,
					//	то делаю по всем правилам и создаю канал для нотификации
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{
						if (CHANNEL == null)
						{
							if (notify.sound != null)
							{
								CHANNEL = new NotificationChannel(notify.sound.getLastPathSegment(), notify.extras.getString(Notification.EXTRA_TITLE), NotificationManager.IMPORTANCE_DEFAULT);
								CHANNEL.setSound(notify.sound, new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).build());
							} else {
								CHANNEL = new NotificationChannel("default", notify.extras.getString(Notification.EXTRA_TITLE), NotificationManager.IMPORTANCE_DEFAULT);
							}

							manager.createNotificationChannel(CHANNEL);
						}

						//	Потом я добавляю к нотификации этот канал
						Notification.Builder builder = Notification.Builder.recoverBuilder(context, notify);
						// From Android 8.0 on, a notification without a valid channel is not
						// shown, so the channel is attached to a rebuilt copy.
						builder.setChannelId(CHANNEL.getId());
						notify = builder.build();
					}

					//	И показываю её
					manager.notify(id, notify);
				}
			}
			catch (Throwable t) {	t.printStackTrace(); }
		}
	}



	/** Базовая функция, нужно вызвать один раз */
	public static void init(Context context) {
		(new AlarmReceiver()).onReceive(context, null);
	}



	/** Перепрочитать базу данных и составить массив нотификаций */
	public static Object[] queryScheduledNotifications(Context context)
	{
		Vector<KDNativeNotification> notifications = new Vector<KDNativeNotification>();

		//	Грузим сохраненные нотификации
		SharedPreferences settings = context.getSharedPreferences(DATABASE_KEY, Context.MODE_PRIVATE);

		// An empty or missing list yields no tokens and an empty array. A token that is not a
		// number makes Integer.valueOf throw.
		StringTokenizer st = new StringTokenizer(settings.getString(DATABASE_TOKEN_LIST, ""), DATABASE_TOKEN_SEPARATOR);
		while (st.hasMoreTokens())
		{
			String id = st.nextToken();

			// The constructor's defaults (current time, empty text) are kept when a time or text
			// key is missing.
			KDNativeNotification n = new KDNativeNotification(context, 0);
			n.m_ID = Integer.valueOf(id);
			n.m_Time = settings.getLong(DATABASE_TOKEN_TIME + id, n.m_Time);
			n.m_Text = settings.getString(DATABASE_TOKEN_TEXT + id, n.m_Text);

			notifications.add(n);
		}

		return notifications.toArray();
	}


	/** Удалить запись из базы данных */
	static void deleteDatabaseRecord(Context context, int id)
	{
		SharedPreferences settings = context.getSharedPreferences(DATABASE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		//	подправляем строчку со всеми id
		String str = DATABASE_TOKEN_SEPARATOR + settings.getString(DATABASE_TOKEN_LIST, "");
		// The id between ":"s is matched (a ":" is put before the list), so "5" leaves "15", and
		// the loop removes every occurrence, so duplicate entries all go.
		String id_str = DATABASE_TOKEN_SEPARATOR + Integer.toString(id) + DATABASE_TOKEN_SEPARATOR;
		while (true)
		{
			int i = str.indexOf(id_str);
			if (i < 0) break;
			str = str.substring(0, i) + str.substring(i + id_str.length() - 1);
		}
		editor.putString(DATABASE_TOKEN_LIST, str.substring(1));

		//	удаляем остальные значения
		editor.remove(DATABASE_TOKEN_TIME + id);
		editor.remove(DATABASE_TOKEN_TEXT + id);


		// commit() writes synchronously, so the record is gone before the receiver goes on.
		editor.commit();
	}

	void insertDatabaseRecord()
	{
		SharedPreferences settings = m_Context.getSharedPreferences(DATABASE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		String string_list = settings.getString(DATABASE_TOKEN_LIST, "");
		// Appends without checking for duplicates. Every entry must end with ":" for
		// deleteDatabaseRecord to find it.
		editor.putString(DATABASE_TOKEN_LIST, string_list + m_ID + DATABASE_TOKEN_SEPARATOR);
		editor.putLong(DATABASE_TOKEN_TIME + m_ID, m_Time);
		editor.putString(DATABASE_TOKEN_TEXT + m_ID, m_Text);

		editor.commit();
	}






	/** Конструктор */
	public KDNativeNotification(Context context, long time)
	{
		// An id of -1 marks a notification that was never posted; cancel() returns early on it.
		m_Context = context;
		m_Time = System.currentTimeMillis();
		m_Text = new String();
		m_ID = -1;
	}

	/** Установить текст нотификации */
	public void	setText(String text) {
		m_Text = text;
	}

	/** Получить текст нотификации */
	public String getText() {
		return m_Text;
	}

	/** Установить время нотификации */
	public void	setTime(long time) {
		m_Time = time;
	}

	/** Получить время нотификации */
	public long getTime() {
		return m_Time;
	}

	/** Опубликовать нотификацию */
	public void post()
	{
		//	назначаем ей номер
		m_ID = m_GlobalID++;

		//	планируем показ нотификации через AlarmManager
		((AlarmManager)m_Context.getSystemService(Context.ALARM_SERVICE)).set(android.app.AlarmManager.RTC_WAKEUP, m_Time, composeIntent());
		//	добавляем запись в базу
		insertDatabaseRecord();
	}

	/** Отменить нотификацию до публикации и показа */
	public void cancel()
	{
		if (m_ID < 0) return;
		((AlarmManager)m_Context.getSystemService(Context.ALARM_SERVICE)).cancel(this.composeIntent());
		deleteDatabaseRecord(m_Context, m_ID);
	}

	/** Уничтожить класс (не нужен пока) */
	public void destroy() {
	}





	/** Сгенерировать интент для системы */
	PendingIntent composeIntent()
	{
		// m_Context must be an Activity: the casts below throw ClassCastException otherwise.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(m_Context);

		//	Base things
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);
		// The app icon is the fallback small icon, replaced below when drawable/icon_notification
		// exists.
		builder.setSmallIcon(m_Context.getApplicationInfo().icon);
		builder.setWhen(m_Time);
		builder.setTicker(m_Text);

		//	Text
		builder.setContentText(m_Text);

		//	Style
		NotificationCompat.BigTextStyle big_text = new NotificationCompat.BigTextStyle();
		big_text.bigText(m_Text);
		builder.setStyle(big_text);

		//	Intent
		builder.setContentTitle(((Activity) m_Context).getTitle());
		builder.setContentIntent(
			PendingIntent.getActivity (
				m_Context, m_ID, ((Activity) m_Context).getIntent(), PendingIntent.FLAG_CANCEL_CURRENT
			)
		);

		//	Category and visibility
		builder.setCategory("recommendation");
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

		//	=== Ссылаемся на ячейки, но если их нет -- ничего страшного
		int iconId = m_Context.getResources().getIdentifier("drawable/icon_notification", null, m_Context.getPackageName());
		if (iconId != 0) builder.setSmallIcon(iconId);

		int colorId = m_Context.getResources().getIdentifier("color/app_accent", null, m_Context.getPackageName());
		if (colorId != 0) builder.setColor(ContextCompat.getColor(m_Context, colorId));

		int soundId = m_Context.getResources().getIdentifier("raw/sound_notification", null, m_Context.getPackageName());
		if (soundId != 0)
		{
			//	Стандартный звук заменяется собственным
			builder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
			builder.setSound(
				new Uri.Builder()
					.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
					.authority(m_Context.getResources().getResourcePackageName(soundId))
					.appendPath(m_Context.getResources().getResourceTypeName(soundId))
					.appendPath(m_Context.getResources().getResourceEntryName(soundId))
					.build()
			);
		}


		//	А теперь заполняем его параметрами
		Intent notificationIntent = new Intent(m_Context, AlarmReceiver.class);
		// Extras do not make intents distinct. The data URI, e.g. "notify:42", keeps one alarm per
		// id.
		notificationIntent.setData(Uri.fromParts(
			"notify", String.valueOf(m_ID), null
		));

		notificationIntent.putExtra("id", m_ID);
		// The notification is built now, at scheduling time, and travels as a parcel until the
		// receiver shows it.
		notificationIntent.putExtra("notification", builder.build());

		return PendingIntent.getBroadcast(m_Context, m_ID, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
	}
}
