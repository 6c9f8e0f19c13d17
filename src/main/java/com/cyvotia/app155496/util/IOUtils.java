/*
 * Stream helpers around one copy loop that moves bytes in 8 KB chunks; read uses it with no limit
 * to collect a whole stream as text.
 */
package com.cyvotia.app155496.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {

	/**
	 * Reads the whole stream as text in the given charset. The stream is not closed.
	 */
	public static final String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out, Long.MAX_VALUE);
		return out.toString(charset);
	}

	/**
	 * Copies in to out; returns the number of bytes copied, or -1 as soon as more than maxBytes
	 * arrive.
	 */
	public static final long copy(InputStream in, OutputStream out, long maxBytes) throws IOException {
		byte[] buffer = new byte[8192];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			total += n;
			// The chunk that crosses the limit is not written, but earlier chunks are, so out
			// keeps a partial body. E.g. with a limit of 10000 and two full 8192-byte reads, 8192
			// bytes are written and -1 is returned.
			if (total > maxBytes) {
				return -1;
			}
			out.write(buffer, 0, n);
		}
		out.flush();
		return total;
	}
}
