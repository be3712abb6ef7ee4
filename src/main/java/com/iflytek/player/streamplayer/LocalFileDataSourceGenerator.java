/*
 * Factory subclass whose newDataSource returns a new LocalFileDataSource on every call.
 */
package com.iflytek.player.streamplayer;

/**
 * 生成本地文件数据源
 */
public class LocalFileDataSourceGenerator extends BaseProtocolGenerator
{
    @Override
    public BaseDataSource newDataSource()
    {
        return new LocalFileDataSource();
    }
}
