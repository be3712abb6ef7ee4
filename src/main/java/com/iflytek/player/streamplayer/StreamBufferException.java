/*
 * Unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package com.iflytek.player.streamplayer;

/**
 * 数据缓冲区错误
 */
public class StreamBufferException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public StreamBufferException(String msg)
    {
        super(msg);
    }
}
