/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat is taken as not installed, so nothing is sent. */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
