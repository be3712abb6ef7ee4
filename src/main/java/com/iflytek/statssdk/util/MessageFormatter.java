package com.iflytek.statssdk.util;

import com.google.protobuf.nano.MessageNano;

public final class MessageFormatter {

    /**
     * The message's fields as text, for the debug log.
     */
    public static String format(MessageNano message) {
        return message == null ? "null" : message.toString();
    }
}
