/*
 * Serves SocketConnection over a java.net.Socket that the constructor creates and connects at
 * once. Every accessor and stream method works on that one socket and turns any exception, runtime
 * ones included, into an IOException with the same message. getSocketOption and setSocketOption
 * translate the option constants into Socket calls, with on/off options carried as nonzero or 1,
 * and 0. Input streams are wrapped in MoAInputStream; output streams are the socket's own.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import jp.co.pelvedex.moalib.MoAInputStream;

/**
 * SocketConnectionの実装
 *
 */
class SocketConnectionImpl implements SocketConnection{

	
	/** ソケット */
	private Socket soc = null;
	

	
	
	
	/** このSocketConnectionが接続したリモート・デバイスのIPアドレスを返します。 */
	public String getAddress() throws IOException {

		String retAddress;
		
		try{
			// getInetAddress reports the remote peer; any failure here, a null result included,
			// surfaces as IOException.
			retAddress = soc.getInetAddress().getHostAddress();
		}catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}
		
		return retAddress;
		
	}

	/** このSocketConnectionのローカル・デバイスのIPアドレスを返します。 */
	public String getLocalAddress() throws IOException {

		String retAddress;
		
		try{
			// This is the address this side is bound to for the connection.
			retAddress = soc.getLocalAddress().getHostAddress();
		}catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}
		
		return retAddress;
		
	}

	/** このSocketConnectionのローカル・ポートを返します。 */
	public int getLocalPort() throws IOException {
		
		int retPort;
		
		try{
			retPort = soc.getLocalPort();
		}catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}
		
		return retPort;
	}

	/** リモート・デバイスのポート番号を返します */
	public int getPort() throws IOException {

		int retPort;
		
		try{
			retPort = soc.getPort();
		}catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}
		
		return retPort;
		
	}

	/** socket optionの状態を返します */
	public int getSocketOption(byte option) throws IllegalArgumentException, IOException {
		
		int ret;
		
		try{
		// Boolean options are reported as 1 or 0.
		switch( option ) {
			case DELAY:
				// TCP_NODELAY on reads as 1 and off as 0, the same encoding setSocketOption
				// accepts.
				if( soc.getTcpNoDelay() ) {
					ret = 1;
				} else {
					ret = 0;
				}
				break;
			case LINGER:
				// Socket.getSoLinger returns -1 when lingering is off, otherwise the linger time
				// in seconds.
				ret = soc.getSoLinger();
				break;
			case KEEPALIVE:
				if( soc.getKeepAlive() ) {
					ret = 1;
				} else {
					ret = 0;
				}
				break;
			case RCVBUF:
				ret = soc.getReceiveBufferSize();
				break;
			case SNDBUF:
				ret = soc.getSendBufferSize();
				break;
			default:
				throw new IllegalArgumentException();
			}
		}catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}
		
		return ret;
	}

	/** 指定したsocket optionを使用可能にします */
	public void setSocketOption(byte option, int value) throws IllegalArgumentException, IOException {
		
		try{
			switch( option ) {
			case DELAY:
				// Any nonzero value counts as on, so 2 behaves like 1.
				if( value != 0 ) {
					soc.setTcpNoDelay(true);
				} else {
					soc.setTcpNoDelay(false);
				}
				break;
			case LINGER:
				if( value != 0 ) {
					// A nonzero value both enables lingering and becomes the linger time in
					// seconds; 0 disables it.
					soc.setSoLinger(true, value);
				} else {
					soc.setSoLinger(false, 0);
				}
				break;
			case KEEPALIVE:
				if( value != 0 ) {
					soc.setKeepAlive(true);
				} else {
					soc.setKeepAlive(false);
				}
				break;
			case RCVBUF:
				// Buffer sizes go to Socket unchanged; Socket rejects zero or negative sizes, and
				// that error reaches the caller as IOException.
				soc.setReceiveBufferSize(value);
				break;
			case SNDBUF:
				soc.setSendBufferSize(value);
				break;
			default:
				throw new IllegalArgumentException();
			}
		}catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}
	}

	/** input接続用のデータ・ストリームを開きます。 */
	public DataInputStream openDataInputStream() throws IOException {
		
		try{
			// Each call builds a new DataInputStream over a new MoAInputStream on the same socket
			// stream.
			return new DataInputStream( new MoAInputStream(soc.getInputStream()) );
		}catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}
		
	}

	/** このStreamConnection用のinputストリームを開きます */
	public InputStream openInputStream() throws IOException {
		
		InputStream is;
		try{
			is = soc.getInputStream();
		}catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}
		return new MoAInputStream(is);
	}
	
	/** 接続を閉じます。 */
	public void close() throws IOException {
		
		try{
			// Closing the Socket also closes any streams obtained from it.
			soc.close();
		}catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}
		
	}
	
	/** output接続用のデータ・ストリームを開きます。 */
	public DataOutputStream openDataOutputStream() throws IOException {
		
		try{
			return new DataOutputStream( soc.getOutputStream() );
		}catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}
		
	}

	/** このStreamConnection用のoutputストリームを開きます */
	public OutputStream openOutputStream() throws IOException {
		
		try{
			return soc.getOutputStream();
		}catch( Exception e ) {
			throw new IOException( e.getMessage() );
		}
		
	}

	
	
	
	/**
	 * コンストラクタ。
	 * ソケットを作成し、接続します。
	 * 
	 * @param name						接続先
	 * @param timeouts					未使用
	 * @throws IOException				    
	 */
	SocketConnectionImpl( String name, boolean timeouts ) throws IOException {

		try{
			
			// The host is the text between the first '/' and the first ':', and the port is
			// everything after that ':'; /example.com:5000 gives host example.com and port 5000.
			// With no ':' the substring calls throw, and that becomes IOException.
			String address = name.substring( name.indexOf("/") + 1, name.indexOf(":"));
			int port = Integer.parseInt( name.substring(name.indexOf(":") + 1, name.length()) );
			// This Socket constructor resolves the host and connects before returning, so
			// construction blocks until the connection succeeds or fails.
			soc = new Socket( address, port );
			
		} catch (Exception e) {
			throw new IOException( e.getMessage() );
		}
		
	}
	
}
