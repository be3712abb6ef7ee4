/*
 * Stand-in for PopupTabLayout (com.flyco.tablayout, a private fork's tab strip; not served): the same row
 * of page titles following a ViewPager as SlidingTabLayout; the fork's pop-up list of all titles is not drawn.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

public class PopupTabLayout extends SlidingTabLayout {
    public PopupTabLayout(Context context) {
        super(context);
    }

    public PopupTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
