/*
 * Progress hooks for stream copying. Each call gives the size of the latest chunk and the running
 * total.
 */
package com.cyvotia.app155496.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback {
	void onBytesWritten(OutputStream source, int lastBytesWritten, long totalBytesWritten);
	void onBytesRead(InputStream source, int lastBytesRead, long totalBytesRead);	
}
