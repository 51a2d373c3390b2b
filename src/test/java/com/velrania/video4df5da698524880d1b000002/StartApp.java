package com.velrania.video4df5da698524880d1b000002;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start command, not run by the test command: the host's part and no more. It starts
 * Main with external storage mounted, prints what the screen shows, then fires each alarm that Main
 * set, as the system would, and prints each notification posted. Start the content server first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws InterruptedException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		System.out.println("WebView shows: " + shadowOf((WebView) shadowOf(main).getContentView()).getLastLoadedUrl());
		for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
			System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getMessage());
		}
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			System.out.println("Broadcast: " + sent.getAction() + " " + sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		}

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
			System.out.println("Alarm fired: " + shadowOf(alarm.operation).getSavedIntent().getAction());
			alarms.fireAlarm(alarm);
			shadowOf(Looper.getMainLooper()).idle();
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		Thread.sleep(1000); // lets the registration, posted off the UI thread, reach the server
	}
}
