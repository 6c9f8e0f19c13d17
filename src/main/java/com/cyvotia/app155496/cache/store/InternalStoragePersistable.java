/*
 * Persists one record as a serialized string map in a private file whose name is the prefix
 * followed by the id. save asks the subclass for the map, restore hands the read map back to it,
 * and both are synchronized on the object.
 */
package com.cyvotia.app155496.cache.store;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A record kept as one file (prefix plus id) in internal storage, written from and read into a
 * string map by the subclass.
 */
public abstract class InternalStoragePersistable {
	private final String fileName;

	public InternalStoragePersistable(String id) {
		this(id, "");
	}

	public InternalStoragePersistable(String id, String prefix) {
		this.fileName = prefix + id;
	}

	public abstract Map<String, String> serialize(Context context);

	public abstract void deserialize(Context context, Map<String, String> data);

	public synchronized void save(Context context) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
		try {
			// Copied into a HashMap so the written object is serializable whatever map the
			// subclass returns.
			out.writeObject(new HashMap<String, String>(serialize(context)));
		} finally {
			out.close();
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized void restore(Context context) throws Exception {
		// Throws when the file is missing; callers can check exists first.
		ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
		try {
			deserialize(context, (Map<String, String>) in.readObject());
		} finally {
			in.close();
		}
	}

	public boolean exists(Context context) {
		return context.getFileStreamPath(fileName).exists();
	}

	public boolean destroy(Context context) throws Exception {
		// True only if a file was actually deleted.
		return context.deleteFile(fileName);
	}
}
