package com.tencent.mm.sdk.modelmsg;

/*
 * Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk, not served): a shared message.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
