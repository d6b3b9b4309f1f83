package com.tencent.mm.sdk.modelmsg;

/*
 * Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk, not served): a shared web page.
 */
public class WXWebpageObject {
    public String webpageUrl;
}
