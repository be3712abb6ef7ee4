/*
 * Binds the VIP center screen layout to five typed child view fields plus a private root
 * RelativeLayout. The static id table assigns those children slots 1 to 5, and the constructor
 * casts each slot of the mapBindings array into its field. Inflating with a parent goes through
 * DataBindingUtil, while inflating without one builds the tree detached and checks its root tag in
 * bind. Because no variables are bound, the dirty flag only records whether executeBindings has
 * run since the last invalidateAll.
 */
package com.iflytek.kuyin.bizuser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.view.custom.GalleryViewPager;

public class BizUserVipcenterBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;
    public final RecyclerView rightRecycler;
    public final TextView serviceCaller;
    public final TextView unsubcribe;
    public final GalleryViewPager viewpager;
    public final TextView vipRightsTitle;

    static {
        sViewsWithIds.put(R.id.viewpager, 1);
        sViewsWithIds.put(R.id.vip_rights_title, 2);
        sViewsWithIds.put(R.id.unsubcribe, 3);
        sViewsWithIds.put(R.id.service_caller, 4);
        // rightRecycler takes slot 5, the highest, so the array size 6 passed in the constructor
        // must stay one above the last slot.
        sViewsWithIds.put(R.id.right_recycler, 5);
    }

    public BizUserVipcenterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root sits at slot 0; its layout tag is cleared here so that setRootTag can attach
        // this binding to the root instead.
        this.mboundView0.setTag(null);
        this.rightRecycler = (RecyclerView) bindings[5];
        this.serviceCaller = (TextView) bindings[4];
        this.unsubcribe = (TextView) bindings[3];
        // The layout must declare GalleryViewPager or a subclass for the viewpager id, or this
        // cast fails at construction.
        this.viewpager = (GalleryViewPager) bindings[1];
        this.vipRightsTitle = (TextView) bindings[2];
        setRootTag(root);
        // Leaves the flag at 1 and schedules a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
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
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true for any variable id and keeps no value.
     */
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // The flags are read and zeroed under the same lock that invalidateAll takes, so a
            // concurrent invalidate is either cleared here or left pending for the next pass.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static BizUserVipcenterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BizUserVipcenterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The layout id comes from the com.iflytek.voiceshow R class, while the view ids in the
        // static block come from the module's own R class.
        return (BizUserVipcenterBinding) DataBindingUtil.inflate(inflater, com.iflytek.voiceshow.R.layout.biz_user_vipcenter, root, attachToRoot, bindingComponent);
    }

    public static BizUserVipcenterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static BizUserVipcenterBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.iflytek.voiceshow.R.layout.biz_user_vipcenter, null, false), bindingComponent);
    }

    public static BizUserVipcenterBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static BizUserVipcenterBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's marker tag; any other tag, including null, ends in the
        // RuntimeException below.
        if ("layout/biz_user_vipcenter_0".equals(view.getTag())) {
            return new BizUserVipcenterBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
