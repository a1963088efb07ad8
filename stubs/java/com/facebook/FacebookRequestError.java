/*
 * Stand-in for com.facebook.FacebookRequestError of the Facebook SDK 3.x: the error of a failed
 * Graph request.
 */
package com.facebook;

public class FacebookRequestError {

    private final int requestStatusCode;
    private final String errorMessage;

    FacebookRequestError(int requestStatusCode, String errorMessage) {
        this.requestStatusCode = requestStatusCode;
        this.errorMessage = errorMessage;
    }

    public int getRequestStatusCode() {
        return requestStatusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
