/*
 * Supplies the static closing page of the permission guide by inflating a fixed layout.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmvbase.R;

public class PermissionEndFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the root passed to inflate is null, the layout params declared on the layout's
        // root element are not applied.
        View view = inflater.inflate(R.layout.biz_mv_phoneshow_permission_end_layout, null);
        return view;
    }
}
