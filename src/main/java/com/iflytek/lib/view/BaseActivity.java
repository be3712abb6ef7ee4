package com.iflytek.lib.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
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
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppForegroundPresenter.getInstance().onActivityResumed(this);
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
        boolean forever = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                forever |= !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            listener.onPermGranted(requestCode, granted);
        }
        if (denied.isEmpty()) {
            mPermissionListeners.remove(requestCode);
            return;
        }
        listener.onPermDenied(requestCode, denied);
        String[] rationale = String.valueOf(mPermissionRationales.get(requestCode)).split("\\|");
        if (forever && rationale.length == 3) {
            final int code = requestCode;
            CustomAskDialog dialog = new CustomAskDialog(this, null, rationale[0],
                    getString(Integer.parseInt(rationale[1])), getString(Integer.parseInt(rationale[2])), false);
            dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                @Override
                public void onClickOk() {
                    gotoSettingActivity(code);
                }

                @Override
                public void onClickCancel() {
                    mPermissionListeners.remove(code);
                }
            });
            dialog.show();
        } else {
            mPermissionListeners.remove(requestCode);
        }
    }

    /**
     * Opens this app's page in the system settings; coming back reports onPermSystemSettingResult.
     */
    public void gotoSettingActivity(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, requestCode);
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
