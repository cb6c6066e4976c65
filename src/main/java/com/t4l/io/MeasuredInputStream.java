package com.t4l.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read or skipped through it.
 */
public class MeasuredInputStream extends FilterInputStream {

	long bytesRead = 0;

	public MeasuredInputStream(InputStream in) {
		super(in);
	}

	public long getBytesRead() {
		return bytesRead;
	}

	public int read() throws IOException {
		int k = in.read();
		if (k != -1)
			bytesRead++;
		return k;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int k = in.read(b, off, len);
		if (k > 0)
			bytesRead += k;
		return k;
	}

	public long skip(long n) throws IOException {
		long k = in.skip(n);
		bytesRead += k;
		return k;
	}

	/**
	 * Marks are not supported, so the count never has to go back.
	 */
	public boolean markSupported() {
		return false;
	}
}
