/*
 * Chooses a data source for a resource string by its scheme. parseProtocolByUrl maps the string's
 * prefix to a protocol name. getProtocol then finds the ProtocolItem listing that name and asks
 * its generator for a new source. There is one lazily created instance.
 */
package com.iflytek.player.streamplayer;

public class ProtocolFactory
{
    private static ProtocolFactory mInstance = null;
    private ProtocolItem[] mProtocolArray = null;

    private ProtocolFactory()
    {
        mProtocolArray = new ProtocolItem[] {
        // http
                new ProtocolItem(new String[] { "http", "https" }, new HttpDataSourceGenerator()),
                // 本地文件
                new ProtocolItem(new String[] { "file" }, new LocalFileDataSourceGenerator()) };
    }

    public static ProtocolFactory getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ProtocolFactory();
        }
        return mInstance;
    }

    // 根据url的协议类型获取数据源
    public BaseDataSource getProtocol(String res)
    {
        // 根据url解析协议名
        String protocol = parseProtocolByUrl(res);
        if (protocol != null)
        {
            // Each call creates a fresh source. The result is null when res is null or the
            // protocol has no registered item.
            int length = mProtocolArray.length;
            for (int i = 0; i < length; i++)
            {
                ProtocolItem item = mProtocolArray[i];
                if (item.isCompatible(protocol))
                {
                    return item.getGenerator().newDataSource();
                }
            }
        }
        else
        {
            return null;
        }

        return null;
    }

    private String parseProtocolByUrl(String res)
    {
        if (res == null)
        {
            return null;
        }

        String val = null;

        String tmp = res.toLowerCase();
        if (tmp.startsWith("http"))
        {
            val = "http";
        }
        else if (tmp.startsWith("/sdcard") || tmp.startsWith("file"))
        {
            val = "file";
        }
        else if (tmp.startsWith("rtsp"))
        {
            val = "rtsp";
        }
        else if (tmp.startsWith("socket"))
        {
            val = "socket";
        }
        else
        {
            val = "file";
        }
        return val;
    }

    // 协议项目，用于根据协议找到对应的配置信息，找到协议名对应的生成器
    private static class ProtocolItem
    {
        public String[] mName; // 该格式支持的协议类别
        public BaseProtocolGenerator mGenerator; // 生成协议实现类的工厂

        public ProtocolItem(String[] name, BaseProtocolGenerator factory)
        {
            mName = name;
            mGenerator = factory;
        }

        public boolean isCompatible(String name)
        {
            // A null name never matches. Otherwise the match is exact apart from case.
            if (name == null || mName == null)
                return false;

            for (int i = 0; i < mName.length; i++)
            {
                if (mName[i].equalsIgnoreCase(name))
                    return true;
            }
            return false;
        }

        public BaseProtocolGenerator getGenerator()
        {
            return this.mGenerator;
        }

    }
}
