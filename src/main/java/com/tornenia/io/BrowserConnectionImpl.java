/*
 * Hands a url: or urls: connection name to the hosting activity, which opens it as an http or
 * https address; close does nothing.
 */
package com.tornenia.io;

import java.io.IOException;

import jp.co.pelvedex.moalib.MoAActivity;

public class BrowserConnectionImpl implements BrowserConnection {
    private String url;

    public BrowserConnectionImpl(String name) throws IOException {
        if (!name.startsWith("url:") && !name.startsWith("urls:")) {
            throw new IOException();
        }

        this.url = name.replace("urls://", "https://");
        this.url = this.url.replace("url://", "http://");
    }

    public void connect() throws IOException {
        MoAActivity.getInstance().startURL(url);
    }

    public void close() throws IOException {
    }
}
