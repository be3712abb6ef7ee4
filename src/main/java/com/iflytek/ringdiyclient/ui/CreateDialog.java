/*
 * Shows the full-screen bottom sheet of creation entries: edit a local ring, record a ring, shoot
 * a video, make a ring video, or make a live wallpaper. Each click first hides the one-time
 * wallpaper tip. Ring and wallpaper entries then start a BaseTitleFragmentActivity page with a
 * fragment class and a stats entry. The two video entries first make sure the user is logged in
 * and has a phone number, then request permissions. Permission outcomes arrive in onPermGranted
 * and onPermDenied under request codes 200 (camera plus storage) and 201 (storage), and the video
 * pages are opened from there.
 */
package com.iflytek.ringdiyclient.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizdiyring.editring.selectaudio.EditSelectLocalAudioFragment;
import com.iflytek.kuyin.bizdiyring.record.RecordRingFragment;
import com.iflytek.kuyin.bizmvbase.wallpaper.WallpaperTipUtil;
import com.iflytek.kuyin.bizmvbase.wallpaper.local.LocalVideoSelectFragment;
import com.iflytek.kuyin.bizmvdiy.album.PhotoViewerActiviy;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseDialog;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringres.mvselringlist.MvBgmSelTabFragment;

import java.util.HashMap;
import java.util.List;

