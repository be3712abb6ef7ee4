/*
 * Shows a full-width share sheet pinned to the bottom of the screen, with targets for QQ, QZone,
 * WeChat friends, WeChat moments and Weibo, plus a close control. The constructor stores the share
 * content and builds a ShareHelper. onCreate binds the buttons. onClick passes the stored fields
 * to the matching ShareHelper call, with this dialog as the result callback, then tells the
 * optional OnShareListener which target was clicked. ShareHelper reports back through
 * onShareSuccess and onShareFailed, which show a delayed toast and relay the mode. On dismissal
 * the helper is released and set to null, and it is not rebuilt.
 */
package com.iflytek.corebusiness.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.share.ShareHelper;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.BaseDialog;

public class KuyinShareDialog extends BaseDialog implements DialogInterface.OnDismissListener, View.OnClickListener, ShareHelper.OnShareListener {


    private TextView mShareQQFriendTv;
    private TextView mShareQZoneTv;
    private TextView mShareWxFriendTv;
    private TextView mShareWxCircleTv;
    private TextView mShareSinaTv;

    private View mCloseView;

    private ShareHelper mShareHelper;

    /**
     * Holds whatever ContextHelper.converseActivityContext returns for the passed context.
     * onShareSuccess uses it to check that the hosting activity is still alive before dismissing.
     */
    private Context mContext;

    private String mShareWebUrl;
    private String mShareTitle;
    private String mShareDesc;
    private String mIconUrl;
    /**
     * When non-empty, the WeChat and Weibo targets share audio instead of a web page. The QQ and
     * QZone calls never read it.
     */
    private String mShareAudioUrl;

    private OnShareListener mShareListener;

    /**
     * The dialog registers itself as its own dismiss listener, so an outside listener is kept here
     * and called from onDismiss. Calling setOnDismissListener directly would replace the helper
     * cleanup.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    public KuyinShareDialog(Context context, int themeResId, String shareWebUrl, String shareAudioUrl, String shareTitle,
                            String shareDesc, String iconUrl, int style) {
        super(context, themeResId);
        mContext = ContextHelper.converseActivityContext(context);

        // Tapping outside does not close the sheet. It closes only through the close control, a
        // successful share or an explicit dismiss.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        View decorView = window.getDecorView();
        // Clears the window's default background so only the layout's own drawing is visible.
        decorView.setBackgroundColor(Color.TRANSPARENT);

        //设置对话框的布局属性
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width combined with bottom gravity gives the sheet shape. The attributes only take
        // effect after setAttributes.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);

        mShareWebUrl = shareWebUrl;

        mShareTitle = shareTitle;
        mShareDesc = shareDesc;
        mIconUrl = iconUrl;
        mShareAudioUrl = shareAudioUrl;

        // The helper gets the activity context, the icon URL, the app's image folder and the style
        // value passed to this constructor.
        mShareHelper = new ShareHelper(ContextHelper.converseActivityContext(context), mIconUrl, FolderMgr.getInstance().getImageDir(), style);
        // Registers a fallback thumbnail for the helper: a logo URL string resource and a bundled
        // image.
        mShareHelper.setDefaultThumb(context.getString(R.string.core_biz_logo_url), R.mipmap.lib_view_weixinlogo);
        // Makes onDismiss run on every dismissal, so the helper is released however the sheet
        // closes.
        setOnDismissListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, so the lookups must follow it. onClick
        // identifies buttons by comparing with these fields.
        setContentView(R.layout.core_biz_dlg_share);

        mShareQQFriendTv = (TextView)findViewById(R.id.share_qq_friend_tv);
        mShareQZoneTv = (TextView)findViewById(R.id.share_qzone_tv);
        mShareWxFriendTv = (TextView)findViewById(R.id.share_wx_friend_tv);
        mShareWxCircleTv = (TextView)findViewById(R.id.share_wx_circle_tv);
        mShareSinaTv = (TextView)findViewById(R.id.share_sina_tv);

        mCloseView = findViewById(R.id.close_tv);

        mShareQQFriendTv.setOnClickListener(this);
        mShareQZoneTv.setOnClickListener(this);
        mShareWxFriendTv.setOnClickListener(this);
        mShareWxCircleTv.setOnClickListener(this);
        mShareSinaTv.setOnClickListener(this);

        mCloseView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // QQ and QZone always share a web page with the icon URL. Each listener callback fires
        // right after the share call is started, before any result arrives.
        if (v == mShareQQFriendTv) {
            mShareHelper.shareToQQ(mShareTitle, mIconUrl, mShareWebUrl, mShareDesc, this);

            if (mShareListener != null) {
                mShareListener.onClickQQ();
            }
        } else if (v == mShareQZoneTv) {
            mShareHelper.shareToQQZone(mShareTitle, mIconUrl, mShareWebUrl, mShareDesc, this);

            if (mShareListener != null) {
                mShareListener.onClickQQZone();
            }
        } else if (v == mShareSinaTv) {
            if (StringUtil.isNotEmpty(mShareAudioUrl)) {
                // Weibo is given an empty string as its second argument, in both the audio and web
                // forms.
                mShareHelper.shareAudioToWb(mShareTitle, "", mShareDesc, mShareAudioUrl, mShareWebUrl, this);

            } else {
                mShareHelper.shareWebToWb(mShareTitle, "", mShareDesc, mShareWebUrl, this);
            }

            if (mShareListener != null) {
                mShareListener.onClickWeibo();
            }
        } else if (v == mShareWxCircleTv) {
            if (StringUtil.isNotEmpty(mShareAudioUrl)) {
                mShareHelper.shareAudioToWxCircle(mShareTitle, mShareDesc, mShareAudioUrl, mShareWebUrl, this);
            } else {
                mShareHelper.shareWebToWxCircle(mShareTitle, mShareDesc, mShareWebUrl, this);
            }

            if (mShareListener != null) {
                mShareListener.onClickWXCircle();
            }
        } else if (v == mShareWxFriendTv) {
            if (StringUtil.isNotEmpty(mShareAudioUrl)) {
                mShareHelper.shareAudioToWxFds(mShareTitle, mShareDesc, mShareAudioUrl, mShareWebUrl, this);
            } else {
                mShareHelper.shareWebToWxFds(mShareTitle, mShareDesc, mShareWebUrl, this);
            }

            if (mShareListener != null) {
                mShareListener.onClickWeiXin();
            }
        } else if (v == mCloseView) {
            // dismiss runs first, which triggers onDismiss and releases the helper, and only then
            // is onCancelShare sent.
            dismiss();

            if (mShareListener != null) {
                mShareListener.onCancelShare();
            }
        }
    }


    /**
     * The listener set here is called from onDismiss after the helper has been released.
     */
    public void setOnShareDlgDismissListener(DialogInterface.OnDismissListener listener) {

        mOnDismissListener = listener;
    }


