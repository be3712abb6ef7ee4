/*
 * Reads up to 64 KB and skips an ID3v2 tag, whose size is a syncsafe integer. It then scans for
 * the first frame sync and looks up the rate from the version and sample-rate bits in RATES.
 * Returns null when the file cannot be read or no usable header is found.
 */
package com.iflytek.lib.audioprocessor.parser;

import com.iflytek.codec.AudioParam;
import com.iflytek.lib.utility.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads sample rate and channels from the first MPEG audio frame header of an MP3 file (after an
 * ID3v2 tag, if any). Decoded PCM is 16 bit.
 */
public class MP3FileParser {
    private static final int[][] RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000},
            {44100, 48000, 32000}};

    public AudioParam parseAudioData(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[64 * 1024];
            int len = in.read(data);
            int pos = 0;
            if (len > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
                // Syncsafe size uses 7 bits per byte: bytes 00 00 02 01 give 2*128+1 = 257, so
                // frames start at 10+257.
                int tag = ((data[6] & 0x7f) << 21) | ((data[7] & 0x7f) << 14) | ((data[8] & 0x7f) << 7)
                        | (data[9] & 0x7f);
                // When the tag runs past the bytes read, the rest is skipped and the buffer
                // refilled, and scanning restarts from 0.
                long skip = 10L + tag - len;
                if (skip > 0) {
                    in.skip(skip);
                    len = in.read(data);
                } else {
                    pos = 10 + tag;
                }
            }
            for (; pos + 3 < len; pos++) {
                if ((data[pos] & 0xff) == 0xff && (data[pos + 1] & 0xe0) == 0xe0) {
                    int version = (data[pos + 1] >> 3) & 0x03;
                    int rateIndex = (data[pos + 2] >> 2) & 0x03;
                    // Version 1 and sample-rate index 3 are reserved, so such bytes are false
                    // syncs and the scan moves on.
                    if (version == 1 || rateIndex == 3) {
                        continue;
                    }
                    int channelMode = (data[pos + 3] >> 6) & 0x03;
                    // Channel mode 3 means mono; the other modes give 2 channels.
                    return new AudioParam(RATES[version][rateIndex], channelMode == 3 ? 1 : 2, 16);
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            FileHelper.closeObjectSilent(in);
        }
        return null;
    }
}
