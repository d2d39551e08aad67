/*
 * Stand-in for com.androidnetworking.error.ANError of the Fast Android Networking library (not
 * served by any Maven registry): the failure handed to StringRequestListener.onError.
 * An HTTP error status gives its code and the body the server sent, detail "responseFromServerError";
 * a failure before any answer (no connection, timeout, TLS) gives code 0 and detail "connectionError".
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