    /**
     * The dialog is dismissed only while the hosting activity is alive, because dismissing a
     * dialog whose window is gone can throw. The toast is posted 200 ms later through a main-looper
     * handler so it shows after the sheet closes. mShareListener is told of success whether or not
     * the dialog was dismissed.
     */
    @Override
    public void onShareSuccess(int mode) {

        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity)mContext;

            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dismiss();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // getContext is the dialog's own context, which is still available after
                        // the dismiss above.
                        Toast.makeText(getContext(),R.string.lib_view_share_success, Toast.LENGTH_SHORT).show();
                    }
                }, 200);            }
        }

        if (mShareListener != null) {
            mShareListener.onShareSuccess(mode);
        }
    }

    @Override
    public void onShareFailed(int mode) {

        // Posts the failure toast 200 ms later through the QQ friend button, so onCreate must have
        // run first. The dialog stays open, so the user can try another target.
        mShareQQFriendTv.postDelayed(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(getContext(),R.string.lib_view_share_failed,Toast.LENGTH_SHORT).show();
            }
        }, 200);

        if (mShareListener != null) {
            mShareListener.onShareFailed(mode);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        // The null check makes any later dismiss callback skip cleanup and only forward to the
        // outside listener.
        if (mShareHelper != null) {
            mShareHelper.onDestroy();
            mShareHelper = null;
        }

        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialogInterface);
        }
    }


    /**
     * Optional; every callback site checks for null, so leaving it unset is allowed.
     */
    public void setOnShareListener(OnShareListener listener) {

        mShareListener = listener;
    }

    /**
     * The click callbacks fire as soon as a share is started. onShareSuccess and onShareFailed
     * pass on the mode reported by ShareHelper, and onCancelShare comes only from the close
     * control.
     */
    public interface OnShareListener {

        void onClickQQ();

        void onClickQQZone();

        void onClickWXCircle();

        void onClickWeiXin();

        void onClickWeibo();

        void onShareFailed(int mode);

        void onShareSuccess(int mode);

        void onCancelShare();
    }

}
