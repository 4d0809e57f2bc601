/*
 * Reads resource: URLs as streams through MoABinaryReplace.getStandardResource, using the running
 * activity's class. The constructor rejects other schemes with IOException. Both open methods turn
 * the URL into a path that starts with a slash, and close does nothing.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.pelvedex.moalib.MoAActivity;
import jp.co.pelvedex.moalib.MoABinaryReplace;

/**
 * resource:スキームへの接続情報
 * 
 *
 */
public final class ResourceConnectionImpl implements InputConnection {

	
	/** resource先のURL */
	private String url;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param url		resource先のURL
	 * @throws IOException
	 */
	public ResourceConnectionImpl( String url ) throws IOException {
		this.url = url;
		
		if( !this.url.startsWith("resource:") ) {
			throw new IOException();
		}
	}
	
	
	@Override
	public DataInputStream openDataInputStream() throws IOException {
		
		// resouce:///ファイル名
		if( url.startsWith("resource:///") ) {
			return new DataInputStream(
					MoABinaryReplace.getStandardResource(MoAActivity.getInstance().getClass(), url.substring(11)));
		} 
		// resource:/ファイル名
		else {
			// Everything after the nine-character resource: prefix gets a leading slash, so
			// resource:a.png becomes /a.png.
			return new DataInputStream(
					MoABinaryReplace.getStandardResource(MoAActivity.getInstance().getClass(), "/" + url.substring(9)));
		}
	}


	@Override
	public InputStream openInputStream() throws IOException {
		
		// resouce:///ファイル名
		if( url.startsWith("resource:///") ) {
			// Same path mapping as openDataInputStream, returned without a Data wrapper.
			return MoABinaryReplace.getStandardResource(MoAActivity.getInstance().getClass(), url.substring(11));
		} 
		// resource:/ファイル名
		else {
			return MoABinaryReplace.getStandardResource(MoAActivity.getInstance().getClass(), "/" + url.substring(9));
		}
	}


	@Override
	public void close() throws IOException {
	}


}
