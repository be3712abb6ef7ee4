/*
 * Binds the VIP center card layout to twelve typed child view fields plus a private root
 * FrameLayout. The static block assigns each child id a slot from 1 to 12, and the constructor
 * casts those slots of the mapBindings array into the fields. Each inflate and bind overload ends
 * in that constructor after the root tag check. The layout binds no variables and observes no
 * fields, so the dirty flag only records whether executeBindings has run since the last
 * invalidateAll.
 */
package com.iflytek.kuyin.bizuser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizuser.R;

public class BizUserVipcenterCardViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView btnOpencr;
    public final RelativeLayout cardview;
    public final TextView dealine;
    /**
     * A SimpleDraweeView, so the layout must declare that class for the headerImg id or the cast
     * of slot 9 fails.
     */
    public final SimpleDraweeView headerImg;
    private long mDirtyFlags = -1;
    private final FrameLayout mboundView0;
    public final TextView userName;
    public final RelativeLayout userVipInfo;
    public final LinearLayout vipBizArea;
    public final TextView vipDesc;
    public final ImageView vipLogo;
    public final LinearLayout vipLogoArea;
    public final TextView vipLogoName;
    public final TextView vipName;

    static {
        // Slots group as: cardview at 1, the VIP text area at 2 to 4, the logo area at 5 to 7, and
        // the user info block at 8 to 12.
        sViewsWithIds.put(R.id.cardview, 1);
        sViewsWithIds.put(R.id.vip_biz_area, 2);
        sViewsWithIds.put(R.id.vip_name, 3);
        sViewsWithIds.put(R.id.vip_desc, 4);
        sViewsWithIds.put(R.id.vip_logo_area, 5);
        sViewsWithIds.put(R.id.vip_logo, 6);
        sViewsWithIds.put(R.id.vip_logo_name, 7);
        sViewsWithIds.put(R.id.user_vip_info, 8);
        sViewsWithIds.put(R.id.headerImg, 9);
        sViewsWithIds.put(R.id.user_name, 10);
        sViewsWithIds.put(R.id.dealine, 11);
        sViewsWithIds.put(R.id.btn_opencr, 12);
    }

    public BizUserVipcenterCardViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 13 is the root plus twelve mapped children; adding an id means raising this size
        // along with the new slot number.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.btnOpencr = (TextView) bindings[12];
        this.cardview = (RelativeLayout) bindings[1];
        this.dealine = (TextView) bindings[11];
        this.headerImg = (SimpleDraweeView) bindings[9];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Drops the layout marker tag from the root once mapping has used it, so setRootTag can
        // store this binding there.
        this.mboundView0.setTag(null);
        this.userName = (TextView) bindings[10];
        this.userVipInfo = (RelativeLayout) bindings[8];
        this.vipBizArea = (LinearLayout) bindings[2];
        this.vipDesc = (TextView) bindings[4];
        this.vipLogo = (ImageView) bindings[6];
        this.vipLogoArea = (LinearLayout) bindings[5];
        this.vipLogoName = (TextView) bindings[7];
        this.vipName = (TextView) bindings[3];
        setRootTag(root);
        // Marks the new binding dirty and requests a rebind, so hasPendingBindings returns true
        // until the first executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending whenever any flag bit is set: for example 1 after construction or
            // invalidateAll, and 0 after executeBindings.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true for any variable id and stores nothing.
     */
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field change, so no observed field triggers a rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Clearing the flag under the lock pairs with invalidateAll, which sets it under the
            // same lock.
            this.mDirtyFlags = 0;
        }
    }

    public static BizUserVipcenterCardViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BizUserVipcenterCardViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (BizUserVipcenterCardViewBinding) DataBindingUtil.inflate(inflater, com.iflytek.voiceshow.R.layout.biz_user_vipcenter_card_view, root, attachToRoot, bindingComponent);
    }

    public static BizUserVipcenterCardViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static BizUserVipcenterCardViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent and unattached, then checked and wrapped by bind.
        return bind(inflater.inflate(com.iflytek.voiceshow.R.layout.biz_user_vipcenter_card_view, null, false), bindingComponent);
    }

    public static BizUserVipcenterCardViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static BizUserVipcenterCardViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's marker is wrapped; any other tag, including null,
        // throws with the tag in the message.
        if ("layout/biz_user_vipcenter_card_view_0".equals(view.getTag())) {
            return new BizUserVipcenterCardViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
