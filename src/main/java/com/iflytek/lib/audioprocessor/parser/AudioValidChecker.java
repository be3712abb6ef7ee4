/*
 * Reads up to the first 12 bytes and matches them against magic numbers in a fixed order,
 * returning one of the FORMAT constants. Unreadable files, and files shorter than 4 bytes, give
 * unknown.
 */
package com.iflytek.lib.audioprocessor.parser;

import com.iflytek.lib.utility.FileHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells an audio file's format from its first bytes.
 */
public class AudioValidChecker {
    public static final int FORMAT_UNKNOWN = 0;
    public static final int FORMAT_MP3 = 1;
    public static final int FORMAT_WAV = 2;
    public static final int FORMAT_AAC_ADTS = 3;
    public static final int FORMAT_M4A = 4;

    public static int AudioFormatChecker(String path) {
        byte[] h = new byte[12];
        int n;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            n = in.read(h);
        } catch (IOException e) {
            return FORMAT_UNKNOWN;
        } catch (NullPointerException e) {
            // A null path makes FileInputStream throw NullPointerException, which also counts as
            // unknown.
            return FORMAT_UNKNOWN;
        } finally {
            FileHelper.closeObjectSilent(in);
        }
        if (n < 4) {
            return FORMAT_UNKNOWN;
        }
        if (h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
            return FORMAT_MP3;
        }
        // The MP4 ftyp box type sits at bytes 4 to 7, so all 12 bytes must have been read.
        if (n >= 12 && h[4] == 'f' && h[5] == 't' && h[6] == 'y' && h[7] == 'p') {
            return FORMAT_M4A;
        }
        if (h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F') {
            return FORMAT_WAV;
        }
        // ADTS sync is 12 one bits with the layer bits zero. This test comes before the MP3 one
        // because an ADTS header would also pass the looser 11-bit MPEG sync below.
        if ((h[0] & 0xff) == 0xff && (h[1] & 0xf0) == 0xf0 && (h[1] & 0x06) == 0) {
            return FORMAT_AAC_ADTS;
        }
        if ((h[0] & 0xff) == 0xff && (h[1] & 0xe0) == 0xe0) {
            return FORMAT_MP3;
        }
        return FORMAT_UNKNOWN;
    }
}
