/*
 * An immutable code-and-text pair for listener failures; toString prints, for example,
 * ObraTixError{-100, timeout}.
 */
package com.obratix.android.callbacklistener;

public class ObraTixError {

    private final int errorCode;
    private final String errorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ObraTixError{" + errorCode + ", " + errorMessage + "}";
    }
}
