/*
 * Used on a directory listing, this matches the file name alone and is case-sensitive, so e.g.
 * session_42 passes and session_download does not.
 */
package com.cyvotia.app155496.session;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the queued session files ("session_" prefix) in internal storage. The one-time download
 * record is left out: SessionSystem queues it itself when it is created.
 */
public class SessionFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith("session_") && !name.equals("session_download");
	}
}
