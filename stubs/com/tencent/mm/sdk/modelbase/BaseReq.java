package com.tencent.mm.sdk.modelbase;

/*
 * Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk, not served): a request to WeChat.
 */

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }
}
