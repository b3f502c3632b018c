package com.ObdeDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: starts screens the way the app does and tells the media player what
 * a stream is (it asks the stub server for it, or finds the local file).
 */
class Host {

	/**
	 * Clicks view on from and starts the screen it opens, with the intent it sent.
	 */
	static <T extends Activity> T open(Activity from, View view, Class<T> screen) {
		view.performClick();
		return follow(from, screen);
	}

	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idleUntil(() -> true);
		return activity;
	}

	/**
	 * Runs the main looper until condition holds, while the screens' AsyncTasks work.
	 */
	static void idleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Time passes for the device too (Picasso batches its results on a delay).
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/**
	 * How many of the main looper's pending messages run the screen's Runnable of that name.
	 */
	static int pending(Activity screen, String name) throws Exception {
		Field task = screen.getClass().getDeclaredField(name);
		Field messages = MessageQueue.class.getDeclaredField("mMessages");
		Field next = Message.class.getDeclaredField("next");
		task.setAccessible(true);
		messages.setAccessible(true);
		next.setAccessible(true);
		int count = 0;
		for (Message m = (Message) messages.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
			count += m.getCallback() == task.get(screen) ? 1 : 0;
		}
		return count;
	}

	static void waitForList(ListView list) {
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	/**
	 * A stream is known when the stub server serves it, a file when it exists; each plays for a
	 * second per 250 bytes.
	 */
	static void serveMedia() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			try {
				java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
				field.setAccessible(true);
				String name = (String) field.get(source);
				if (name.startsWith("https://")) {
					HttpURLConnection connection = (HttpURLConnection) new URL(name).openConnection();
					if (connection.getResponseCode() != 200) {
						return null;
					}
					try (InputStream in = connection.getInputStream()) {
						return new ShadowMediaPlayer.MediaInfo(in.readAllBytes().length * 4, 0);
					}
				}
				File file = new File(name);
				return file.exists() ? new ShadowMediaPlayer.MediaInfo((int) file.length() * 4, 0) : null;
			} catch (Exception e) {
				return null;
			}
		});
	}
}
