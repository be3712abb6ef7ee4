package com.iflytek.lib.utility;

import android.graphics.Color;

public class ColorUtil {

    /**
     * Color.parseColor, with black for text that is no colour.
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        } catch (NullPointerException e) {
            return Color.BLACK;
        }
    }
}
