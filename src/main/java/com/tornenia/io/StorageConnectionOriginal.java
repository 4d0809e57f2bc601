/*
 * Stream connection type declaring nothing beyond what it inherits.
 */
package com.tornenia.io;

import javax.microedition.io.StreamConnection;

public interface StorageConnectionOriginal extends StreamConnection {

}
