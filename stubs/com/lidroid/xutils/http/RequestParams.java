package com.lidroid.xutils.http;

/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils, not served): the form fields of a POST.
 */

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
    private final StringBuilder form = new StringBuilder();

    public void addBodyParameter(String name, String value) {
        try {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(name, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toForm() {
        return form.toString();
    }
}
