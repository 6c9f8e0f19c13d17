/*
 * Stream filter that changes only skip; every read passes through to the wrapped stream unchanged.
 */
package com.cyvotia.app155496.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a JPEG stream for BitmapFactory, whose decoder gives up when skip() skips fewer bytes
 * than asked before the end of the stream. skip() here keeps going (reading a byte when the
 * wrapped stream skips none) until n bytes are skipped or the stream ends.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long total = 0;
		while (total < n) {
			long skipped = in.skip(n - total);
			// read() here is the filter's own read, which goes to the wrapped stream, so the byte
			// it consumes counts as one skipped. On each round the wrapped skip is asked again for
			// whatever remains.
			if (skipped == 0) {
				if (read() < 0) {
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		return total;
	}
}
