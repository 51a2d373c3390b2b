package com.velrania.video4df5da698524880d1b000002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import stubs.ContentServer;

public class MainTest extends AppHost {

	private List<Intent> shortcuts() {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				found.add(i);
			}
		}
		return found;
	}

	@Test
	public void startWritesThePageSetsAlarmsMakesShortcutsAndRegisters() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();

		File page = new File(appDir(), "index.html");
		assertTrue(new File(appDir(), "Application.swf").length() > 0);
		String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
		assertTrue(html.contains("Application.swf?subject=4df5da698524880d1b000002"));
		assertFalse(html.contains("_width_"));
		WebView web = (WebView) shadowOf(main).getContentView();
		assertEquals("file://" + page.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		List<String> actions = new ArrayList<String>();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
		}
		assertEquals(3, actions.size());
		assertTrue(actions.contains(app.getString(R.string.broad_loopChapter)));
		assertTrue(actions.contains(app.getString(R.string.broad_loopVersion)));
		assertTrue(actions.contains(app.getString(R.string.broad_loopSystemNotify)));

		assertEquals(3, shortcuts().size());
		assertEquals("1", FileUtils.getInstance(app).getPropertyVal("shortcut"));

		File log = new File(data.getRoot(), ContentServer.REGISTER_LOG);
		for (int i = 0; i < 100 && !log.exists(); i++) {
			Thread.sleep(100);
		}
		String record = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(record, record.matches("\\{\"v\":\"2\",\"uuid\":\"[0-9a-f-]{36}\",\"imei\":\"356938035643809\",.*\"version\":\"1.0\",\"subject_id\":\"4df5da698524880d1b000002\"\\}\n"));

		controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		Robolectric.buildActivity(Main.class).setup();
		assertEquals("a second start makes no shortcut", 3, shortcuts().size());
	}

	@Test
	public void withoutSdCardAndFlashPlayerTheStartShowsBothDialogs() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		List<CharSequence> messages = new ArrayList<CharSequence>();
		for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
			messages.add(shadowOf((AlertDialog) d).getMessage());
		}
		assertEquals(2, messages.size());
		assertTrue(messages.get(1).toString().contains("flash player"));

		AlertDialog flash = ShadowAlertDialog.getLatestAlertDialog();
		flash.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.adobe.flashplayer",
			shadowOf(main).getNextStartedActivity().getData().toString());
		assertTrue(shortcuts().isEmpty());
	}
}
