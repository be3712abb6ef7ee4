/*
 * Base activity that builds a shared frame of a title bar, a back button, an optional title tip
 * button and a content area, and manages one wait dialog tied to an HTTP request. Subclasses call
 * super.onCreate first, then fill the content area through setCenterView. They store the handler
 * of any request they start in mRequestHandler, so that a dialog timeout or cancel can abort it.
 * HTTP callbacks are moved onto the UI thread, and successes go to the onHttpRequestSucc hook. A
 * dialog asked for while the activity is paused is held back and shown on the next onResume.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.player.PlayerService;
import com.iflytek.utility.UmengManager;

public class CustomBaseActivity extends Activity
        implements DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener, HttpRequestListener {
    private RelativeLayout mContentLayout = null;
    private LayoutInflater mInf = null;
    private TextView mTitleTv = null;
    private ImageView mGobackIV;
    private Button mTitleTipIV;
    /**
     * True from onResume until onPause. showWaitDlg only shows the dialog when this is set.
     */
    private boolean mShowDlg = true;
    /**
     * Set when a dialog was created while paused, so onResume still shows it.
     */
    private boolean mAskShowDlg = false;
    /**
     * Holds the handler of the request in flight. Cancel and timeout abort it and reset it to
     * null, so each request is cancelled at most once.
     */
    protected BaseRequestHandler mRequestHandler = null;
    private CustomProgressDialog mWaitDlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The frame layout is set and its views are looked up before super.onCreate runs, so
        // subclasses can use every frame view as soon as super.onCreate returns.
        setContentView(R.layout.menuact_baselayout);
        mContentLayout = (RelativeLayout) findViewById(R.id.menuact_content);
        mInf = LayoutInflater.from(this);
        mTitleTv = (TextView) findViewById(R.id.menu_act_title);
        mGobackIV = (ImageView) findViewById(R.id.title_goback);
        mGobackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        super.onCreate(savedInstanceState);
        mTitleTipIV = (Button) findViewById(R.id.title_tip);
        mTitleTipIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTip();
            }
        });
    }

    @Override
    protected void onPause() {
        mShowDlg = false;
        super.onPause();
        UmengManager.onPause(this);
    }

    @Override
    protected void onResume() {
        mShowDlg = true;
        // Shows the dialog that showWaitDlg created while the activity was paused.
        if (mAskShowDlg && mWaitDlg != null) {
            mWaitDlg.show();
            mAskShowDlg = false;
        }
        super.onResume();
        UmengManager.onResume(this);
    }

    protected void setCenterView(int layoutId) {
        // Inflating with a null parent means the layout_* attributes on the layout file's root are
        // not applied.
        View v = mInf.inflate(layoutId, null);
        setCenterView(v);
    }

    protected void setCenterView(View v) {
        // Each call adds one more child, so calling this twice stacks two views in the content
        // area.
        mContentLayout.addView(v);
    }

    protected void setMenuActTitle(String title) {
        mTitleTv.setText(title);
    }

    protected void setMenuActTitle(int resId) {
        mTitleTv.setText(resId);
    }

    protected void showWaitDlg(int time, boolean cancel) {
        // A new dialog is built only when there is none or the current one is hidden. While a
        // dialog is visible the call does nothing, and its time and cancel arguments are ignored.
        if (mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing())) {
            mAskShowDlg = true;
            mWaitDlg = new CustomProgressDialog(this, time);
            mWaitDlg.setCancelable(cancel);
            mWaitDlg.setOnCancelListener(this);
            mWaitDlg.setOnTimeoutListener(this);
            // When paused, mAskShowDlg stays true so onResume shows the dialog later.
            if (mShowDlg) {
                mWaitDlg.show();
                mAskShowDlg = false;
            }
        }
    }

    protected void showWaitDlg() {
        showWaitDlg(true);
    }

    protected void showWaitDlg(boolean cancel) {
        showWaitDlg(0, cancel);
    }

    protected void dismissWaitDlg() {
        // Request results arrive on the HTTP thread: the dialog goes on the main thread, after a
        // showWaitDlg still running there has finished.
        runOnUiThread(new Runnable() {
            public void run() {
                if (mWaitDlg != null) {
                    mWaitDlg.dismiss();
                    mWaitDlg = null;
                }
            }
        });
    }

    /**
     * Cancelling the dialog also fires its cancel listener (onCancel), which may already have
     * aborted and cleared the request. The identity check skips dialogs that showWaitDlg has since
     * replaced. The timeout toast is shown in every case.
     */
    @Override
    public void onTimeout(CustomProgressDialog dlg, int id) {
        dlg.cancel();
        if (mWaitDlg == dlg) {
            // cancel the http request
            if (mRequestHandler != null) {
                mRequestHandler.cancel();
                mRequestHandler = null;
            }
        }
        Toast.makeText(this, getString(R.string.network_timeout),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onWaitDlgCancel();
    }

    /**
     * Subclasses can override this to react to the user cancelling. The base version only aborts
     * the stored request.
     */
    protected void onWaitDlgCancel() {
        // cancel the http request
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result,
                                       final int requestTypeId) {
        // A null result gives a generic network toast. A failed result dismisses the dialog and
        // shows the server's description, but only for request ids above 0. On success the dialog
        // is left open, so the onHttpRequestSucc override must dismiss it.
        if (result != null) {
            if (!result.requestSuccess()) {
                dismissWaitDlg();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (requestTypeId > 0) {
                            Toast.makeText(CustomBaseActivity.this,
                                    result.getReturnDesc(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        onHttpRequestSucc(result, requestTypeId);
                    }
                });
            }
        } else {
            dismissWaitDlg();
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(CustomBaseActivity.this,
                            getString(R.string.network_exception_retry_later),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, final int requestTypeId,
                                   String err) {
        runOnUiThread(new Runnable() {
            public void run() {
                // This already runs on the UI thread, so the posted dismiss runs before the toast
                // appears.
                dismissWaitDlg();
                Toast.makeText(CustomBaseActivity.this,
                        getString(R.string.network_exception_retry_later),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 网络请求成功回调，由子类重载
     */
    protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {
    }

    /**
     * Called by the back button in the title bar. Subclasses can override it to change what going
     * back does.
     */
    public void goback() {
        finish();
    }

    public void setTitleTipVisibility(int visibility) {
        mTitleTipIV.setVisibility(visibility);
    }

    public void setTitleTipText(String text) {
        // Text mode puts back the standard button background. setTitleTipBg does the reverse and
        // clears the text, so the two calls switch between a text button and an image button.
        mTitleTipIV.setBackgroundResource(R.drawable.title_btn_bg);
        mTitleTipIV.setText(text);
    }

    public void setTitleTipBg(int resid) {
        mTitleTipIV.setBackgroundResource(resid);
        mTitleTipIV.setText("");
    }

    /**
     * Hook run by the title tip button. It does nothing unless a subclass overrides it.
     */
    public void onTip() {
    }

    public PlayerService getPlayer() {
        return VoiceShowFrameworkActivityGroup.getStaticPlayer();
    }

}
