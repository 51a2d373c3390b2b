package com.velrania.video4df5da698524880d1b000002;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.ContentServer;

/**
 * The host's part for the tests: the content server of stubs/ on a data folder of the test's own,
 * a new process for each test (the app's singletons cleared), external storage mounted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	@ClassRule
	public static TemporaryFolder data = new TemporaryFolder();
	private static HttpServer server;

	protected Application app;

	@BeforeClass
	public static void startServer() throws IOException {
		server = ContentServer.start(data.getRoot());
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void newProcess() throws IllegalAccessException {
		for (Class<?> c : new Class<?>[] {AndUtils.class, FileUtils.class, HttpUtils.class, BroadService.class, DbOperator.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void clearServerData() throws IOException {
		for (File f : data.getRoot().listFiles()) {
			f.delete();
		}
	}

	/** Publishes a reply of the content server. */
	protected static void publish(String name, String body) throws IOException {
		Files.write(new File(data.getRoot(), name).toPath(), body.getBytes(StandardCharsets.UTF_8));
	}

	protected static File appDir() {
		return new File(Environment.getExternalStorageDirectory(), "video4df5");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
