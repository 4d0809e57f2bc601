package com.valrolix.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * InflateInputStreamクラス<br>
 * 圧縮されたデータの読み出しを可能とします。
 */
public final class InflateInputStream extends InputStream {
    private InflaterInputStream inflater = null;

    /**
     * コンストラクタ<br>
     * 
     * 圧縮されたデータを展開しながら読み出す入力ストリームを作成します。<br>
     * 
     * @param in
     *            圧縮データの入力ストリーム
     */
    public InflateInputStream(InputStream in) {
        super();
        inflater = new InflaterInputStream(in);
    }

    public void close() throws IOException {
        inflater.close();
    }
    public int read() throws IOException {
        return inflater.read();
    }
    /**
     * Reads one byte at a time until the buffer is full or the stream ends, so unlike the
     * three-argument form it returns a short count only at the end of the data, and -1 once no
     * data is left.
     */
    public int read(byte[] b) throws IOException {
        int nowOffset = 0;
        try {
            do {
                if (inflater.read(b, nowOffset, 1) < 0) {
                    break;
                }
                nowOffset++;
            } while (nowOffset < b.length);
        } catch (EOFException e) {
        }
        // An EOFException is treated as end of data.
        return (0 == nowOffset && 0 < b.length) ? -1 : nowOffset;
    }
    public int read(byte[] b, int off, int len) throws IOException {
        // Passes straight through, so it may return fewer bytes than len, or -1 at the end.
        return inflater.read(b, off, len);
    }
}
