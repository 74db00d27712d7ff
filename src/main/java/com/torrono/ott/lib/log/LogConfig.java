/*
 * Holds one process-wide Builder with two flags: a master switch, on by default, and a debug mode,
 * off by default. Both are read and changed in place.
 */
package com.torrono.ott.lib.log;

/**
 * Switches that Printer reads: the master switch gates every level, debug mode gates debug and info.
 */
public class LogConfig {

    /**
     * Never replaced, so every caller of getBuilder works on the same settings.
     */
    private static final Builder sBuilder = new Builder();

    public static Builder getBuilder() {
        return sBuilder;
    }

    public static class Builder {
        private boolean mMasterSwitch = true;
        private boolean mLogDebugMode = false;

        public boolean getMasterSwitch() {
            return mMasterSwitch;
        }

        /**
         * Returns this same builder, not a copy, so chained setter calls all change the shared
         * settings.
         */
        public Builder setMasterSwitch(boolean masterSwitch) {
            mMasterSwitch = masterSwitch;
            return this;
        }

        public boolean getLogDebugMode() {
            return mLogDebugMode;
        }

        public Builder setLogDebugMode(boolean logDebugMode) {
            mLogDebugMode = logDebugMode;
            return this;
        }
    }
}
