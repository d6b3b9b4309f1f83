package com.lidroid.xutils.http.client;

/*
 * Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils, not served): the request methods the app uses.
 */
public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only POST here; the xUtils HttpMethod also lists GET, PUT, DELETE and others.
         */
        POST
    }
}
