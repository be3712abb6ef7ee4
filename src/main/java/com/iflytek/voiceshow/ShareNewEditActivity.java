/*
 * Builds a screen where the user edits text, with an optional image, before sharing it to one
 * target named by the "key_share_id" extra. On creation it reads the extras and picks a character
 * budget and counting mode for that target. It attaches a live remaining-count watcher and fills
 * the editor with formatted share content. Tapping the title tip runs share(): the two WeChat ids
 * go straight to ShareInvoker, while the other four ids each queue one ShareTask on a lazily built
 * ShareQueueTaskPool. That task's callbacks then drive the progress dialog, toasts, pool shutdown
 * and finishing. mShareBitmap is shared by the preview, the outgoing task or WeChat call, and
 * onDestroy, which recycles it.
 */
package com.iflytek.voiceshow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.dialog.TipShowDialog;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.lib.share.ShareQueueTaskPool;
import com.iflytek.lib.share.ShareTask;
import com.iflytek.share.ShareToKaixinTask;
import com.iflytek.share.ShareToRenrenTask;
import com.iflytek.share.ShareToSinaweiboTask;
import com.iflytek.share.ShareToTencentWeiboTask;
import com.iflytek.utility.BitmapStretcher;
import com.iflytek.utility.TextCounter;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.data.ShareAccountManager;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.sharehelper.FormatShareContentHelper;

/**
 * 分享内容编辑界面，编辑与分享都在此界面中完成。
 */
