// Stand-in for the chat SDK's exception: carries the SDK error code (e.g. 203 user exists, 204 user not found).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int mErrorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
