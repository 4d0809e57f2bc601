/*
 * IOException carrying an integer status code, read back through getStatus; when built without a
 * status the code is zero, which equals both UNDEFINED and STATUS_FIRST.
 */
package com.tornenia.io;

import java.io.IOException;

public class ConnectionException extends IOException {

    int mStatus;
    public static final int STATUS_FIRST = 0;
    public static final int ILLEGAL_STATE = 1;
    public static final int RESOURCE_BUSY = 3;
    public static final int UNDEFINED = 0;
    public static final int TIMEOUT = 7;
    public static final int USER_ABORT = 8;
    public static final int OBEX_ERROR = 12;
    public static final int STATUS_LAST = 32;

    public ConnectionException(int status) {
        mStatus = status;
    }

    public ConnectionException(int status, String msg) {
        mStatus = status;
    }

    public ConnectionException() {
    }

    public int getStatus() {
        return mStatus;
    }
}
