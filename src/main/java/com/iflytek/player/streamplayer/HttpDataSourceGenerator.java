/*
 * Factory subclass whose newDataSource returns a new HttpDataSource on every call.
 */
package com.iflytek.player.streamplayer;

/**
 * 生成http数据源
 */
public class HttpDataSourceGenerator extends BaseProtocolGenerator
{
    @Override
    public BaseDataSource newDataSource()
    {
        return new HttpDataSource();
    }
}
