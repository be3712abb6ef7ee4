/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat is taken as not installed, so nothing is sent. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** What a message carries: text, a web page, music or video. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