public class CreateDialog extends BaseDialog implements View.OnClickListener, OnPermissionListener {
    private View mEditRingTv;
    private View mRecordRingTv;
    private View mQupaiTv;
    private View mWallpaperTv;
    private View mWallpaperTipView;
    private View mCancleTv;
    private View mRingMvTv;
    private TextView mQupaiBtn;
    /**
     * Request codes passed to the login and phone-binding flows together with the callback that
     * reruns the click.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final int REQUEST_CODE_BIND = 2;
    public CreateDialog(Context context, int theme) {
        // The window gets a transparent background and matches its parent on both axes with bottom
        // gravity, so the inflated layout covers the screen with its content anchored to the
        // bottom.
        super(context, theme);

        final Window window = getWindow();
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView; the wallpaper entry gets its listener
        // here and the others just below, all sharing this onClick.
        setContentView(R.layout.create_dlg);

        mEditRingTv = findViewById(R.id.edit_ring_tv);
        mRecordRingTv = findViewById(R.id.record_ring_tv);
        mQupaiTv = findViewById(R.id.qupai_rllyt);
        mWallpaperTv = findViewById(R.id.wallpaper_tv);
        mWallpaperTv.setOnClickListener(this);
        mRingMvTv = findViewById(R.id.ringmv_tv);
        mCancleTv = findViewById(R.id.cancel_tv);
        mQupaiBtn = (TextView) findViewById(R.id.qupai_tv);

        mEditRingTv.setOnClickListener(this);
        mRecordRingTv.setOnClickListener(this);
        mQupaiTv.setOnClickListener(this);
        mRingMvTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);

        // 动态wallpaper 功能开关开启(第一次开启时会有提示)
        if (!RuntimeCacheMgr.getInstance().getCreateWallpaperShowed()
                && WallpaperTipUtil.needShowTip(getContext())) {
            // The tip view is fetched only in this branch, so mWallpaperTipView stays null when
            // the tip is not due; clearWallpaperTip and the reference check in onClick handle that
            // null.
            mWallpaperTipView = findViewById(R.id.iv_wallpaper_tip);
            mWallpaperTipView.setVisibility(View.VISIBLE);
            // The flag is set as soon as the tip is shown, so later openings skip it even if the
            // user never taps it.
            RuntimeCacheMgr.getInstance().setCreateWallpaperShowed(true);
            // 显示时的动画
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.lib_view_anim_translate_down_up);
            mWallpaperTipView.startAnimation(animation);
            // 设置点击瞬时 响应"制作动态锁屏"
            mWallpaperTipView.setOnClickListener(this);
            // 如果10秒都没有点击"制作动态锁屏"会自动消失
            mWallpaperTipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed hide does nothing if the tip was already cleared by a click,
                    // because clearWallpaperTip checks visibility first.
                    clearWallpaperTip();
                }
            }, 10 * 1000);
        }
        // Logs FT20001 with no parameters each time the dialog content is created; CreateFragment
        // logs the same event.
        StatsHelper.onOptEvent("FT20001", null);
    }

    private void clearWallpaperTip() {
        // Acts only when the tip exists and is still visible, so it can run from every click and
        // from the 10-second timer in either order.
        if (mWallpaperTipView != null && mWallpaperTipView.getVisibility() == View.VISIBLE) {
            // 取消之前的动画
            mWallpaperTipView.clearAnimation();
            // 隐藏"制作动态锁屏"提示
            mWallpaperTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // 只要点击就将动态wallpaper提示去除
        clearWallpaperTip();
        // All branches share one StatsEntryInfo for page "0401"; only the wallpaper branch changes
        // its d_srcentryid, to "5", before putting it into the intent.
        StatsEntryInfo statsEntryInfo = new StatsEntryInfo("0401", "", "");

        if (view == mEditRingTv) {

            // The target activity receives the fragment class name and the stats entry as extras;
            // the recording and wallpaper entries use the same pattern.
            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", EditSelectLocalAudioFragment.class.getName());
            intent.putExtra("statsentryinfo", statsEntryInfo);
            getContext().startActivity(intent);
            // eventClick tags FT20002 with d_diytype "1" for editing; recording sends "2",
            // shooting "3" and ring video "4".
            eventClick(null,"1");
        } else if (view == mRecordRingTv) {

            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", RecordRingFragment.class.getName());
            intent.putExtra("statsentryinfo", statsEntryInfo);
            getContext().startActivity(intent);
            eventClick(null,"2");
        } else if(view == mQupaiTv) {

            // Below Android 5.0 (API 21), shooting is refused with a toast, and the early return
            // also skips the final dismiss, so the dialog stays open.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Toast.makeText(getContext(), "暂未适配,请等待更新", Toast.LENGTH_LONG).show();
                return;
            }

            // Gate trace: a logged-out user goes to login first, and on RESULT_OK the callback
            // calls onClick(mQupaiTv) again. If there is still no phone number, that second call
            // takes the bind branch. After a successful bind, a third call reaches the permission
            // request. When getUserImpl() is null, the click only returns.
            if (!UserMgr.getInstance().hasPhoneNumber()) {
                if (!UserMgr.getInstance().isLogin()) {
                    // 先登录, 再绑定
                    if(Router.getInstance().getUserImpl() != null) {
                        Router.getInstance().getUserImpl().goLogin((BaseActivity)ContextHelper.converseActivityContext(getContext()), true, REQUEST_CODE_LOGIN,new ActivityResultTask() {
                            @Override
                            public void execute(int resultCode, Intent data) {
                                if(resultCode == Activity.RESULT_OK) {
                                    onClick(mQupaiTv);
                                }
                            }
                        });
                    }
                } else {
                    if(Router.getInstance().getUserImpl() != null) {
                        Router.getInstance().getUserImpl().goBindPhone((BaseActivity)ContextHelper.converseActivityContext(getContext()),false, false, REQUEST_CODE_BIND, new ActivityResultTask() {
                           @Override
                            public void execute(int resultCode, Intent data) {
                                if(resultCode == Activity.RESULT_OK) {
                                    onClick(mQupaiTv);
                                }
                            }
                        });
                    }
                }
                // Returning here skips the final dismiss, so the dialog is still showing when a
                // result callback reruns onClick.
                return;
            } else {
                ((BaseActivity)ContextHelper.converseActivityContext(getContext())).checkAndRequestPermissions("相机权限被禁用",
                        R.string.lib_view_request_contract_permission,
                        R.string.lib_view_cancel, 200, this,
                        Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The request under code 200 asks for camera and storage together; its outcome is
                // handled in onPermGranted or onPermDenied, not here.
                HashMap<String,String> params = new HashMap<>();
                // Records as "1" or "0" whether each permission is held when the click is handled,
                // and sends both flags with the FT20002 event.
                params.put("d_camerapermissions",EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)?"1":"0");
                params.put("d_photopermissions",EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)?"1":"0");
                eventClick(params,"3");
            }
        } else if (view == mRingMvTv) {
            // Same login-then-bind gate as the shooting entry, rerunning with mRingMvTv; this
            // entry has no Android version check.
            if (!UserMgr.getInstance().hasPhoneNumber()) {
                if (!UserMgr.getInstance().isLogin()) {
                    // 先登录, 再绑定
                    if(Router.getInstance().getUserImpl() != null) {
                        Router.getInstance().getUserImpl().goLogin((BaseActivity)ContextHelper.converseActivityContext(getContext()), true, REQUEST_CODE_LOGIN,new ActivityResultTask() {
                            @Override
                            public void execute(int resultCode, Intent data) {
                                if(resultCode ==  Activity.RESULT_OK) {
                                    onClick(mRingMvTv);
                                }
                            }
                        });
                    }
                } else {
                    if(Router.getInstance().getUserImpl() != null) {
                        Router.getInstance().getUserImpl().goBindPhone((BaseActivity)ContextHelper.converseActivityContext(getContext()), false, false, REQUEST_CODE_BIND,new ActivityResultTask() {
                            @Override
                            public void execute(int resultCode, Intent data) {
                                if(resultCode ==  Activity.RESULT_OK) {
                                    onClick(mRingMvTv);
                                }
                            }
                        });
                    }
                }
                return;
            } else {
                ((BaseActivity)ContextHelper.converseActivityContext(getContext())).checkAndRequestPermissions("存储卡使用权限被禁用",
                        R.string.lib_view_request_contract_permission,
                        R.string.lib_view_cancel, 201, this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Only storage is requested, under code 201, yet the event still reports both
                // camera and storage state.
                HashMap<String,String> params = new HashMap<>();
                params.put("d_camerapermissions",EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)?"1":"0");
                params.put("d_photopermissions",EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)?"1":"0");
                eventClick(params,"4");
            }
        } else if(view == mWallpaperTv || view == mWallpaperTipView) {
            // The wallpaper page opens directly, with no login or permission gate; both the entry
            // and the floating tip lead here.
            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", LocalVideoSelectFragment.class.getName());
            statsEntryInfo.d_srcentryid = "5";
            intent.putExtra("statsentryinfo", statsEntryInfo);
            getContext().startActivity(intent);

            // This entry logs FT56001 with page "0401" and entry id "5" directly instead of going
            // through eventClick.
            StatsHelper.onOptEvent("FT56001",
                    "0401", "创作入口", "5", null);
        } else if (view == mCancleTv) {
            dismiss();
        }
        // Each click that reaches here closes the dialog after its branch has started a page or a
        // permission request.
        dismiss();
    }

    /**
     * Uses a new map when given null, otherwise changes the passed map in place, adding the entry
     * type plus the fixed page id and page name before sending FT20002.
     */
    private void eventClick(HashMap<String,String> params,String type) {
        if(params == null) {
            params = new HashMap<>();
        }
        params.put("d_diytype", type);
        params.put("d_locpage","0401");
        params.put("d_locname","创作入口");
        StatsHelper.onOptEvent("FT20002",params);
    }

