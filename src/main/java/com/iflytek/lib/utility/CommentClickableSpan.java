package com.iflytek.lib.utility;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable name in a comment: drawn without underline in the text's colour.
 */
public abstract class CommentClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
