package com.iflytek.statssdk.util.locale;

import java.util.Locale;

public final class LocaleProvider {

    /**
     * Timestamps in the protocol use ASCII digits whatever the device's language.
     */
    public static Locale get() {
        return Locale.US;
    }
}
