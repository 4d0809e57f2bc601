/*
 * Turns a connection name into a Connection. The MoAConnectorAddOn factory gets the first chance.
 * Only when it returns null is the name's scheme prefix checked, in the order http or https,
 * socket, resource, url or urls. A name that matches none of them throws IOException.
 */
package javax.microedition.io;

import java.io.IOException;

import com.tornenia.io.BrowserConnectionImpl;

import jp.co.pelvedex.moalib.MoAConnectorAddOn;

/**
 * Opens connections: the registered MoAConnectorAddOn factories first, then by the name's scheme.
 */
public class Connector {
	public static final int READ = 1;
	public static final int WRITE = 2;
	public static final int READ_WRITE = 3;

	private Connector() {
	}

	public static Connection open(String name) throws IOException {
		// Defaults to READ_WRITE with timeouts off.
		return open(name, READ_WRITE, false);
	}

	public static Connection open(String name, int mode) throws IOException {
		return open(name, mode, false);
	}

	public static Connection open(String name, int mode, boolean timeouts) throws IOException {
		Connection connection = MoAConnectorAddOn.open(name, mode, timeouts);
		if (connection != null) {
			return connection;
		}
		// Prefixes are case sensitive, so a name starting with HTTP: falls through to the
		// IOException.
		if (name.startsWith("http:") || name.startsWith("https:")) {
			return new HttpConnectionImpl(name, timeouts);
		} else if (name.startsWith("socket:")) {
			// SocketConnectionImpl reads the host from after the first '/'
			return new SocketConnectionImpl(name.substring("socket:/".length()), timeouts);
		} else if (name.startsWith("resource:")) {
			return new ResourceConnectionImpl(name);
		} else if (name.startsWith("url:") || name.startsWith("urls:")) {
			return new BrowserConnectionImpl(name);
		}
		throw new IOException("no connection for " + name);
	}
}
