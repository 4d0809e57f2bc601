/*
 * Compresses 1000 patterned bytes with java.util.zip's DeflaterOutputStream, then reads them back
 * through InflateInputStream in 64-byte reads until -1 and expects the original bytes.
 */
package com.valrolix.io;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

public class InflateInputStreamTest {

	/**
	 * The timeout fails the test instead of hanging if read never returns -1.
	 */
	@Test(timeout = 10000)
	public void deflatedDataReadsToItsEnd() throws Exception {
		byte[] data = new byte[1000];
		for (int i = 0; i < data.length; i++) {
			// i * 7 cut to a byte gives a repeating but varied pattern.
			data[i] = (byte) (i * 7);
		}
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		DeflaterOutputStream out = new DeflaterOutputStream(deflated);
		out.write(data);
		out.close();

		InflateInputStream in = new InflateInputStream(new ByteArrayInputStream(deflated.toByteArray()));
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		byte[] buffer = new byte[64];
		int n;
		while ((n = in.read(buffer)) != -1) {
			read.write(buffer, 0, n);
		}
		in.close();
		assertArrayEquals(data, read.toByteArray());
	}
}
