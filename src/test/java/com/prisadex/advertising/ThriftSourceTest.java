/*
 * Tests ThriftSource loading a Thrift-encoded ad response from a file path. retrieveAds reports
 * its outcome as one status string in the AdManager's messages list and stores parsed ads in
 * a.STORED.ads; both shared lists are cleared before every test. The helper waits for that single
 * message, so each test sees exactly one status, with code 3 on success and code 2 on errors. A
 * last test checks the request suffix is built with a decimal point under a comma locale.
 */
package com.prisadex.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.prisadex.thrift.MMAdDownload;
import com.prisadex.thrift.MMSlotZeroResponse;

import jp.co.ixrilia.scout.AppTestRunner;
import jp.co.ixrilia.scout.MainActivity;

@RunWith(AppTestRunner.class)
public class ThriftSourceTest {

	/**
	 * The manager's list, shared by every test here and cleared in clear().
	 */
	private final List<String> messages = AdManager.getInstance().messages;

	@Before
	public void clear() {
		messages.clear();
		a.STORED.ads.clear();
	}

	private String retrieve(String path) throws Exception {
		ThriftSource source = new ThriftSource(RuntimeEnvironment.getApplication());
		source.setSource(path);
		source.retrieveAds();
		// Polls up to 500 × 10 ms, about 5 s, for the first status, then requires exactly one.
		for (int i = 0; i < 500 && messages.isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertEquals(1, messages.size());
		return messages.get(0);
	}

	private static String write(byte[] body) throws Exception {
		// The response goes to a real temporary file because setSource takes a path.
		File file = File.createTempFile("response", ".thrift");
		FileOutputStream out = new FileOutputStream(file);
		out.write(body);
		out.close();
		return file.getPath();
	}

	private static MMAdDownload download(String id) {
		MMAdDownload download = new MMAdDownload();
		download.setFieldValue(MMAdDownload._Fields.ID, id);
		download.setFieldValue(MMAdDownload._Fields.URL, "http://127.0.0.1/" + id);
		return download;
	}

	@Test
	public void theAdsOfAStoredResponseAreRetrievedAndHandled() throws Exception {
		MMSlotZeroResponse response = new MMSlotZeroResponse();
		List<MMAdDownload> downloads = new ArrayList<MMAdDownload>();
		downloads.add(download("ad-1"));
		downloads.add(download("ad-2"));
		response.setFieldValue(MMSlotZeroResponse._Fields.AD_DOWNLOADS, downloads);

		// Serialised with TBinaryProtocol, a response with two downloads yields status "3: null"
		// and both ads in their original order.
		assertEquals("3: null", retrieve(write(new TSerializer(new TBinaryProtocol.Factory()).serialize(response))));
		assertEquals(2, a.STORED.ads.size());
		assertEquals("ad-1", a.STORED.ads.get(0).d());
		assertEquals("ad-2", a.STORED.ads.get(1).d());
	}

	@Test
	public void aMissingFileIsAnError() throws Exception {
		assertTrue(retrieve("/no/such/response").startsWith("2: DataSource does not exist"));
	}

	@Test
	public void anUnreadableResponseIsAnError() throws Exception {
		// A body that does not parse as a response gives the same code 2 with a thrift error
		// message.
		assertTrue(retrieve(write(new byte[] { 15, 0, 1, 12, 0, 0, 0, 2 })).startsWith("2: Could not process thrift"));
	}

	@Test
	public void theRequestWritesTheLocationWithADecimalPointInEveryLocale() throws Exception {
		Robolectric.buildActivity(MainActivity.class).create();
		Locale locale = Locale.getDefault();
		// The German locale formats decimals with a comma, yet the suffix must still hold
		// "0.000000" with a point and six places.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertTrue(ThriftSource.buildUrlSuffix(), ThriftSource.buildUrlSuffix().contains("&lat=0.000000&lon=0.000000&"));
		} finally {
			// Restored in finally so later tests run under the original default locale.
			Locale.setDefault(locale);
		}
	}
}
