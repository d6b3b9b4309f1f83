package com.hyphenate;

/*
 * Stand-in for the Hyphenate chat SDK's EMValueCallBack: its chat server can't be had here.
 */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
