/*
 * A Connection that adds a single connect operation.
 */
package com.tornenia.io;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface BrowserConnectionOriginal extends Connection {

    public void connect() throws IOException;

}
