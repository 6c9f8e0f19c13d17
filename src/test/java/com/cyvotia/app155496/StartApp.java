/*
 * Drives the app under Robolectric like a user session. start() builds the splash activity. For up
 * to five screens, settle() pumps the main looper until the activity starts another one or goes
 * quiet, and show() prints the header, the status text and the feed rows and saves a PNG of the
 * window. The started intent is then turned into the next activity. Screens are numbered in order,
 * and that number prefixes each screenshot's file name.
 */
package com.cyvotia.app155496;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvotia.app155496.activity.SplashActivity;
import com.cyvotia.app155496.feed.components.Entity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the app, not a test: Robolectric plays Android's part. It launches the launcher
 * activity, starts every activity the app asks for, lets each screen settle, prints what it shows
 * and writes a screenshot to target/screens/. Run by the README's start command, with the stand-in
 * content server up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The five-screen cap keeps activities that open each other from running forever. A null
		// next intent, or one without an explicit component, ends the run, since only a class name
		// can be built.
		for (int screen = 1; activity != null && screen <= 5; screen++) {
			Intent next = settle(activity);
			show(screen, activity);
			if (next == null || next.getComponent() == null) {
				break;
			}
			// Resolves the target by class name; asSubclass throws if the named class is not an
			// Activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, next).setup().get();
		}
	}

	/**
	 * Runs the main looper, as Android would, until the activity asks for another one or has
	 * been quiet for a few seconds.
	 */
	private Intent settle(Activity activity) throws InterruptedException {
		long quietSince = System.currentTimeMillis();
		// The quiet timer restarts each time the looper had work. A screen that keeps posting
		// tasks is therefore watched until 3 s pass with the looper idle on every 50 ms check, or
		// until an activity is started.
		while (System.currentTimeMillis() - quietSince < 3000) {
			Thread.sleep(50);
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.currentTimeMillis();
			}
			// getNextStartedActivity consumes the intent, so it is read once here and handed back
			// to start().
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	private void show(int screen, Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("== Screen " + screen + ": " + name);
		print(activity, "header", R.id.titletext);
		print(activity, "status", R.id.slider_text);
		View list = activity.findViewById(R.id.feedview);
		// The feed list is printed only when it is a visible AdapterView that already has an
		// adapter. Its items are cast to Entity, so any other item type throws.
		if (list instanceof AdapterView && list.isShown() && ((AdapterView<?>) list).getAdapter() != null) {
			AdapterView<?> rows = (AdapterView<?>) list;
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				Entity entry = (Entity) rows.getAdapter().getItem(i);
				System.out.println("  row " + (i + 1) + ": " + entry.getTitle() + " | " + entry.getAuthorName());
			}
		}
		View root = activity.getWindow().getDecorView();
		// A view not yet laid out has zero width or height, and createBitmap rejects zero, so each
		// side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + screen + "-" + name + ".png");
		// Creates target/screens on the first screenshot; a file with the same screen number and
		// name is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screenshot: " + file.getPath());
	}

	private void print(Activity activity, String label, int id) {
		View view = activity.findViewById(id);
		// Only a visible TextView is printed, so a title hidden in favour of a header image leaves
		// no line.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + label + ": " + ((TextView) view).getText());
		}
	}
}
