/*
 * Reads "Key: Value" attribute lines into a static list once, then answers lookups by key.
 * initialize first tries an HTTP GET of the URL the activity supplies. If that leaves no data, it
 * opens the activity's asset file instead. getJadData must come after a successful load, since it
 * reads the list without a null check.
 */
package jp.co.pelvedex.moalib;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class MoAJad {
	public static final boolean DEBUG = false;
	/**
	 * Used for both the connect and the socket-read timeout, in milliseconds.
	 */
	private static final int TIMEOUT_DURATION = 10*1000;		//接続タイムアウト

	private static ArrayList<String[]> mJadData = null;
	

	/**
	 * A linear search where the first entry with an exactly equal trimmed key wins, so a later
	 * duplicate is never returned; returns null if no entry matches.
	 */
	public static String getJadData(String key) {
		String ret = null;
		final ArrayList<String[]> jadData = mJadData;
		final int jadDataCount = jadData.size();
		for( int i = 0; i < jadDataCount; ++i ) {
			final String[] jadItem = jadData.get(i);
			if( key.equals(jadItem[0]) ) {
				ret = jadItem[1];
				break;
			}
		}
		return ret;
	}

	static void initialize(MoAActivity owner) {
		// Loads only while no data is held, so a failure of both sources lets a later call try
		// again.
		if( null == mJadData ) {
			final String jadUrl = owner.getJadUrl();
			if( null != jadUrl ) {
				loadJadDataFromUrl(jadUrl);
			}
			if( null == mJadData ) {
				final String jadFile = owner.getJadFile();
				try {
					// An asset that is missing or unreadable is only logged, and the data stays
					// null.
					loadJadData(owner.getAssets().open(jadFile));
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both loaders decode Shift_JIS and skip empty lines and lines without a colon. The data is
	 * replaced only when at least one line was read.
	 */
	private static void loadJadData(
			InputStream inputStream) {
		try {
			final BufferedReader buf = new BufferedReader(new InputStreamReader(inputStream, "Shift_JIS"));
			String ret;
			ArrayList<String> lineList = new ArrayList<String>();
			//読み込み。とりあえず行を全て一括読み込み
			while((ret = buf.readLine()) != null) {
				if( !ret.equals("") && ret.indexOf(':') >= 0 ) {
					lineList.add(ret);
				}
			}
			buf.close();
			if( lineList.size() > 0 ) {
				ArrayList<String[]> jadList = new ArrayList<String[]>();
				for( int i = 0; i < lineList.size(); ++i ) {
					// A limit of 2 keeps later colons in the value: "Name: a:b" yields key "Name"
					// and value "a:b".
					String[] split = lineList.get(i).split(":", 2);
					jadList.add(new String[]{split[0].trim(), split[1].trim()});
				}
				mJadData = jadList;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void loadJadDataFromUrl(String jadUrl) {
		try {
	    HttpRequestBase request = new HttpGet();
	    // 注意) AndroidManifest.xmlへのINTERNETパーミッション追加
	    HttpClient client = new DefaultHttpClient();
	    request.setURI(URI.create(jadUrl));
	    HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_DURATION);
	    HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_DURATION);
		final HttpResponse response = client.execute(request);
		// Any other status, like the swallowed protocol and I/O errors below, leaves mJadData
		// untouched so initialize falls back to the asset.
		if( 200 == response.getStatusLine().getStatusCode() ) {
			final BufferedReader buf = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "Shift_JIS"));
			String ret;
			ArrayList<String> lineList = new ArrayList<String>();
			//読み込み。とりあえず行を全て一括読み込み
			while((ret = buf.readLine()) != null) {
				if( !ret.equals("") && ret.indexOf(':') >= 0 ) {
					lineList.add(ret);
				}
			}
			buf.close();
			if( lineList.size() > 0 ) {
				ArrayList<String[]> jadList = new ArrayList<String[]>();
				for( int i = 0; i < lineList.size(); ++i ) {
					String[] split = lineList.get(i).split(":", 2);
					jadList.add(new String[]{split[0].trim(), split[1].trim()});
				}
				mJadData = jadList;
			}
		}
	} catch( ClientProtocolException e ) {
		// nop
	} catch( IOException e ) {
		// nop
	}
	}
}
