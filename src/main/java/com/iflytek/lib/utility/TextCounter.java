package com.iflytek.lib.utility;

/**
 * Text length rules of the newer program: the same counting as the older program's TextCounter.
 */
public class TextCounter extends com.iflytek.utility.TextCounter {
}
