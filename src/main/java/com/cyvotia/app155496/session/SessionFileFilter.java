package com.cyvotia.app155496.session;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the session record files ("session_" prefix) in internal storage.
 */
public class SessionFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith("session_");
	}
}
