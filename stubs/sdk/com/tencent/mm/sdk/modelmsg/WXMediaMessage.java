package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's share message: content object, title, description and thumbnail.
 */
public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
