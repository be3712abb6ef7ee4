/*
 * Stand-in for the native pull-mode MP3 decoder wrapper (com.iflytek.codec): the MP3 decoder
 * driven through registerDataSource / registerDataSkin / startDecoderLoop.
 */
package com.iflytek.codec;

public class MP3PullDecoderWrapper extends MP3DecoderWrapper
{
}
