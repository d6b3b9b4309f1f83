package com.lidroid.xutils.http;

/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils, not served): the answer's body.
 */
public class ResponseInfo<T> {
    /**
     * Only the body is kept; the xUtils ResponseInfo also carries the status code and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
