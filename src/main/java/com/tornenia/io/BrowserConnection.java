package com.tornenia.io;

/**
 * A connection that shows a page (url: or urls:) in the browser.
 */
public interface BrowserConnection extends BrowserConnectionOriginal {
}
