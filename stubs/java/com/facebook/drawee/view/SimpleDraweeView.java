/*
 * Stand-in for Fresco's SimpleDraweeView (com.facebook.fresco is not used in this build): a plain
 * ImageView with a hierarchy for its placeholder. The app's FrescoHelper loads the images into it.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class SimpleDraweeView extends ImageView {
    private final GenericDraweeHierarchy mHierarchy = new GenericDraweeHierarchy(this);

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return mHierarchy;
    }
}
