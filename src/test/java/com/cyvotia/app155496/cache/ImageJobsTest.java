/*
 * Checks image loading end to end, with native graphics decoding and drawing the bitmaps. Feed
 * rows and album cells get thumbnails from the stub server, and a recycled thumbnail is loaded
 * again. The album image screen shows the image and caption or its error view. The image cache's
 * keys survive a restart and serve from disk, and the external-storage manager falls back when its
 * cache folder cannot be made. shown() waits for a flipper child and thumbnail() rebuilds a row
 * until its image is visible. feed() and album() reach the two lists through the main screen, and
 * main holds the activity that album() needs.
 */
package com.cyvotia.app155496.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.TestApp;
import com.cyvotia.app155496.TestServer;
import com.cyvotia.app155496.activity.AlbumImageActivity;
import com.cyvotia.app155496.activity.MainActivity;
import com.cyvotia.app155496.image.cache.ImageCache;
import com.cyvotia.app155496.image.cache.ImageCacheRefFactory;
import com.cyvotia.app155496.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app155496.ui.SafeBitmapDrawable;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Thumbnails in feed rows and album cells (3, 12), the album image (12), the image cache's restart and folder (21). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageJobsTest {

	private static final String NEWS1 = TestServer.HOST + "/images/news1.png";

	@Rule
	public final TestServer server = new TestServer();
	private MainActivity main;

	/**
	 * Each round waits 20 ms so loader threads can finish and post their results before the looper
	 * runs them.
	 */
	private static void idle() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the flipper shows the view. */
	private View shown(ViewFlipper flipper, int child) throws InterruptedException {
		// Up to 500 rounds, about 10 s, before the assertion reports which child is shown.
		for (int i = 0; i < 500 && flipper.getDisplayedChild() != child; i++) {
			idle();
		}
		assertEquals(child, flipper.getDisplayedChild());
		return flipper.getCurrentView();
	}

	/** Waits until the row (or cell) at the position shows its thumbnail. */
	private void thumbnail(AdapterView<?> list, int position, int id) throws InterruptedException {
		ImageView image = null;
		for (int i = 0; i < 500 && (image == null || image.getVisibility() != View.VISIBLE); i++) {
			idle();
			// The row is rebuilt each round from the adapter without a convert view, so it
			// reflects the cache's current state. An id of 0 means the cell itself is the
			// ImageView, as in the album grid.
			View row = list.getAdapter().getView(position, null, list);
			image = (ImageView) (id == 0 ? row : row.findViewById(id));
		}
		assertEquals(View.VISIBLE, image.getVisibility());
		// The drawable must be a SafeBitmapDrawable whose bitmap has not been recycled.
		assertFalse(((SafeBitmapDrawable) image.getDrawable()).isRecycled());
	}

	/**
	 * Sets main as a side effect, so album() works only after feed().
	 */
	private ListView feed(MainActivity activity) throws InterruptedException {
		main = activity;
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
		return (ListView) shown(flipper, flipper.indexOfChild(main.findViewById(R.id.feedview)));
	}

	private AdapterView<?> album() throws InterruptedException {
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// Clicks the section at position 1, which opens the album grid.
		sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
		return (AdapterView<?>) shown(flipper, flipper.indexOfChild(main.findViewById(R.id.albumview)));
	}

	@Test
	public void feedRowsAndAlbumCellsGetServedThumbnails() throws Exception {
		ListView rows = feed(Robolectric.buildActivity(MainActivity.class).setup().get());
		thumbnail(rows, 0, R.id.entryIcon);
		assertTrue(server.requests.contains("GET /images/news1.png"));
		// a recycled thumbnail is not drawn: the row loads it again
		SystemManager.getInstance().getCacheSystem().getImageCache().get(NEWS1).getThumbnail().getBitmap().recycle();
		thumbnail(rows, 0, R.id.entryIcon);
		thumbnail(album(), 0, 0);
		assertTrue(server.requests.contains("GET /images/photo1-thumb.png"));
	}

	@Test
	public void albumImageShowsTheImageAndCaptionOrTheError() throws Exception {
		feed(Robolectric.buildActivity(MainActivity.class).setup().get());
		AdapterView<?> grid = album();
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		// Child 1 of the flipper is the image view and child 2 the error view.
		shown((ViewFlipper) image.findViewById(R.id.album_content_flipper), 1);
		assertNotNull(((ImageView) image.findViewById(R.id.album_image)).getDrawable());
		assertEquals("Sunset over the bay", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());

		// an image the cache holds no entry for shows the error, not the image shown before
		ImageCache cache = SystemManager.getInstance().getCacheSystem().getImageCache();
		// Without an object factory the cache cannot make an entry for a new URL, so the screen
		// must show the error view. The factory is restored afterwards so later loads work.
		cache.setObjectFactory(null);
		intent.putExtra("url", TestServer.HOST + "/images/none.png");
		image = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		shown((ViewFlipper) image.findViewById(R.id.album_content_flipper), 2);
		cache.setObjectFactory(new ImageCacheRefFactory(cache));

		// A URL the server answers with 404 also ends on the error view.
		intent.putExtra("url", TestServer.HOST + "/images/missing.png");
		image = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		shown((ViewFlipper) image.findViewById(R.id.album_content_flipper), 2);
	}

	@Test
	public void imageCacheKeysSurviveARestartAndServeFromDisk() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		thumbnail(feed(controller.setup().get()), 0, R.id.entryIcon);
		controller.pause().stop().destroy();

		TestApp.reset();
		server.requests.clear();
		// The image now returns 404, so a visible thumbnail after the restart can only come from
		// disk. The request log is cleared so the check below sees only new fetches.
		server.answer("/images/news1.png", 404, "");
		controller = Robolectric.buildActivity(MainActivity.class);
		// Only create() runs before the key check, which proves the keys are read back at startup,
		// before any row asks for the image.
		controller.create();
		assertTrue(SystemManager.getInstance().getCacheSystem().getImageCache().getKeys().contains(NEWS1));
		thumbnail(feed(controller.start().postCreate(null).resume().visible().get()), 0, R.id.entryIcon);
		assertFalse(server.requests.contains("GET /images/news1.png"));
	}

	@Test
	public void cacheFolderFallsBackWhenTheExternalCacheCannotBeMade() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// A plain file named blocked makes any directory beneath it impossible to create, so the
		// external cache folder fails.
		final File blocked = new File(app.getFilesDir(), "blocked");
		assertTrue(blocked.createNewFile());
		Context context = new ContextWrapper(app) {
			@Override
			public File getExternalCacheDir() {
				return new File(blocked, "cache");
			}
		};
		// The manager must still return a directory that exists, through its fallback path.
		assertTrue(new ExternalStorageManagerAPI8().getAppStoragePath(context).isDirectory());
	}
}
