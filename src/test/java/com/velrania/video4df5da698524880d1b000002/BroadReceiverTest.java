package com.velrania.video4df5da698524880d1b000002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.util.DataSource;

/** The alarm jobs and the update download, each sent as a broadcast to BroadReceiver as the manifest registers it. */
public class BroadReceiverTest extends AppHost {

	private static final String CHAPTER = "{\"scroll\":\"s\",\"title\":\"Chapter %s\",\"context\":\"c\",\"version\":\"%s\",\"url\":\"u\"}";
	private static final String VERSION = "{\"url\":\"%s\",\"version\":\"%s\",\"title\":\"New version\",\"scroll\":\"s\",\"context\":\"c\"}";
	private static final String NOTICE = "{\"url\":\"http://localhost:8731/n.html\",\"title\":\"Notice\",\"scroll\":\"s\",\"context\":\"c\",\"timestamp\":\"%s\"}";

	private List<Notification> broadcast(int action) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		app.sendBroadcast(new Intent(app.getString(action)));
		idle();
		return shadowOf(nm).getAllNotifications();
	}

	private static String title(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	@Test
	public void newChapterIsStoredAndNotifiedOnce() throws Exception {
		publish("ping.json", String.format(CHAPTER, "2", "2"));
		List<Notification> posted = broadcast(R.string.broad_loopChapter);
		assertEquals(1, posted.size());
		assertEquals("Chapter 2", title(posted.get(0)));
		assertEquals(Main.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("2", DbOperator.getInstance(app).getLatestChapter());

		assertTrue("the same version posts nothing", broadcast(R.string.broad_loopChapter).isEmpty());

		publish("ping.json", String.format(CHAPTER, "3", "3"));
		assertEquals("Chapter 3", title(broadcast(R.string.broad_loopChapter).get(0)));
		assertEquals("3", DbOperator.getInstance(app).getLatestChapter());
	}

	@Test
	public void emptyReplyPostsNothing() throws Exception {
		publish("ping.json", "{}");
		publish("updateapk.json", "{}");
		publish("sysnotify.json", "{}");
		assertTrue(broadcast(R.string.broad_loopChapter).isEmpty());
		assertTrue(broadcast(R.string.broad_loopVersion).isEmpty());
		assertTrue(broadcast(R.string.broad_loopSystemNotify).isEmpty());
		assertNull(DbOperator.getInstance(app).getLatestChapter());
	}

	@Test
	public void onlyAHigherVersionIsNotifiedAndAMarketUrlOpensTheStore() throws Exception {
		publish("updateapk.json", String.format(VERSION, "market://details?id=x", "1.0"));
		assertTrue(broadcast(R.string.broad_loopVersion).isEmpty());
		publish("updateapk.json", String.format(VERSION, "market://details?id=x", "0.11"));
		assertTrue("0.11 is older than 1.0", broadcast(R.string.broad_loopVersion).isEmpty());

		publish("updateapk.json", String.format(VERSION, "market://details?id=x", "1.1"));
		List<Notification> posted = broadcast(R.string.broad_loopVersion);
		assertEquals("New version", title(posted.get(0)));
		ShadowPendingIntent tap = shadowOf(posted.get(0).contentIntent);
		assertTrue(tap.isActivityIntent());
		assertEquals("market://details?id=x", tap.getSavedIntent().getDataString());
	}

	@Test
	public void theVersionNoticeRingsWithTheBundledSound() throws Exception {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		DataSource.setFileDescriptorTransform((fd, offset) -> "notify.mp3@" + offset);
		List<DataSource> played = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});
		publish("updateapk.json", String.format(VERSION, "market://details?id=x", "1.1"));
		broadcast(R.string.broad_loopVersion);
		long offset = app.getAssets().openFd("notify.mp3").getStartOffset();
		assertEquals(Arrays.asList(DataSource.toDataSource("notify.mp3@" + offset)), played);
	}

	@Test
	public void updateTapDownloadsTheFileAndOpensTheInstallerAfterAnAlarm() throws Exception {
		publish("update.apk", "apk bytes");
		publish("updateapk.json", String.format(VERSION, "http://localhost:8731/update.apk", "1.1"));
		Notification n = broadcast(R.string.broad_loopVersion).get(0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(app.getString(R.string.broad_downloadApk), tap.getAction());

		n.contentIntent.send();
		idle();
		File apk = new File(appDir(), "update.apk");
		assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("file://" + apk.getAbsolutePath(), installer.getDataString());
	}

	@Test
	public void aNewNoticeIsNotifiedAndItsTimestampSaved() throws Exception {
		publish("sysnotify.json", String.format(NOTICE, "100"));
		List<Notification> posted = broadcast(R.string.broad_loopSystemNotify);
		assertEquals("Notice", title(posted.get(0)));
		assertEquals("http://localhost:8731/n.html", shadowOf(posted.get(0).contentIntent).getSavedIntent().getDataString());
		assertEquals("100", FileUtils.getInstance(app).getPropertyVal("sysnotify"));

		assertTrue("the same timestamp posts nothing", broadcast(R.string.broad_loopSystemNotify).isEmpty());
	}
}
