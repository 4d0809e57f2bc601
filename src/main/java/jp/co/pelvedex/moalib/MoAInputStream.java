/*
 * Wraps an InputStream so that a multi-byte read keeps reading until the request is filled or the
 * stream ends. available() can report a size set by the caller. If none is set and the activity
 * enables it, available() reads the whole remaining stream into memory to learn its exact length;
 * otherwise it asks the wrapped stream. After that buffering, all reads, skips, marks and resets
 * go to the in-memory copy.
 */
package jp.co.pelvedex.moalib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MoAInputStream extends InputStream {
	public static final boolean DEBUG = false;
	private InputStream mInputStream;
	private int mCustomAvailableSize = 0;
	public MoAInputStream(InputStream inputStream) {
		mInputStream = inputStream;
	}
	
	/**
	 * Only a positive size overrides available(); zero or a negative value falls through to the
	 * other paths.
	 */
	public void setCustomAvailableSize(int size) {
		mCustomAvailableSize = size;
	}
	
	@Override
	public int read() throws IOException {
		int ret = -1;
		ret = mInputStream.read();
		return ret;
	}

	@Override
	public int available() throws IOException {
		int ret = 0;
		if( mCustomAvailableSize > 0 ) {
			ret = mCustomAvailableSize;
		} else {
			// Reads the entire remaining stream into memory and swaps in a byte-array stream over
			// it. A read error is passed to the caller.
			if( MoAActivity.getInstance().getInputStreamAvailableSupport() ) {
				// 全データを読み込んでサイズを確定させる
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int length = 0;
				try {
					while (-1 != (length = mInputStream.read(buf))) {
						baos.write(buf, 0, length);
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
				mCustomAvailableSize = baos.size();
				// From here on every method delegates to this byte-array copy, so a mark set on
				// the earlier stream no longer applies.
				mInputStream = new ByteArrayInputStream(baos.toByteArray());
				ret = mCustomAvailableSize;
			} else {
				ret = mInputStream.available();
			}
		}
		return ret;
	}

	@Override
	public void close() throws IOException {
		mInputStream.close();
	}

	@Override
	public void mark(int readlimit) {
		mInputStream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return mInputStream.markSupported();
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		// Loops on short reads. For example, asking for 100 bytes when the source gives 60 and
		// then -1 returns 60. An immediate -1 returns -1, and a byteCount of 0 returns 0 without
		// reading.
		int ret = byteCount;
		int remain = byteCount;
		int offset = byteOffset;
		loop:
		while( remain > 0 ) {
			int lastRead = mInputStream.read(buffer, offset, remain);
			switch( lastRead ) {
			case -1:
				break loop;
			default:
				offset += lastRead;
				remain -= lastRead;
				break;
			}
		}
		if( remain > 0 ) {
			if( offset != byteOffset ) {
				ret = offset - byteOffset;
			} else {
				ret = -1;
			}
		}
		return ret;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int ret = -1;
		ret =read(buffer, 0, buffer.length);
		return ret;
	}
	
	@Override
	public synchronized void reset() throws IOException {
		mInputStream.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		// Repeats the wrapped skip until byteCount bytes are skipped or a call skips nothing, and
		// returns the total actually skipped.
		long total = 0;
		long want = byteCount;
		do {
			long skipped = mInputStream.skip(want);
			if( skipped == 0 ) {
				break;
			} else {
				total += skipped;
				if (total >= byteCount) {
					break;
				} else {
					want = byteCount - total;
				}
			}
		} while (true);
		return total;
	}
}
