/*
 * Scans raw MP3 bytes for the first valid MPEG Layer III frame header, after skipping a leading
 * ID3v2 tag, and turns that header's bit fields into an AudioParam. The duration estimate then
 * divides the media size by the bitrate of that one frame.
 */
package com.iflytek.player.streamplayer;

/**
 * 从mp3数据开头（可带ID3v2标签）找到第一个帧头，读出采样率、声道数和码率
 */
public class MP3FileParser extends BaseAudioParser
{
    /**
     * Bitrates in kbps, indexed by the 4-bit bitrate field. Index 0 (free format) is rejected
     * below, and index 15 has no entry and is skipped.
     */
    private static final int[] BITRATES_V1_L3 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
    private static final int[] BITRATES_V2_L3 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
    /**
     * Indexed first by the 2-bit version field (3 is MPEG-1, 2 is MPEG-2, 0 is MPEG-2.5) and then
     * by the rate field; row 1 is the reserved version.
     */
    private static final int[][] SAMPLE_RATES = { { 11025, 12000, 8000 }, null, { 22050, 24000, 16000 },
            { 44100, 48000, 32000 } };

    /**
     * @return 数据不足或找不到帧头时为null
     */
    @Override
    public AudioParam parseAudioData(byte[] data)
    {
        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3')
        {
            // The tag size is four synchsafe bytes of 7 bits each, plus the 10-byte tag header. If
            // the tag runs past the data, the loop does not run and null comes back, so the caller
            // must retry with more bytes.
            pos = 10 + (((data[6] & 0x7f) << 21) | ((data[7] & 0x7f) << 14) | ((data[8] & 0x7f) << 7) | (data[9] & 0x7f));
        }
        for (; pos + 4 <= data.length; pos++)
        {
            // A frame header starts with 11 set sync bits.
            if ((data[pos] & 0xff) != 0xff || (data[pos + 1] & 0xe0) != 0xe0)
                continue;
            int version = (data[pos + 1] >> 3) & 3;
            int layer = (data[pos + 1] >> 1) & 3;
            int brIndex = (data[pos + 2] >> 4) & 0xf;
            int srIndex = (data[pos + 2] >> 2) & 3;
            int mode = (data[pos + 3] >> 6) & 3;
            // Layer III only; version 1 is reserved
            if (version == 1 || layer != 1 || brIndex == 0 || brIndex == 15 || srIndex == 3)
                continue;
            // Example: bytes FF FB 90 64 give version 3, layer 1, bitrate index 9 and rate index
            // 0. That means 128 kbps at 44100 Hz, and mode 1 means two channels.
            int bitrate = (version == 3) ? BITRATES_V1_L3[brIndex] : BITRATES_V2_L3[brIndex];
            return new AudioParam(SAMPLE_RATES[version][srIndex], mode == 3 ? 1 : 2, 16, bitrate);
        }
        return null;
    }

    /**
     * 按第一帧的码率估算时长，毫秒
     */
    @Override
    public int parsePlayDuration(AudioParam param, long mediaLength)
    {
        if (param == null || param.mBitRate <= 0)
            return 0;
        // The bitrate is in kbps, so bits divided by it gives milliseconds: 1000000 bytes at 128
        // gives 8000000 / 128 = 62500 ms.
        return (int) (mediaLength * 8 / param.mBitRate);
    }
}