    @Override
    public void onPermGranted(int requestCode, List<String> perms) {
        // For code 200 the granted list is checked case by case. Camera and storage both granted
        // leads on to the ring video music picker. Camera without storage shows the storage toast.
        // No camera shows the camera toast.
        if(requestCode == 200) {
            if(perms.contains(Manifest.permission.CAMERA)) {
                if(!perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(getContext(),"存储卡使用权限被禁用",Toast.LENGTH_LONG).show();
                } else if(MvDiyCenterMgr.getInstance().checkCanDiyMv(true)) {
                    Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
                    intent.putExtra("fragment_class_name", MvBgmSelTabFragment.class.getName());
                    intent.putExtra("key_diy_type",1);
                    MvDiyCenterMgr.getInstance().d_actsrcentry = "创作入口";
                    MvDiyCenterMgr.getInstance().d_actsrcpage = "0401";
                    MvDiyCenterMgr.getInstance().d_actsrcentryid = null;
                    getContext().startActivity(intent);
                }
            } else {
                Toast.makeText(getContext(),"相机权限被禁用",Toast.LENGTH_LONG).show();
            }
        } else if(requestCode == 201) {
            if(MvDiyCenterMgr.getInstance().checkCanDiyMv(true)) {
                // Code 201 needed only storage, so passing the same checkCanDiyMv gate opens the
                // photo viewer with the same source fields set.
                Intent intent = new Intent(getContext(), PhotoViewerActiviy.class);
                MvDiyCenterMgr.getInstance().d_actsrcentry = "创作入口";
                MvDiyCenterMgr.getInstance().d_actsrcpage = "0401";
                MvDiyCenterMgr.getInstance().d_actsrcentryid = null;
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onPermDenied(int requestCode, List<String> deniedPerm) {
        if(requestCode == 200) {
            // Two permissions were requested, so a list of size 2 means both were denied and the
            // camera message is shown; otherwise the one listed picks the message.
            if(deniedPerm.size() == 2) {
                Toast.makeText(getContext(),"相机权限被禁用",Toast.LENGTH_LONG).show();
            } else if(deniedPerm.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getContext(),"存储卡使用权限被禁用",Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(),"相机权限被禁用",Toast.LENGTH_LONG).show();
            }
        } else if(requestCode == 201) {
            Toast.makeText(getContext(),"存储卡使用权限被禁用",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermSystemSettingResult(int requestCode) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
