/*
 * Checks that URLEncoder writes UTF-8 bytes and reserved characters as percent escapes and a space
 * as '+', and that URLDecoder restores the exact text.
 */
package com.tornenia.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLEncoderTest {

	@Test
	public void nonAsciiAndReservedCharactersRoundTrip() {
		String text = "スカウト a&b=c/d?e%f+g";
		String encoded = URLEncoder.encode(text);
		assertEquals("%E3%82%B9%E3%82%AB%E3%82%A6%E3%83%88+a%26b%3Dc%2Fd%3Fe%25f%2Bg", encoded);
		assertEquals(text, URLDecoder.decode(encoded));
	}
}
