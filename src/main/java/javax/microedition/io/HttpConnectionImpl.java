/*
 * Adapts a java.net HttpURLConnection to the HttpConnection interface. The constructor parses the
 * URL, opens the connection either directly or through an HTTP proxy given as host:port in the JAD
 * property nsw_proxy, and turns off redirect following. Almost every method then delegates to that
 * one connection object. getResponseCode and getResponseMessage first call connect() unless
 * isConnected is already set. The request method and properties therefore have to be set before
 * the first response query or stream is opened, and close() leaves the connection as it is.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;

import jp.co.pelvedex.moalib.MoAInputStream;
import jp.co.pelvedex.moalib.MoAJad;

/**
 * HttpConnectionの実装
 *
 */
class HttpConnectionImpl implements HttpConnection {



	/** URLクラス */
	private URL url = null;
	/** HttpURLConnection */
	private HttpURLConnection connection = null;
	/** URL接続フラグ */
	private boolean isConnected = false;
	
	
	
	
	/**
	 * 通信でホストからクライアントに送信されるコンテンツの長さを返します。
	 * コンテントの長さがわからない場合は-1を返します。
	 * 
	 * @return ホストから送信されるコンテンツの長さがバイト単位でlong型で返ります。
	 */
	public long getLength() {
		// HttpURLConnection yields an int, which is widened here; -1 means the server sent no
		// usable length.
		return connection.getContentLength();
	}
	/** 要求メソッドの設定 */
	public void setRequestMethod(String str) throws IOException {
		
		try {
			connection.setRequestMethod(str);
		} catch( ProtocolException e ) {
			// HttpURLConnection throws ProtocolException for a method it does not accept, or once
			// it is connected; callers only see an IOException carrying the same message.
			throw new IOException( e.getMessage() );
		}
	}
	
	/** 要求プロパティの設定 */
	public void setRequestProperty(String key, String value) throws IOException {
		connection.setRequestProperty(key, value);
	}
	/** 結果コード取得 */
	public int getResponseCode() throws IOException {
		// Only the first call, or a call after a failed connect, reaches connect(); once
		// connected, the request can no longer be changed.
		if( isConnected == false ) {
			connect();
		}
		
		return connection.getResponseCode();
	}
	/** 結果メッセージ取得 */
	public String getResponseMessage() throws IOException {
		if( isConnected == false ) {
			connect();
		}

		return connection.getResponseMessage();
	}
	/** インプットストリームの取得 */
	public InputStream openInputStream() throws IOException {

		// Each call wraps the connection's stream in a new MoAInputStream; getInputStream connects
		// by itself if needed, but isConnected is not updated here.
		return new MoAInputStream(connection.getInputStream());
	}
	/** ストリーム、接続の終了 */
	public void close() {
		
	}
	/** 名前を指定して取得したヘッダーフィールドの値を返します。 */
	public String getHeaderField( String name ) {
		return connection.getHeaderField(name);
	}
	/**
	 * input接続用のデータ・ストリームを開きます。
	 * */
	public DataInputStream openDataInputStream() throws IOException {
		// Same stream source as openInputStream, with a DataInputStream over the MoAInputStream
		// for typed reads.
		return new DataInputStream( new MoAInputStream(connection.getInputStream()) );
	}
	/** anyプロトコル用の出力接続を開きます。 */
	public DataOutputStream openDataOutputStream() throws IOException {
		// Output must be enabled before getOutputStream, which makes HttpURLConnection switch a GET
		// request to POST, so the request method should be set before this call.
		connection.setDoOutput(true);
		return new DataOutputStream( connection.getOutputStream());
	}
	/**
	 * anyプロトコル用の出力接続を開きます。
	 * 
	 * 他のプロトコルでget接続で出力する場合はgetRequestMethodでリクエストメソットを設定するべきです。
	 */
	public OutputStream openOutputStream() throws IOException {
		// doOutput has to be on before getOutputStream, as in openDataOutputStream; the raw stream
		// is returned without a Data wrapper.
		connection.setDoOutput(true);
		return connection.getOutputStream();
	}

