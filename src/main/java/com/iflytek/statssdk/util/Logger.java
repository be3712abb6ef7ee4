package com.iflytek.statssdk.util;

/**
 * The name RequestHelper logs through; the same output as {@link Logger2}.
 */
public class Logger extends Logger2 {
}
