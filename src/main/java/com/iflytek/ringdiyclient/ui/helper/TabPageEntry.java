/*
 * Holds one tab page's settings as read from XML, along with the objects init builds from them.
 * Those are a fragment created by reflection, with the layout type in its arguments, and normal
 * and selected icons looked up as mipmap resources. valid reports whether init produced a fragment
 * for a non-empty class name.
 */
package com.iflytek.ringdiyclient.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseFragment;

import java.io.Serializable;

/**
 * 页面设定，包含对应具体页面的一些信息，Icon(Normal和Selected)，className，name，layoutType等。
 */
public class TabPageEntry implements Serializable{
    public String name;
    public String iconNor;
    public String iconSel;
    public String className;
    public String layoutType;

    /**
     * These three fields stay null until init runs, and each stays null if its source setting is
     * empty or fails to resolve.
     */
    public BaseFragment mFragment;
    public Drawable mDrawableNor;
    public Drawable mDrawableSel;

    /**
     * Reflection failures are printed and leave mFragment null, which valid then rejects.
     * newInstance needs an accessible no-argument constructor.
     */
    public void init(Context context) {
        if (StringUtil.isNotEmpty(className)) {
            Class<?> clazz;
            try {
                clazz = Class.forName(className);
                mFragment = (BaseFragment) clazz.newInstance();
                Bundle bundle = new Bundle();
                // The layout type goes into the arguments even when it is null.
                bundle.putString("layout_type", layoutType);
                mFragment.setArguments(bundle);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (StringUtil.isNotEmpty(iconNor)) {
            mDrawableNor = getDrawableByName(context, iconNor);
        }

        if (StringUtil.isNotEmpty(iconSel)) {
            mDrawableSel = getDrawableByName(context, iconSel);
        }
    }

    private Drawable getDrawableByName(Context context, String drawableName) {
        String resDir = "mipmap";
        Resources res = context.getResources();
        // getIdentifier returns 0 when no mipmap of that name exists in the app's package, so the
        // drawable stays null.
        int resId = res.getIdentifier(drawableName, resDir, context.getPackageName());
        Drawable drawable = null;
        if (resId > 0) {
            drawable = ContextCompat.getDrawable(context, resId);
        }
        return drawable;
    }

    public boolean valid() {
        return mFragment != null && StringUtil.isNotEmpty(className);
    }
}
