package com.iflytek.kuyin.lrcview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.lib.utility.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the lyric line of an LRC file ("[mm:ss.xx]text" lines) that is sung at the given time.
 */
public class LrcView extends TextView {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    private final List<Long> mTimes = new ArrayList<>();
    private final List<String> mLines = new ArrayList<>();

    public LrcView(Context context) {
        super(context);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the file's timed lines in time order; a line with several time tags is sung at each.
     */
    public void loadLrc(File file) {
        mTimes.clear();
        mLines.clear();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME_TAG.matcher(line);
                List<Long> times = new ArrayList<>();
                int end = 0;
                while (m.find() && m.start() == end) {
                    String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                    times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000
                            + Long.parseLong(frac));
                    end = m.end();
                }
                for (Long time : times) {
                    int i = 0;
                    while (i < mTimes.size() && mTimes.get(i) <= time) {
                        i++;
                    }
                    mTimes.add(i, time);
                    mLines.add(i, line.substring(end).trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileHelper.closeObjectSilent(reader);
        }
        updateTime(0);
    }

    /**
     * Shows the last line whose time has come at the given time in ms; none before the first.
     */
    public void updateTime(long time) {
        String text = "";
        for (int i = 0; i < mTimes.size() && mTimes.get(i) <= time; i++) {
            text = mLines.get(i);
        }
        setText(text);
    }
}
