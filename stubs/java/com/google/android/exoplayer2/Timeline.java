/* Stand-in for ExoPlayer 2.9 (not served): only the members the app calls; playback goes through the host's MediaPlayer. */
package com.google.android.exoplayer2;

/**
 * Stand-in: one window of one period when the duration is known, empty otherwise; no ads.
 */
public class Timeline {
    private final long durationUs;

    Timeline(long durationUs) {
        this.durationUs = durationUs;
    }

    public boolean isEmpty() {
        return durationUs == C.TIME_UNSET;
    }

    public int getWindowCount() {
        return isEmpty() ? 0 : 1;
    }

    public Window getWindow(int windowIndex, Window window) {
        window.durationUs = durationUs;
        window.firstPeriodIndex = 0;
        window.lastPeriodIndex = 0;
        return window;
    }

    public Period getPeriod(int periodIndex, Period period) {
        period.durationUs = durationUs;
        return period;
    }

    public static final class Window {
        public long durationUs;
        public int firstPeriodIndex;
        public int lastPeriodIndex;
    }

    public static final class Period {
        public long durationUs;

        public int getAdGroupCount() {
            return 0;
        }

        public long getAdGroupTimeUs(int adGroupIndex) {
            throw new IndexOutOfBoundsException("no ad groups");
        }

        public boolean hasPlayedAdGroup(int adGroupIndex) {
            throw new IndexOutOfBoundsException("no ad groups");
        }

        public long getPositionInWindowUs() {
            return 0;
        }
    }
}
