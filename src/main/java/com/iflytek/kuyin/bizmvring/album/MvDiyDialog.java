/*
 * A bottom sheet that lets the user make a video ring either by recording or from the album. A tap
 * on one of the two options logs stats, tells the host listener which type was chosen, and asks
 * the host BaseActivity for permissions with this dialog as the callback. Request code 200 is used
 * for recording (camera plus storage) and 201 for the album (storage only). The permission
 * callbacks either show a toast or send the user on and close the dialog; recording goes through
 * MvDiyPresenter or the ring-selection page, the album through the DIY MV router.
 */
package com.iflytek.kuyin.bizmvring.album;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.inter.mvdiy.IDiyMV;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvDiyDialog extends BaseDialog implements View.OnClickListener, OnPermissionListener {

    private String mColId;
    private String mLocId;
    private String mLocName;
    /**
     * Location page code; "0305" skips the host listener callback and changes where recording
     * leads.
     */
    private String mLocalType;
    private RingResItem mRingResItem;

    private TextView mRecordTv;
    private TextView mAlbumTv;
    private TextView mCancelTv;
    private MvDiyPresenter mPresenter;

    /**
     * Must be set through setCreateListener before any option is tapped when the location type is
     * not "0305", because onClick calls it without a null check.
     */
    private onCreateEventListener mListener;
    private int mDiyType;

    public MvDiyDialog(Context context, String colId, String locId, String locName, String locType, RingResItem ringResItem) {
        // Passes -1 as the second argument; the window setup below gives a transparent, full-width
        // dialog at the bottom of the screen that taps outside do not close.
        super(context, -1);
        mColId = colId;
        mLocId = locId;
        mLocName = locName;
        mLocalType = locType;
        mRingResItem = ringResItem;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_mv_diy_dialog);
        mRecordTv = (TextView) findViewById(R.id.record_tv);
        mAlbumTv = (TextView) findViewById(R.id.album_tv);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);

        // The presenter is built here, so recording only works after the dialog has been created
        // and shown.
        mPresenter = new MvDiyPresenter(getContext(), mRingResItem, mColId, mLocId, mLocName);

        mRecordTv.setOnClickListener(this);
        mAlbumTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mRecordTv) {
            // Recording is refused below API 21 with a toast, before any stats or permission
            // request.
            if (Build.VERSION.SDK_INT < 21){
                Toast.makeText(getContext(), "暂未适配,请等待更新", Toast.LENGTH_LONG).show();
                return;
            }
            Map<String,String> eventParams;
            // The listener gets d_diytype "0" for record, while the FT20002 event below uses "3"
            // for the same choice.
            if (!"0305".equals(mLocalType)){
                eventParams = new HashMap<>();
                eventParams.put("d_diytype", "0");
                mListener.onChooseCreateType("FT48007", eventParams);
            }
            eventParams = new HashMap<>();
            // Permission flags are read before the request, so they record the state before any
            // system prompt.
            eventParams.put("d_camerapermissions", EasyPermissions
                    .hasPermissions(getContext(), Manifest.permission.CAMERA) ? "1" : "0");
            eventParams.put("d_photopermissions", EasyPermissions
                    .hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "1" : "0");
            eventParams.put("d_diytype", "3");
            eventParams.put("d_locpage", mLocalType);
            eventParams.put("d_locname", mLocName);
            eventParams.put("d_locid", mLocId);
            StatsHelper.onOptEvent("FT20002", eventParams);
            ((BaseActivity) ContextHelper.converseActivityContext(getContext())).
                    checkAndRequestPermissions("相机权限被禁用",
                            R.string.lib_view_request_contract_permission, R.string.lib_view_cancel, 200, this,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (v == mAlbumTv) {
            // Same pattern for the album: "1" to the listener and "4" in FT20002, then request
            // code 201 for storage only.
            if (!"0305".equals(mLocalType)){
                Map<String,String> eventParams = new HashMap<>();
                eventParams.put("d_diytype", "1");
                mListener.onChooseCreateType("FT48007", eventParams);
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("d_camerapermissions", EasyPermissions
                    .hasPermissions(getContext(), Manifest.permission.CAMERA) ? "1" : "0");
            params.put("d_photopermissions", EasyPermissions
                    .hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "1" : "0");
            params.put("d_diytype", "4");
            params.put("d_locpage", mLocalType);
            params.put("d_locname", mLocName);
            params.put("d_locid", mLocId);
            StatsHelper.onOptEvent("FT20002", params);
            ((BaseActivity) ContextHelper.converseActivityContext(getContext())).
                    checkAndRequestPermissions("存储卡使用权限被禁用",
                            R.string.lib_view_request_contract_permission, R.string.lib_view_cancel, 201, this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (v == mCancelTv) {
            dismiss();
        }
    }

    public void setCreateListener(onCreateEventListener listener) {
        mListener = listener;
    }

    @Override
    public void onPermGranted(int requestCode, List<String> perms) {
        // Recording needs both permissions. With only the camera granted, the storage toast shows
        // and the dialog stays open; without the camera, the camera toast shows.
        if (requestCode == 200) {
            if(perms.contains(Manifest.permission.CAMERA)) {
                if(!perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(getContext(), "存储卡使用权限被禁用", Toast.LENGTH_LONG).show();
                } else {
                    // Location type "0305" with a ring-res router opens the ring-selection list;
                    // any other case downloads the ring and records through the presenter.
                    if (Router.getInstance().getRingResImpl() != null && "0305".equals(mLocalType)) {
                        Router.getInstance().getRingResImpl().goMvSelRingListPage(getContext(), mColId, mLocId, 1, false);
                    } else {
                        mPresenter.gotoRecordMvPage();
                    }
                    dismiss();
                }
            } else {
                Toast.makeText(getContext(), "相机权限被禁用", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 201) {
            IDiyMV iDiyMV = Router.getInstance().getDiyMVImpl();
            if (iDiyMV != null) {
                // A non-empty location id marks the source as "0305" with that id; otherwise the
                // source is "0310" with the ring item's id, so mRingResItem must be non-null
                // there.
                if (StringUtil.isNotEmpty(mLocId)){
                    iDiyMV.goAlbumDiyMV(getContext(), mColId, mLocId, mLocName, mRingResItem,
                            "0305", "视频铃声活动", mLocId);
                } else {
                    iDiyMV.goAlbumDiyMV(getContext(), mColId, mLocId, mLocName, mRingResItem,
                            "0310", "铃声关联页", mRingResItem.id);
                }
            }
            // Closes even when no DIY router is registered, so the tap then just ends silently.
            dismiss();
        }
    }

    @Override
    public void onPermDenied(int requestCode, List<String> perms) {
        if (requestCode == 200) {
            // With both permissions denied the camera message wins; with one denied, the toast
            // names that permission.
            if(perms.size() == 2) {
                Toast.makeText(getContext(), "相机权限被禁用", Toast.LENGTH_LONG).show();
            } else {
                if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(getContext(), "存储卡使用权限被禁用", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "相机权限被禁用", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 201) {
            Toast.makeText(getContext(), "存储卡使用权限被禁用", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermSystemSettingResult(int requestCode) {

    }

    /**
     * Implemented by the host to log the chosen creation type. eventParams carries d_diytype "0" for
     * record and "1" for album.
     */
    public interface onCreateEventListener {
        /**
         * Both calls in this dialog pass "FT48007" as fid.
         */
        void onChooseCreateType(String fid, Map<String,String> eventParams);
    }

}
