/*
 * Provides text tests built on TextUtils, and a helper that puts html with clickable links into a
 * TextView.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

public class StringUtil {

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * True for null, "" and text made only of white space.
     */
    public static boolean isEmptyOrWhiteBlack(CharSequence s) {
        // trim removes only characters up to U+0020, so text made of full-width spaces (U+3000)
        // does not count as empty.
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isSameText(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Shows html in the view; its links become CustomUrlSpans that report to the listener.
     */
    public static void setHtml(TextView tv, String html, Context context,
            CustomUrlSpan.OnClickUrlListener listener) {
        if (tv == null) {
            return;
        }
        if (html == null) {
            tv.setText(null);
            return;
        }
        // Copying into a SpannableStringBuilder gives a mutable text whose spans can be swapped.
        Spannable spanned = new SpannableStringBuilder(Html.fromHtml(html));
        // getSpans returns an array, so replacing spans inside the loop does not disturb the
        // iteration. Each replacement keeps the link's range and URL.
        for (URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            spanned.removeSpan(span);
            spanned.setSpan(new CustomUrlSpan(context, span.getURL(), listener), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spanned);
        // Without LinkMovementMethod, taps never reach the spans' onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
