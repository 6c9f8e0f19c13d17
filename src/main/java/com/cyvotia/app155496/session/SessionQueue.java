/*
 * Holds pending sessions in memory in FIFO order and mirrors them to internal storage. save writes
 * each queued session through its own save, and restore appends a session for every file that
 * SessionFileFilter accepts. destroy deletes those files but leaves the in-memory queue unchanged.
 */
package com.cyvotia.app155496.session;

import android.content.Context;

import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.systems.LogSystem;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionQueue {

	private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();

	public final Queue<Session> getSessions() {
		return sessions;
	}

	public synchronized void enqueue(Session session) {
		sessions.add(session);
	}

	public synchronized Session dequeue() {
		return sessions.poll();
	}

	/**
	 * Call to persist the queue to the provided internal storage
	 * 
	 * @param context
	 */
	public final void save(Context context) {
		if (!sessions.isEmpty()) {
			for (Session session : sessions) {
				try {
					session.save(context);
				} catch (Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}

	public final synchronized void restore(Context context) {
		File[] files = context.getFilesDir().listFiles(new SessionFileFilter());
		// listFiles returns null when the directory cannot be read, and then nothing is restored.
		if (files != null) {
			for (File file : files) {
				try {
					// The file name becomes the id, and the one-argument constructor builds a
					// plain Session, not a subclass; its type comes back from the stored
					// sessionType entry.
					Session session = new Session(file.getName());
					LogSystem.getLogger().info("Restoring session from file [" + file.getName() + "]");
					session.restore(context);
					sessions.add(session);
				} catch (Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}

	public final void destroy(Context context) {
		File filesDir = context.getFilesDir();
		if (filesDir != null) {
			File listFiles[] = filesDir.listFiles(new SessionFileFilter());
			if (listFiles != null) {
				for (File file : listFiles) {
					file.delete();
				}
			}
		}
	}

	public final boolean isEmpty() {
		return sessions.isEmpty();
	}

	public int size() {
		return sessions.size();
	}

}