public class ShareNewEditActivity extends CustomBaseActivity implements ShareTask.ShareContentListener,
        ShareInvoker.ShareToWeixinListener, TipShowDialog.TipShowDialogListener {

    /**
     * Receives the formatted share content at startup; its trimmed text is what share() sends.
     */
    private EditText mShareEdit;
    /**
     * Image passed in the "key_share_image" extra; it is sent with the share and also switches
     * renren and kaixin to counting mode 3.
     */
    private Bitmap mShareBitmap;
    private ImageView mShareImageview;
    private Bitmap mDisplayBitmap;
    /**
     * Created on the first non-WeChat share and set back to null by stopShareTask, so each share
     * after a success, failure or cancel gets a new pool.
     */
    private ShareQueueTaskPool mShareQueueTaskPool;
    private String mShareTitle;
    private String mShareId;
    private String mShareContent;
    /**
     * One of "script", "text" or "myrecord" (case-insensitive); any other value leaves
     * mShareContent null and the editor empty.
     */
    private String mShareContentType;
    private Bundle mShareBundle;
    private ProgressDialog mProgressDialog;
    private TextView mTextCountTv;
    private TipShowDialog mInstallWXAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before init(), because init() looks up views in it with
        // findViewById.
        setCenterView(R.layout.share_edit);
        setTitleTipVisibility(View.VISIBLE);
        setTitleTipText("发布");

        init();

        // A non-null bundle means the system is recreating the activity, so the share account
        // configuration is loaded again.
        if (savedInstanceState != null) {
            // 该页面被系统异常销毁
            ShareAccountManager.initAppShareConfig(this);
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 初始化
     */
    private void init() {

        Intent i = getIntent();
        mShareBundle = i.getExtras();
        mShareTitle = i.getStringExtra("key_share_title");
        mShareId = i.getStringExtra("key_share_id");

        // Extras can be absent; then there is no image and initShareContent leaves the content
        // null.
        if (mShareBundle != null) {
            mShareBitmap = (Bitmap) mShareBundle.getParcelable("key_share_image");
        }

        // 设置标题
        setMenuActTitle(String.format(getString(R.string.share_to), mShareTitle));

        mShareEdit = (EditText) findViewById(R.id.share_edit);
        mShareImageview = (ImageView) findViewById(R.id.share_imageview);
        mTextCountTv = (TextView) findViewById(R.id.textcount_tv);

        // Must run before setText below, because it adds the count watcher and fills
        // mShareContent; the watcher then counts the prefilled text.
        initContentAndTv();

        mShareEdit.setText(mShareContent);
        // Puts the cursor at the end of the prefilled text.
        mShareEdit.setSelection(mShareEdit.getText().length());

        // The preview is scaled to 50x50; if scaling returns null, the full-size bitmap is shown
        // instead.
        if (mShareBitmap != null) {
            // 由于图片显示较小，自动缩放
            mDisplayBitmap = BitmapStretcher.getStretchBitmap(mShareBitmap, 50, 50);

            if (mDisplayBitmap != null) {
                mShareImageview.setImageBitmap(mDisplayBitmap);
            } else {
                mShareImageview.setImageBitmap(mShareBitmap);
            }

            mShareImageview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The max argument is passed to the script and text formatters only; "myrecord" content is
     * formatted without a limit.
     */
    private void initShareContent(int max) {
        // 获取分享内容
        if (mShareBundle != null) {
            mShareContentType = mShareBundle.getString("share_content_type");

            if ("script".equalsIgnoreCase(mShareContentType)) {
                ScriptInfo shareScript = (ScriptInfo) mShareBundle
                        .getSerializable("key_share_script");

                if (shareScript != null) {
                    mShareContent = FormatShareContentHelper.formatShareContent(this, shareScript,
                            max);
                }
            } else if ("text".equalsIgnoreCase(mShareContentType)) {
                mShareContent = mShareBundle.getString("key_share_content");
                mShareContent = FormatShareContentHelper.formatShareContent(this, mShareContent,
                        max);
            } else if ("myrecord".equalsIgnoreCase(mShareContentType)) {
                mShareContent = mShareBundle.getString("key_share_content");
                mShareContent = FormatShareContentHelper.formatMyRecordContent(this, mShareContent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放图片资源
        if (mShareBitmap != null) {
            mShareBitmap.recycle();
            mShareBitmap = null;
        }

        if (mDisplayBitmap != null) {
            mDisplayBitmap.recycle();
            mDisplayBitmap = null;
        }
    }

    /** 控制edittext中输入内容长度 */
    private class MyEditTextFilter implements InputFilter {
        private int mMaxLength;

        private EditText mEditText;
        private Context mContext;
        private int mType;

        public MyEditTextFilter(EditText et, Context c, int type) {
            mEditText = et;
            mContext = c;

            if (et == null || c == null) {
                throw new IllegalArgumentException("EditText和Context都不能为空");
            }
            mMaxLength = ClientVersion.getInstance().getMaxInputWords(mContext);
            mType = type;
        }

        public void setMaxLength(int len) {
            mMaxLength = len;
        }

        /**
         * Never blocks input: it always returns source unchanged and only shows a toast when the
         * result is over mMaxLength.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                int dend) {
            // The count is the current text with the replaced range swapped for the incoming source.
            String tmp = source.subSequence(start, end).toString();
            // 先计算出输入的字符串有多长再做判断
            String text = dest.toString();

            if (text != null) {
                // Example: dest "abc" with dstart 1, dend 2 and source "xy" gives "a" + "xy" + "c"
                // = "axyc", which is the text after the edit.
                tmp = text.substring(0, dstart) + tmp + text.substring(dend);
            }

            int length = 0;

            if (mType == 1) {
                length = TextCounter.countTextLength(tmp);
            } else if (mType == 2) {
                length = TextCounter.countTextLengthCN(tmp);
            } else {
                length = tmp.length();
            }

            if (length > mMaxLength) {
                // 仅在有新输入内容时提示
                if (start < end) {
                    Toast.makeText(mContext, "已经超过最大字数，建议删除一些后再发布", Toast.LENGTH_LONG).show();
                }
            }

            return source;
        }

    }

    /**
     * Chooses the counter limit and mode for each target id. Mode 2 is used for text-only posts
     * and mode 3, which counts plain characters, for renren and kaixin posts that carry an image.
     * The WeChat ids and unknown ids get no watcher, so the count view is never updated for them.
     */
    private void initContentAndTv() {
        int maxNum = 100000;
        ShareTextWatcher textWatcher = null;

        if ("weixin_friends".equalsIgnoreCase(mShareId)
                || "weixin_circle".equalsIgnoreCase(mShareId)) {
            maxNum = 100000;
            initShareContent(maxNum);

        } else {
            // 新浪微博
            if ("sina_weibo".equalsIgnoreCase(mShareId)) {
                maxNum = 140;
                textWatcher = new ShareTextWatcher(mTextCountTv, this, maxNum, 2);
            }

            // 腾讯微博
            else if ("tencent_weibo".equalsIgnoreCase(mShareId)) {
                maxNum = 140;
                textWatcher = new ShareTextWatcher(mTextCountTv, this, maxNum, 2);
            }

            // 人人网
            else if ("renren".equalsIgnoreCase(mShareId)) {

                if (mShareBitmap == null) {
                    maxNum = 240;
                    textWatcher = new ShareTextWatcher(mTextCountTv, this, maxNum, 2);
                } else {
                    maxNum = 255;
                    textWatcher = new ShareTextWatcher(mTextCountTv, this, maxNum, 3);
                }

            }

            // 开心网
            else if ("kaixin".equalsIgnoreCase(mShareId)) {
                maxNum = 260;

                if (mShareBitmap == null) {
                    // 文本
                    textWatcher = new ShareTextWatcher(mTextCountTv, this, maxNum, 2);
                } else {
                    // 图文
                    textWatcher = new ShareTextWatcher(mTextCountTv, this, maxNum, 3);
                }
            }

            if (textWatcher != null) {
                mShareEdit.addTextChangedListener(textWatcher);
            }

            initShareContent(100000);
        }
    }

    @Override
    public void onTip() {
        // Tapping the title tip ("发布") is the only path that starts a share.
        super.onTip();
        share();
    }

    /**
     * 分享
     */
    private void share() {
        // Sends what the user edited, not the original formatted content, with surrounding
        // whitespace removed.
        mShareContent = mShareEdit.getText().toString().trim();

        if ("".equals(mShareContent)) {
            showToast(R.string.shareconten_empty_tip);
        } else if (mShareId != null) {
            UmengManager.analyseEventCount(this, "share_script");

            if ("weixin_friends".equalsIgnoreCase(mShareId)) {
                // 1 and 2 are the weixinShareType values passed to ShareInvoker for the two WeChat
                // ids.
                shareToWeixin(1);
            } else if ("weixin_circle".equalsIgnoreCase(mShareId)) {
                shareToWeixin(2);
            } else {
                if (mShareQueueTaskPool == null) {
                    mShareQueueTaskPool = new ShareQueueTaskPool();
                }

                if (mShareId.equalsIgnoreCase("sina_weibo")) {
                    addTaskToTaskPool(new ShareToSinaweiboTask(this));
                } else if (mShareId.equalsIgnoreCase("tencent_weibo")) {
                    addTaskToTaskPool(new ShareToTencentWeiboTask(this));
                } else if (mShareId.equalsIgnoreCase("renren")) {
                    addTaskToTaskPool(new ShareToRenrenTask(this));
                } else if (mShareId.equalsIgnoreCase("kaixin")) {
                    addTaskToTaskPool(new ShareToKaixinTask(this));
                }

                // The pool is started only once; a second tap while it is still running just
                // queues another task on the same pool.
                if (!mShareQueueTaskPool.isAlive()) {
                    mShareQueueTaskPool.start();
                }
            }
        }
    }

    /**
     * The listener is this activity, so the pool's result reaches the onShareContent* callbacks
     * below.
     */
    private void addTaskToTaskPool(ShareTask task) {
        if (mShareBitmap != null) {
            task.setPhotoBitmap(mShareBitmap);
        }
        task.setShareContent(mShareContent);
        task.setShareContentListener(this);

        if (mShareQueueTaskPool != null) {
            mShareQueueTaskPool.addTask(task);
        }
    }

    /**
     * 分享到微信
     * 
     * @param weixinShareType 微信分享类型：分享到朋友或分享到朋友圈
     */
    private void shareToWeixin(int weixinShareType) {
        ShareInvoker mShareInvoker = new ShareInvoker(this);

        // Without an image, the share is sent as plain text. With an image, it is sent as a web
        // page that links to the APK download URL resource and uses the bitmap.
        if (mShareBitmap == null) {
            mShareInvoker.shareToWeixinText(mShareContent, weixinShareType, this);
        } else {
            mShareInvoker.shareToWeixinWebPage(null, mShareContent,
                    getString(R.string.apk_download_url), mShareBitmap, weixinShareType, this);
        }
    }

    /**
     * 显示toast提示
     * 
     * @param id
     */
    private void showToast(final int id) {
        // Share callbacks can arrive off the UI thread, so both toast helpers post to it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ShareNewEditActivity.this, getResources().getString(id),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 显示toast提示
     * 
     * @param toast
     */
    private void showToast(final String toast) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ShareNewEditActivity.this, toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onShareAccessTokenExpired(final String shareType) {
        dismissProgressDialog();
        stopShareTask();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 解除绑定
                ShareAccountManager.getInstance().updateShareItems(ShareNewEditActivity.this,
                        shareType, null, null, null, false);
            }
        });

        showToast(String.format(getString(R.string.share_account_expired), mShareTitle));
        finish();
    }

    @Override
    public void onShareContentFailed(String shareType) {
        dismissProgressDialog();
        stopShareTask();

        showToast(String.format(getString(R.string.share_to_failed), mShareTitle));
    }

    @Override
    public void onShareContentStart(String shareType) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Cancelling the dialog, for example with back, stops the pool and drops the
                // queued tasks.
                showProgressDialog(R.string.sharing, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        stopShareTask();
                    }
                });
            }
        });
    }

    @Override
    public void onShareContentSuccess(String shareType) {
        dismissProgressDialog();
        stopShareTask();
        showToast(String.format(getString(R.string.share_to_success), mShareTitle));
        finish();
    }

    /**
     * Stops the pool thread and cancels queued tasks, then drops the reference so the next share
     * builds a new pool.
     */
    private void stopShareTask() {
        if (mShareQueueTaskPool != null) {
            mShareQueueTaskPool.stopPool();
            mShareQueueTaskPool.cancelAllTasks();

            mShareQueueTaskPool = null;
        }
    }

    /**
     * Show ProgressDialog.
     */
    private void showProgressDialog(int resId, DialogInterface.OnCancelListener aL) {
        // A dialog that is already showing is kept, so repeated start callbacks do not stack
        // dialogs.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setOnCancelListener(aL);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(getResources().getString(resId));
            mProgressDialog.show();
        }
    }

    /**
     * Dismiss ProgressDialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onShareToWeixinResult(int resultCode) {

        // -6 shows the empty-content tip, and -5 and -4 show the install dialog with a
        // version-limit or not-installed message. Any other code, including success, is ignored
        // here.
        switch (resultCode) {
        case -6:
            showToast(R.string.shareconten_empty_tip);
            break;

        case -5:
            showInstallWXAppDialog(getString(R.string.share_weixin_version_limit));
            break;

        case -4:
            showInstallWXAppDialog(getString(R.string.share_weixin_uninstall));
            break;

        default:
            break;
        }

    }

    private void showInstallWXAppDialog(String msg) {
        // Built once and reused; later calls only change the message.
        if (mInstallWXAppDialog == null) {
            mInstallWXAppDialog = new TipShowDialog(this, 100, 2,
                    null, "安装", "取消", this);
        }

        // Dismissed first so that re-showing takes on the new message.
        if (mInstallWXAppDialog.isShowing()) {
            mInstallWXAppDialog.dismiss();
        }

        mInstallWXAppDialog.setTitle(getString(R.string.app_name));
        mInstallWXAppDialog.setMessage(msg);
        mInstallWXAppDialog.show();
    }

    @Override
    public void tipDlgPositive(int flag) {
        // Opens the WeChat site in a browser through ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/")));
        mInstallWXAppDialog.dismiss();
    }

    @Override
    public void tipDlgNegative(int flag) {
        mInstallWXAppDialog.dismiss();
    }

    @Override
    public void tipDlgOk(int flag) {

    }

    /**
     * Shows the remaining count as mMax minus the current length, in red once it is negative.
     * Example: with mMax 140 and a count of 150, "-10" is shown in red; with a count of 100, "40"
     * is shown in gray.
     */
    private class ShareTextWatcher implements TextWatcher {

        private TextView mTextView;

        private Context mContext;
        private int mMax;
        private int mType;

        public ShareTextWatcher(TextView tv, Context c, int max, int type) {
            mTextView = tv;

            mContext = c;
            mMax = max;
            mType = type;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            int cnt = 0;

            // Mode 1 uses countTextLength, mode 2 uses countTextLengthCN, and any other mode uses
            // the plain String length.
            if (mType == 1) {
                cnt = TextCounter.countTextLength(text);
            } else if (mType == 2) {
                cnt = TextCounter.countTextLengthCN(text);
            } else {
                cnt = text.length();
            }

            int left = mMax - cnt;

            String str = left + "";

            if (left < 0) {
                mTextView.setTextColor(Color.RED);
            } else {
                mTextView.setTextColor(Color.GRAY);
            }

            mTextView.setText(str);
        }

    }
}
