package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's web page share content: the page address.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
