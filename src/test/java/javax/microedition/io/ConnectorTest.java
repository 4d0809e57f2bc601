/*
 * Exercises Connector.open while the app runs, against JDK HttpServer instances that echo each
 * request's method, URI and body, so assertions read back exactly what a connection sent. A header
 * naming the server shows which server answered, and tests use that to tell a proxy from the
 * target. Tests that need another JAD replace MoAJad's static mJadData by reflection and put the
 * saved value back in finally, so later tests see it unchanged. Other tests cover sockets,
 * classpath resources, browser intents, registered factories and the errors open throws.
 */
package javax.microedition.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tornenia.io.BrowserConnection;

import jp.co.ixrilia.scout.AppHost;
import jp.co.ixrilia.scout.AppTestRunner;
import jp.co.pelvedex.moalib.MoAConnectorAddOn;
import jp.co.pelvedex.moalib.MoAJad;

/** A MIDlet's connections, with the app running, against servers on 127.0.0.1. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectorTest {

	private AppHost host;
	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		host = AppHost.start();
		server = serve("server");
		// The port is read back because the server binds to port 0, which picks a free one.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Answers every request with its method, URI and body, and a header naming the server. */
	private static HttpServer serve(final String name) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The reply is "METHOD URI BODY"; a GET has an empty body, so its reply ends in a
				// space.
				byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
						+ new String(read(exchange.getRequestBody()), "UTF-8")).getBytes("UTF-8");
				exchange.getResponseHeaders().add("X-Server", name);
				exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		int n;
		// Reads until end of stream, then closes it; with a 256-byte buffer a read never returns
		// 0.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void aMidletGetsAndPostsOverHttp() throws Exception {
		HttpConnection get = (HttpConnection) Connector.open(base + "/score?id=1");
		assertEquals(200, get.getResponseCode());
		assertEquals("server", get.getHeaderField("X-Server"));
		assertEquals("text/plain; charset=UTF-8", get.getType());
		assertEquals("GET /score?id=1 ", new String(read(get.openInputStream()), "UTF-8"));
		get.close();

		HttpConnection post = (HttpConnection) Connector.open(base + "/score");
		post.setRequestMethod("POST");
		OutputStream out = post.openOutputStream();
		// The body is sent as UTF-8, and the server decodes it back the same way for the echo.
		out.write("スカウト=100".getBytes("UTF-8"));
		out.close();
		assertEquals(200, post.getResponseCode());
		assertEquals("POST /score スカウト=100", new String(read(post.openInputStream()), "UTF-8"));
	}

	@Test
	public void theJadsProxyCarriesHttp() throws Exception {
		HttpServer proxy = serve("proxy");
		Field field = MoAJad.class.getDeclaredField("mJadData");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		ArrayList<String[]> jad = (ArrayList<String[]>) field.get(null);
		ArrayList<String[]> withProxy = new ArrayList<String[]>(jad);
		// With an nsw_proxy entry the request goes to the proxy server, whose echo shows the
		// absolute target URL in the request line.
		withProxy.add(new String[] { "nsw_proxy", "127.0.0.1:" + proxy.getAddress().getPort() });
		field.set(null, withProxy);
		try {
			HttpConnection c = (HttpConnection) Connector.open(base + "/top");
			assertEquals(200, c.getResponseCode());
			assertEquals("proxy", c.getHeaderField("X-Server"));
			assertEquals("GET " + base + "/top ", new String(read(c.openInputStream()), "UTF-8"));
		} finally {
			field.set(null, jad);
			proxy.stop(0);
		}
	}

	@Test
	public void aJadLineWithoutAColonIsSkipped() throws Exception {
		Field field = MoAJad.class.getDeclaredField("mJadData");
		field.setAccessible(true);
		Object jad = field.get(null);
		// Set to null first, so a null after loading shows the colon-less reply added nothing.
		field.set(null, null);
		try {
			Method load = MoAJad.class.getDeclaredMethod("loadJadDataFromUrl", String.class);
			load.setAccessible(true);
			// the server answers "GET /scout.jad ", a line without a colon
			load.invoke(null, base + "/scout.jad");
			assertNull(field.get(null));
		} finally {
			field.set(null, jad);
		}
	}

	@Test
	public void aMidletTalksOverASocket() throws Exception {
		// Port 0 and a backlog of 1: the thread accepts one client, echoes one UTF string and
		// closes.
		final ServerSocket echo = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try (Socket s = echo.accept()) {
					new java.io.DataOutputStream(s.getOutputStream()).writeUTF(new DataInputStream(s.getInputStream()).readUTF());
				} catch (java.io.IOException e) {
				}
			}
		}.start();
		SocketConnection socket = (SocketConnection) Connector.open("socket://127.0.0.1:" + echo.getLocalPort());
		assertEquals("127.0.0.1", socket.getAddress());
		assertEquals(echo.getLocalPort(), socket.getPort());
		socket.setSocketOption(SocketConnection.KEEPALIVE, 1);
		socket.setSocketOption(SocketConnection.LINGER, 5);
		socket.setSocketOption(SocketConnection.DELAY, 1);
		assertEquals(1, socket.getSocketOption(SocketConnection.KEEPALIVE));
		assertEquals(5, socket.getSocketOption(SocketConnection.LINGER));
		assertEquals(1, socket.getSocketOption(SocketConnection.DELAY));

		java.io.DataOutputStream out = socket.openDataOutputStream();
		out.writeUTF("スカウト");
		out.flush();
		assertEquals("スカウト", socket.openDataInputStream().readUTF());
		socket.close();
		echo.close();
	}

	@Test
	public void aMidletReadsItsOwnResource() throws Exception {
		File resource = new File(new File(AppHost.class.getResource("/").toURI()), "stage.dat");
		FileOutputStream out = new FileOutputStream(resource);
		out.write(new byte[] { 0, 7, 'm', 'a', 'p' });
		out.close();
		InputConnection c = (InputConnection) Connector.open("resource:///stage.dat");
		DataInputStream in = c.openDataInputStream();
		// The bytes 0 and 7 read as a big-endian short give 7, and the rest reads as "map".
		assertEquals(7, in.readShort());
		assertEquals("map", new String(read(in)));
	}

	@Test
	public void aBrowserConnectionAsksAndroidToViewThePage() throws Exception {
		BrowserConnection browser = (BrowserConnection) Connector.open("url://127.0.0.1/page");
		browser.connect();
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// the app sends every page through its redirect URL
		assertEquals("http://games.example/top.php?m_cd=am", intent.getDataString());
	}

	@Test
	public void aRegisteredFactoryAnswersBeforeTheSchemes() throws Exception {
		final Connection own = new Connection() {
			public void close() {
			}
		};
		// The factory returns null for any other name, so plain http still goes through the normal
		// handling, as the last assertion checks.
		MoAConnectorAddOn.RegisterConnectionFactory(new MoAConnectorAddOn.ConnectionFactory() {
			public Connection open(String name, int mode, boolean timeouts) {
				return name.startsWith("http://game.local/") ? own : null;
			}
		});
		assertSame(own, Connector.open("http://game.local/save"));
		assertEquals(200, ((HttpConnection) Connector.open(base + "/")).getResponseCode());
	}

	@Test
	public void malformedNamesAndUnknownSchemesFail() throws Exception {
		try {
			// A non-numeric port is an IllegalArgumentException, while an unknown scheme or a
			// socket without a port is an IOException.
			Connector.open("http://127.0.0.1:port/");
			fail("malformed URL");
		} catch (IllegalArgumentException expected) {
		}
		try {
			Connector.open("gopher://127.0.0.1/");
			fail("unknown scheme");
		} catch (java.io.IOException expected) {
		}
		try {
			Connector.open("socket://127.0.0.1");
			fail("socket without a port");
		} catch (java.io.IOException expected) {
		}
	}
}
