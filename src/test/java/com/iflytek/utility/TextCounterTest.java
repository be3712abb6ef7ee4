package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextCounterTest {

    /** The share editor's length: a Chinese character counts one, other characters one per two, rounded up. */
    @Test
    public void countsChineseAsOneAndOthersByTwoRoundedUp() {
        assertEquals(3, TextCounter.countTextLength("abc中"));
        assertEquals(2, TextCounter.countTextLength("中文"));
        assertEquals(0, TextCounter.countTextLength(null));
        assertEquals(4, TextCounter.count("abcd", null));
    }
}
