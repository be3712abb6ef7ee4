/*
 * Binds one VIP rights list item layout to three typed view fields. A static id table gives the
 * icon, rights text and description views slots 1 to 3, and the constructor reads them from the
 * array built by mapBindings. Every inflate and bind overload ends in that constructor. The layout
 * binds no variables, so the dirty flag only records whether executeBindings has run since the
 * last invalidateAll.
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
import android.widget.TextView;

import com.iflytek.kuyin.bizuser.R;

public class BizUserVipRightsItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the array filled by mapBindings; slot 0 is the tagged
     * root, so numbering starts at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView descTv;
    public final ImageView icon;
    /**
     * Starts as -1, with all bits set, so the binding counts as pending before the constructor
     * finishes; invalidateAll then sets it to 1 and executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1;
    private final FrameLayout mboundView0;
    public final TextView rightsTv;

    static {
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.rights_tv, 2);
        sViewsWithIds.put(R.id.desc_tv, 3);
    }

    public BizUserVipRightsItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 is the root plus the three mapped ids; each cast below throws ClassCastException
        // if the layout puts a different view type at that slot.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.descTv = (TextView) bindings[3];
        this.icon = (ImageView) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout marker tag from the root once mapping has used it, before setRootTag
        // records this binding on the same view.
        this.mboundView0.setTag(null);
        this.rightsTv = (TextView) bindings[2];
        setRootTag(root);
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
            // Any non-zero value means a rebind is due: 1 right after construction, 0 once
            // executeBindings has run.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Reports every variable id as handled without storing anything.
     */
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static BizUserVipRightsItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BizUserVipRightsItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (BizUserVipRightsItemBinding) DataBindingUtil.inflate(inflater, com.iflytek.voiceshow.R.layout.biz_user_vip_rights_item, root, attachToRoot, bindingComponent);
    }

    public static BizUserVipRightsItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static BizUserVipRightsItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With no parent, the view tree is inflated detached and then passed through bind, so its
        // root tag is still checked.
        return bind(inflater.inflate(com.iflytek.voiceshow.R.layout.biz_user_vip_rights_item, null, false), bindingComponent);
    }

    public static BizUserVipRightsItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static BizUserVipRightsItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's marker is accepted; a null or different tag falls
        // through to the exception, whose message shows the tag found.
        if ("layout/biz_user_vip_rights_item_0".equals(view.getTag())) {
            return new BizUserVipRightsItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
