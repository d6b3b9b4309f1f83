package com.lidroid.xutils.exception;

/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils, not served): a failed request and its HTTP
 * status (0 when no answer came).
 */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
