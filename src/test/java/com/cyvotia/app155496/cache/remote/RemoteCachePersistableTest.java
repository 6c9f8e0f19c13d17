/*
 * Drives RemoteCachePersistable.loadData with a stub whose local-store and provider steps return
 * fixed result codes and log their calls. The log shows which steps ran and in what order. The
 * local store is tried only when the file named by the MD5 of the URL exists. A local failure or
 * expired data falls through to the provider, and expired data is kept when the provider fails.
 * The test also checks that onRemove deletes the file only when the cache is full.
 */
package com.cyvotia.app155496.cache.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.TestApp;
import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.util.HashUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RemoteCachePersistableTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * An ordered log of load steps, cleared by load() before every run.
	 */
	private String calls = "";

	/**
	 * A stub with a fixed URL, so getFile always resolves to the same file, and fixed results for
	 * the two load steps.
	 */
	private final class Ref extends RemoteCachePersistable {
		private final int local, provider;

		Ref(int local, int provider) {
			this.local = local;
			this.provider = provider;
			setUrl("http://localhost/a.png");
		}

		public boolean save(Context c) {
			return true;
		}

		public boolean isDataLoaded(Context c) {
			return false;
		}

		protected <T> int loadFromLocalStore(Context c, ICallback<T> cb) {
			calls += "local ";
			return local;
		}

		protected <T> int loadFromProvider(Context c, ICallback<T> cb) {
			calls += "provider ";
			return provider;
		}
	}

	/**
	 * Builds a fresh Ref for every run, with a null callback, and returns loadData's result code.
	 */
	private int load(int local, int provider) {
		calls = "";
		return new Ref(local, provider).loadData(context, null);
	}

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
	}

	@Test
	public void loadsTheLocalFileFirstThenFallsBackToTheProvider() throws Exception {
		// The storage system is created before getFile is first called.
		SystemManager.getInstance().getStorageSystem().onCreate(context);
		Ref ref = new Ref(0, 0);
		File file = ref.getFile(context);
		// The local file is named by the MD5 hash of the URL.
		assertEquals(HashUtils.getMd5Hash("http://localhost/a.png"), file.getName());

		// no local file: straight to the provider
		assertEquals(Result.RESULT_SUCCESS, load(Result.RESULT_SUCCESS_FILE, Result.RESULT_SUCCESS));
		// When the file is missing, the local store is skipped and the provider's code is returned
		// as is.
		assertEquals("provider ", calls);

		// Writing three bytes creates the file; from here on getSizeInBytes reports 3 and every
		// load tries the local store first.
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		assertEquals(3, ref.getSizeInBytes(context));

		// A successful local load returns at once, without calling the provider.
		assertEquals(Result.RESULT_SUCCESS_FILE, load(Result.RESULT_SUCCESS_FILE, Result.RESULT_SUCCESS));
		assertEquals("local ", calls);
		// A local IO error falls through to the provider, whose success becomes the result.
		assertEquals(Result.RESULT_SUCCESS, load(Result.RESULT_FAIL_IO_ERROR, Result.RESULT_SUCCESS));
		assertEquals("local provider ", calls);
		// expired local data: refreshed by the provider, kept when the provider fails
		assertEquals(Result.RESULT_SUCCESS, load(Result.RESULT_SUCCESS_EXPIRED, Result.RESULT_SUCCESS));
		// Expired local data with a failed provider still returns the expired code, not the
		// provider's failure.
		assertEquals(Result.RESULT_SUCCESS_EXPIRED, load(Result.RESULT_SUCCESS_EXPIRED, Result.RESULT_FAIL_NO_CONNECTION));
		assertEquals("local provider ", calls);
		// When neither step succeeds, the provider's failure code is returned.
		assertEquals(Result.RESULT_FAIL_NO_CONNECTION, load(Result.RESULT_FAIL_NOT_FOUND, Result.RESULT_FAIL_NO_CONNECTION));

		// A removal that is not caused by a full cache leaves the file on disk; a removal with
		// cacheFull true deletes it.
		ref.onRemove(context, false);
		assertTrue(file.exists());
		ref.onRemove(context, true);
		assertFalse(file.exists());
	}
}
