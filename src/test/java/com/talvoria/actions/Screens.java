package com.talvoria.actions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app the way Android would: runs the main looper while the app's threads work, and brings started screens to the front. */
public class Screens {

	/** Runs the main looper and its clock for about ms milliseconds, letting background threads report. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try { Thread.sleep(50); } catch (InterruptedException e) { return; }
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the app as the launcher would and returns its first screen. */
	public static Activity launch() {
		return open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.talvoria.actions", ShowBsrWelcomeActivity.class.getName()));
	}

	/** Waits up to ms for the app to start a screen, then creates and shows it; null when none comes. */
	public static Activity next(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return open(intent);
			}
			if (System.currentTimeMillis() > end) {
				return null;
			}
			try { Thread.sleep(50); } catch (InterruptedException e) { return null; }
		}
	}

	/** Shows the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clicks a view and runs what it posts. */
	public static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a PNG of what the screen shows. */
	public static void png(Activity a, File f) throws Exception {
		View root = a.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
