/*
 * Maps a file suffix or MIME type to an AudioFormatItem that pairs a decoder factory with a
 * parser. There is one lazily created instance. Only mp3 is registered, under "mp3", "audio/mpeg"
 * and "audio/mp3". getFormatInfo returns the first item whose names match case-insensitively, or
 * null.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

public class AudioFormatFactory
{
    private static AudioFormatFactory mInstance = null;
    private AudioFormatItem[] mItems = null;

    public static AudioFormatFactory getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new AudioFormatFactory();
        }

        return mInstance;
    }

    private AudioFormatFactory()
    {
        mItems = new AudioFormatItem[] {
        // mp3
        new AudioFormatItem(new String[] { "mp3", "audio/mpeg", "audio/mp3" },
                new MP3DecoderGenerator(), new MP3FileParser()), };
    }

    // 根据文件后缀或协议类型获取解码包装类
    public AudioFormatItem getFormatInfo(String type)
    {

        // Linear scan in table order. For example "audio/MPEG" finds the mp3 item, while "aac" or
        // null returns null.
        int len = mItems.length;

        for (int i = 0; i < len; i++)
        {
            AudioFormatItem item = mItems[i];
            if (item.isCompatible(type))
            {
                return item;
            }
        }

        return null;
    }

    public static class AudioFormatItem
    {
        private String[] mName;
        private BaseDecoderGenerator mGenerator;
        private BaseAudioParser mParser;

        public AudioFormatItem(String[] name, BaseDecoderGenerator generator, BaseAudioParser parser)
        {
            mName = name;
            mGenerator = generator;
            mParser = parser;
        }

        public boolean isCompatible(String name)
        {
            // A null name is incompatible. Otherwise the match is exact apart from case, with no
            // prefix or suffix matching.
            if (name == null || mName == null)
                return false;

            for (int i = 0; i < mName.length; i++)
            {
                if (mName[i].equalsIgnoreCase(name))
                    return true;
            }
            return false;
        }

        public BaseAudioDecoder generate()
        {
            // Each call creates a new decoder, while the parser is one instance shared by every
            // use of the format.
            return mGenerator.newDecoder();
        }

        public BaseAudioParser getParser()
        {
            return mParser;
        }
    }

}
