package jp.co.pelvedex.moalib;

import java.util.ArrayList;

import javax.microedition.io.Connection;

/**
 * Allows to open a connection via a wrapper layer.
 */
public class MoAConnectorAddOn{

	/**
	 * Plug-in point for opening connections. Factories are asked in the order they were
	 * registered.
	 */
	public static abstract class ConnectionFactory {
	    /**
	     * Open a connection.<br>
	     * <br>
	     * Return null, if it is decided that it need not open.<br>
	     * @param protocol
	     * @param requested_mode
	     * @param timeouts
	     * @return Connection
	     */
		public abstract Connection open(String protocol,
			      int requested_mode,
			      boolean timeouts);
	}

	/**
	 * Every access goes through synchronized static methods, so registering a factory while a
	 * connection is being opened is serialized.
	 */
	private static ArrayList<ConnectionFactory> mConnectionFactorys = new ArrayList<ConnectionFactory>();

	/**
	 * Add the ConnectionFactory.
	 */
	public synchronized static void RegisterConnectionFactory(ConnectionFactory factory) {
		mConnectionFactorys.add(factory);
	}

	/**
	 * Asks each registered ConnectionFactory in turn to open the connection and returns the first non-null result.<br>
	 * If no ConnectionFactory opens it, return null.
	 * @return connection or null.
	 */
	public static synchronized Connection open(String protocol,
		      int requested_mode,
		      boolean timeouts){
		Connection connection = null;
		int factoryCount = mConnectionFactorys.size();
		for(int i = 0;i <factoryCount;i++){
			ConnectionFactory f = mConnectionFactorys.get(i);
			// The first factory that returns a non-null connection wins, and later factories are
			// not asked. With no factories registered, the result is null.
			connection = f.open(protocol,requested_mode,timeouts);
			if(connection != null){
				break;
			}
		}
		return connection;
	}
}
