package com.tornenia.io;

/** URLエンコーダー */
public class URLEncoder {

    /**URLエンコード
     * @param in エンコード対象の文字列
     * @return URLエンコード後
     */
    public static String encode(String in) {
        // Delegates to the single-argument java.net encoder, which uses the platform default
        // charset.
        return java.net.URLEncoder.encode(in);
    }

    /**URL Encoderインスタンス生成禁止 */
    private URLEncoder() { }
}
