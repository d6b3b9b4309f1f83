/*
 * Writes a share request's title, description, thumbnail, page URL and scene into a bundle.
 */
package com.tencent.mm.sdk.modelmsg;

/*
 * Stand-in for the old WeChat SDK's SendMessageToWX (com.tencent.mm.sdk, not served): a share request.
 */

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public WXMediaMessage message;
        public int scene;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxobject_title", message.title);
            bundle.putString("_wxobject_description", message.description);
            bundle.putByteArray("_wxobject_thumbdata", message.thumbData);
            bundle.putString("_wxwebpageobject_webpageUrl", message.mediaObject.webpageUrl);
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
        }
    }
}