	/** データ転送に使用するコンテンツエンコードの値を返します */
	public String getEncoding() {
		// The header is read by name, and null comes back when the response has none.
		return connection.getHeaderField("Content-Encoding");
	}
	/** コンテントのMIMEタイプを返します */
	public String getType() {
		return connection.getContentType();
	}
	/** 通信でクライアントにサーバから送信時刻を返します。送信されていない場合は0を返します。 */
	public long getDate()throws IOException{
		return connection.getDate();
	}
	/** コンテントが無効になる時刻を返します。 */
	public long getExpiration()throws IOException {
		
		return connection.getExpiration();
	}
	/** このHttpConnectionの特定のリソースを返します。 */
	public String getFile(){
		return connection.getURL().getFile();
	}
	/** Index値で指定したヘッダー・フィールドの値が返ります。 */
	public String getHeaderField(int n) throws java.io.IOException {
		return connection.getHeaderField(n);
	}
	/** 通信でホストから受け取ったヘッダー(名前で指定される)からDateの値を返します。 */
	public long getHeaderFieldDate(String name, long def)throws IOException{
		return connection.getHeaderFieldDate(name, def);
	}
	/**
	 * 指定したnameで指定されたヘッダー・フィールドの値を、数値でのみエンコードされたdefault値として返します。
	 * */
	public int getHeaderFieldInt(String name, int def)throws IOException {
		return connection.getHeaderFieldInt(name, def);
	}
	/** Index値で指定したヘッダー値のキーを返します。 */
	public String getHeaderFieldKey(int n) throws IOException {
		return connection.getHeaderFieldKey(n);
	}
	/** このHttpConnectionのDNSドメイン名かIPアドレスが返ります */
	public String getHost(){
		
		return connection.getURL().getHost();
	}
	/** 通信でクライアントにサーバから最終更新時刻を返します。送信されていない場合は0を返します。 */
	public long getLastModified() throws IOException{
		return connection.getLastModified();
	}

	/** このHttpConnectionがアクセスしているポート番号が返ります */
	public int getPort() {
		
		return connection.getURL().getPort();
	}
	/** このUriで使われるプロトコルの名前を返します。 */
	public String getProtocol() {
		return connection.getURL().getProtocol();
	}
	/**
	 * 「？」以降のクエリー文字列を返します。
	 * クエリー文字列がない場合はnullを返します。
	 * */
	public String getQuery() {
		
		return connection.getURL().getQuery();
	}
	
	/**
	 * このUriのフラグメントを返します。
	 * フラグメントがない場合はnullを返します。
	 * */
	public String getRef() {
		
		return connection.getURL().getRef();
	}
	
	/** リクエストメソットの取得 */
	public String getRequestMethod() {

		return connection.getRequestMethod();
	}
	
	/** リクエストプロパティの取得 */
	public String getRequestProperty(String key) {
		return connection.getRequestProperty(key);
	}
	/** URLを読取る */
	public String getURL() {
		// Since redirects are not followed, this stays the URL the connection was opened with.
		return connection.getURL().toString();
	}
	
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param name		接続するURL
	 * @throws IOException
	 */
	HttpConnectionImpl( String name, boolean timeouts ) throws IOException {
		
		
		try {
			url = new URL(name);
			String proxyStr = MoAJad.getJadData("nsw_proxy");
			if( proxyStr != null && proxyStr.length() > 0 ) {
				// The proxy string is split on ':' and its first two parts are used, so host:8080
				// gives host and port 8080; only MalformedURLException is caught, so a missing or
				// non-numeric port ends the constructor with the runtime exception from the array
				// access or parseInt.
				String[] proxyArray = proxyStr.split(":");
				Proxy proxy = new Proxy( Proxy.Type.HTTP, new InetSocketAddress(proxyArray[0], Integer.parseInt(proxyArray[1])) );
				connection = (HttpURLConnection)url.openConnection(proxy);
			} else {
				connection = (HttpURLConnection)url.openConnection();
			}
			// With redirects off, a 3xx response reaches the caller as it is, and its Location
			// header can be read through getHeaderField.
			connection.setInstanceFollowRedirects(false);
		} catch( MalformedURLException e ) {
			// A malformed URL is reported as IllegalArgumentException, not as the declared
			// IOException.
			throw new IllegalArgumentException( e.getMessage() );
		}
	}
	
	/** Http接続の開始 */
	void connect() throws IOException {
		
		connection.connect();
		// Set only after connect() returns, so a failed attempt leaves the flag false and the next
		// response query tries again.
		isConnected = true;
	}
	
}
