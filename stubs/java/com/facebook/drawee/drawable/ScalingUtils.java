/*
 * Stand-in for Fresco's ScalingUtils (com.facebook.fresco is not used in this build): the scale
 * types the app names, each mapped to the ImageView scale type that SimpleDraweeView applies.
 */
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {

    public static class ScaleType {
        public static final ScaleType FIT_XY = new ScaleType(ImageView.ScaleType.FIT_XY);
        public static final ScaleType CENTER_INSIDE = new ScaleType(ImageView.ScaleType.CENTER_INSIDE);
        public static final ScaleType CENTER_CROP = new ScaleType(ImageView.ScaleType.CENTER_CROP);

        public final ImageView.ScaleType imageViewScaleType;

        private ScaleType(ImageView.ScaleType type) {
            imageViewScaleType = type;
        }
    }
}
