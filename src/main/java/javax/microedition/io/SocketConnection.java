/*
 * A socket connection that can report its addresses and ports and get or set options. Each option
 * is chosen by one of the byte constants DELAY through SNDBUF.
 */
package javax.microedition.io;

import java.io.IOException;

public interface SocketConnection extends StreamConnection {
	byte DELAY = 0;
	byte LINGER = 1;
	byte KEEPALIVE = 2;
	byte RCVBUF = 3;
	byte SNDBUF = 4;

	String getAddress() throws IOException;

	String getLocalAddress() throws IOException;

	int getLocalPort() throws IOException;

	int getPort() throws IOException;

	int getSocketOption(byte option) throws IllegalArgumentException, IOException;

	void setSocketOption(byte option, int value) throws IllegalArgumentException, IOException;
}
