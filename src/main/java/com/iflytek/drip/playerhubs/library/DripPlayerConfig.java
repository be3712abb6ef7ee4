/*
 * Immutable player settings made through the nested Build: log tag, debug flag and progress period
 * in ms, copied once when build() runs.
 */
package com.iflytek.drip.playerhubs.library;

/**
 * Settings of the player library: log tag, debug log, and how often playing progress is
 * reported (ms).
 */
public class DripPlayerConfig {
    private final String logTag;
    private final boolean debug;
    /**
     * Period that DripPlayerHelper passes to each DripPlayerProxy; defaults to 1000 ms.
     */
    private final int playProgressPeriodTime;

    private DripPlayerConfig(Build build) {
        this.logTag = build.logTag;
        this.debug = build.debug;
        this.playProgressPeriodTime = build.playProgressPeriodTime;
    }

    public String getLogTag() {
        return logTag;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getPlayProgressPeriodTime() {
        return playProgressPeriodTime;
    }

    public static class Build {
        /**
         * No default, so an unset tag stays null and is passed that way to SimpleLogger.setup.
         */
        private String logTag;
        private boolean debug;
        private int playProgressPeriodTime = 1000;

        public Build setLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Build setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Build setPlayProgressPeriodTime(int playProgressPeriodTime) {
            this.playProgressPeriodTime = playProgressPeriodTime;
            return this;
        }

        /**
         * Each call makes a new config, so later setter calls on this Build do not change configs
         * already built.
         */
        public DripPlayerConfig build() {
            return new DripPlayerConfig(this);
        }
    }
}
