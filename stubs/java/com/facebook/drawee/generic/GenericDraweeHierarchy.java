/*
 * Stand-in for Fresco's GenericDraweeHierarchy (com.facebook.fresco is not used in this build):
 * holds the placeholder of one SimpleDraweeView and shows it while no image is set.
 */
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class GenericDraweeHierarchy {
    private final SimpleDraweeView mView;
    private Drawable mPlaceholder;
    private int mPlaceholderRes;
    private Drawable mFailure;

    public GenericDraweeHierarchy(SimpleDraweeView view) {
        mView = view;
    }

    public void setPlaceholderImage(int resId) {
        mPlaceholderRes = resId;
        mPlaceholder = null;
        if (mView.getDrawable() == null) {
            showPlaceholder();
        }
    }

    public void setPlaceholderImage(Drawable drawable) {
        mPlaceholder = drawable;
        mPlaceholderRes = 0;
        if (mView.getDrawable() == null) {
            showPlaceholder();
        }
    }

    public void setPlaceholderImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        setPlaceholderImage(drawable);
        setActualImageScaleType(scaleType);
    }

    public void setPlaceholderImage(int resId, ScalingUtils.ScaleType scaleType) {
        setPlaceholderImage(resId);
        setActualImageScaleType(scaleType);
    }

    /**
     * Kept for a load that fails; this stand-in loads nothing remote, so it is only stored.
     */
    public void setFailureImage(Drawable drawable) {
        mFailure = drawable;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        if (scaleType != null) {
            mView.setScaleType(scaleType.imageViewScaleType);
        }
    }

    /**
     * Shows the placeholder, or clears the view when there is none.
     */
    public void showPlaceholder() {
        if (mPlaceholder != null) {
            mView.setImageDrawable(mPlaceholder);
        } else if (mPlaceholderRes != 0) {
            mView.setImageResource(mPlaceholderRes);
        } else {
            mView.setImageDrawable(null);
        }
    }
}
