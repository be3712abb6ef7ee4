/*
 * Colours every keyword match in a text, ignoring case, and reports which keywords were found.
 */
package com.iflytek.lib.utility;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class HighLightUtil {
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#ff5a5f");

    /**
     * The text with every occurrence of the keywords coloured. Each highlighted keyword is also
     * written to buffer, one after another.
     */
    public static CharSequence getHightLightStr(String text, List<String> keywords, StringBuffer buffer) {
        if (text == null) {
            return "";
        }
        SpannableString ss = new SpannableString(text);
        if (keywords == null) {
            return ss;
        }
        // Both the text and each key are lower-cased so that matches ignore case. The indices
        // found in the lowered text are then used for spans on the original text.
        String lower = text.toLowerCase();
        for (String key : keywords) {
            if (key == null || key.isEmpty()) {
                continue;
            }
            String k = key.toLowerCase();
            int from = 0;
            int idx;
            boolean found = false;
            while ((idx = lower.indexOf(k, from)) >= 0) {
                ss.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), idx, idx + k.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after each match, so matches never overlap: the key "aa" in
                // "aaaa" colours 0–2 and 2–4.
                from = idx + k.length();
                found = true;
            }
            if (found && buffer != null) {
                // The key is appended once, in its own case and with no separator, however many
                // matches it had.
                buffer.append(key);
            }
        }
        return ss;
    }
}
