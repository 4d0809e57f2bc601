package com.tornenia.io;

/** URLデコーダー */
public class URLDecoder {

    /**URLデコード
     * @param in デコード対象の文字列
     * @return URLデコード後
     */
    public static String decode(String in) {
        // Delegates to the single-argument java.net decoder, which uses the platform default
        // charset.
        return java.net.URLDecoder.decode(in);
    }
}
