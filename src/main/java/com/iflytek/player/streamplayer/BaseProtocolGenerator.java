/*
 * Abstract factory that a subclass implements to supply a BaseDataSource.
 */
package com.iflytek.player.streamplayer;

/**
 * 生成某种协议的数据源
 */
public abstract class BaseProtocolGenerator
{
    public abstract BaseDataSource newDataSource();
}
