package com.iflytek.lib.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.iflytek.lib.basefunction.application.AppForegroundPresenter;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.view.dialog.KuyinWaitingDialog;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity of the newer program: result tasks per request code, runtime permissions with a way to
 * the system settings when they are refused, and a waiting dialog.
 */
public class BaseActivity extends FragmentActivity {
    private final SparseArray<ActivityResultTask> mResultTasks = new SparseArray<>();
    private final SparseArray<OnPermissionListener> mPermissionListeners = new SparseArray<>();
    private final SparseArray<String> mPermissionRationales = new SparseArray<>();
    private int mDeniedCode = -1;
    protected KuyinWaitingDialog mWaitingDialog;

    public void startActivityForResult(Intent intent, int requestCode, ActivityResultTask task) {
        mResultTasks.put(requestCode, task);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultTask task = mResultTasks.get(requestCode);
        if (task != null) {
            mResultTasks.remove(requestCode);
            task.execute(resultCode, data);
            return;
        }
        OnPermissionListener listener = mPermissionListeners.get(requestCode);
        if (listener != null) {
            mPermissionListeners.remove(requestCode);
            listener.onPermSystemSettingResult(requestCode);
        } else if ((requestCode >> 16) == 0) {
            // A request this activity started for its page, claimed by no task: the hosted
            // fragments hear it, as FragmentActivity hands a fragment the results of its own.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppForegroundPresenter.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onDestroy() {
        dismissWaitingDialog();
        super.onDestroy();
    }

    public void checkAndRequestPermissions(String rationale, int requestCode, OnPermissionListener listener,
            String... perms) {
        checkAndRequestPermissions(rationale, R.string.lib_view_request_contract_permission,
                R.string.lib_view_cancel, requestCode, listener, perms);
    }

    /**
     * All granted: the listener hears onPermGranted at once. Otherwise the system asks; granted and
     * refused permissions are reported separately. When some were refused for good, the rationale
     * offers the system settings (positive button), from where onPermSystemSettingResult comes.
     */
    public void checkAndRequestPermissions(String rationale, int positiveRes, int negativeRes, int requestCode,
            OnPermissionListener listener, String... perms) {
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (listener != null) {
                listener.onPermGranted(requestCode, new ArrayList<>(Arrays.asList(perms)));
            }
            return;
        }
        mPermissionListeners.put(requestCode, listener);
        mPermissionRationales.put(requestCode, rationale + "|" + positiveRes + "|" + negativeRes);
        ActivityCompat.requestPermissions(this, perms, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final OnPermissionListener listener = mPermissionListeners.get(requestCode);
        if (listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            listener.onPermGranted(requestCode, granted);
        }
        if (denied.isEmpty()) {
            mPermissionListeners.remove(requestCode);
            return;
        }
        mDeniedCode = requestCode;
        listener.onPermDenied(requestCode, denied);
        if (mDeniedCode == requestCode) {
            gotoSettingActivity(denied, null);
        }
    }

    /**
     * For the refusal being reported: when some of perms were refused for good, the rationale
     * (the request's own when null) offers this app's page in the system settings, from where
     * onPermSystemSettingResult comes; true then. Otherwise false, and the request is over.
     */
    public boolean gotoSettingActivity(List<String> perms, String rationale) {
        final int code = mDeniedCode;
        mDeniedCode = -1;
        String[] texts = String.valueOf(mPermissionRationales.get(code)).split("\\|");
        boolean forever = false;
        for (String perm : perms) {
            forever |= !ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
        }
        if (!forever || texts.length != 3) {
            mPermissionListeners.remove(code);
            return false;
        }
        CustomAskDialog dialog = new CustomAskDialog(this, null, rationale != null ? rationale : texts[0],
                getString(Integer.parseInt(texts[1])), getString(Integer.parseInt(texts[2])), false);
        dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null)), code);
            }

            @Override
            public void onClickCancel() {
                mPermissionListeners.remove(code);
            }
        });
        dialog.show();
        return true;
    }

    public void showWaitingDialog() {
        showWaitingDialog((String) null);
    }

    public void showWaitingDialog(String tips) {
        if (isFinishing()) {
            return;
        }
        if (mWaitingDialog == null) {
            mWaitingDialog = new KuyinWaitingDialog(this, tips);
        } else {
            mWaitingDialog.updateTips(tips);
        }
        mWaitingDialog.show();
    }

    public void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }
}
