/*
 * Sends share requests to Weixin friends or circle, Sina Weibo, QQ and QZone through ShareInvoker,
 * attaching a thumbnail bitmap for Weixin and Weibo and an image URL for QQ. The constructor
 * registers a local broadcast receiver for share results and then either decodes a resource
 * thumbnail or starts a download guarded by a 15-second timeout message. Each Weixin and Weibo
 * share method stores its request in fields. If the thumbnail is still loading, it sets
 * mNeedShareWx and returns; when the download ends or times out, shareToWx replays the stored
 * request through the same method. onDestroy unregisters the receiver and recycles the thumbnail.
 */
package com.iflytek.lib.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Implements OnCancelListener so that cancelling a dialog drops a deferred share. Implements
 * ShareToWeixinListener so that ShareInvoker can report Weixin result codes, which are turned into
 * toasts.
 */
public class ShareHelper implements DialogInterface.OnCancelListener, ShareInvoker.ShareToWeixinListener {
    
    // 微信好友，朋友圈，新浪微博，QQ好友,QQ空间
    public static final int SHARE_TYPE_WXFRIENDS = 0, 
            SHARE_TYPE_WXCIRCLE = 1, 
            SHARE_TYPE_SINAWB = 2, 
            SHARE_TYPE_QQFRIENDS = 3, 
            SHARE_TYPE_QQZONE = 4;

    /**
     * Extra carried by result broadcasts; the receiver only acts when it equals "sina_weibo" or
     * "weixin_circle".
     */
    public static final String KEY_SHARE_ID = "KEY_SHARE_ID";
    public static final String ACTION_SHARE_SUCCESS = "sharewxsuccess"; // 成功
    public static final String ACTION_SHARE_CANCEL = "sharewxcancel"; // 取消
    public static final String ACTION_SHARE_ERROR = "sharewxerror"; // 错误
    
    /**
     * Subtypes select the method that shareToWx replays; each Weixin and Weibo share method sets
     * exactly one of these nine values.
     */
    private final static int SHARESUBTYPE_FRIENDS_AUDIO = 0; // 微信好友音频
    private final static int SHARESUBTYPE_FRIENDS_WEB = 1; // 微信好友网页
    private final static int SHARESUBTYPE_CIRCLE_AUDIO = 2; // 微信朋友圈音频
    private final static int SHARESUBTYPE_CIRCEL_WEB = 3; // 微信朋友圈网页
    private final static int SHARESUBTYPE_WB_WEB = 4; // 微博网页
    private final static int SHARESUBTYPE_WB_AUDIO = 5; // 微博音频
    private final static int SHARESUBTYPE_FRIENDS_VIDEO = 6; // 微信好友视频
    private final static int SHARESUBTYPE_CIRCLE_VIDEO = 7; // 微信朋友圈视频
    private final static int SHARESUBTYPE_WB_VIDEO = 8; // 微博视频

    /**
     * When this delay passes with no download callback, the handler marks loading finished and
     * replays any pending share. That share then falls back to the default drawable unless a
     * bitmap is already present.
     */
    private static final int LOADWXTHUMB_TIMEOUT = 15 * 1000; // 微信缩略图加载超时

    private Context mContext;

    /**
     * Passed to compressImage when a downloaded thumbnail arrives, so it must be set before the
     * download finishes to be used.
     */
    private int mSampleSize = 4;

    /** 分享时使用的缩略图 */
    protected Bitmap mWxThumbBmp = null;

    /** 分享回调监听 */
    public interface OnShareListener {
        /**
         * Receives SHARE_TYPE_* codes: for Weixin and Weibo from ShareBroadcastReceiver, and for
         * QQ and QZone from the ShareInvoker.ShareToQQListener instances.
         */
        void onShareSuccess(int shareType);

        void onShareFailed(int shareType);
    }

    private ShareInvoker mShareInvoker;

    /* 分享状态 */
    private boolean mHasLoadThumb = false;// 缩略图拉取是否已结束
    /**
     * Cleared at the start of every share method, so a replay cannot defer itself again. Also
     * cleared by onCancel, onDestroy and the QQ methods, which drops a pending Weixin or Weibo
     * request.
     */
    private boolean mNeedShareWx = false;// 后台拉取缩略图的过程中用户发起了分享，设置标志为true
    /**
     * Together with mShareSubType, these hold the last request so that shareToWx can replay it
     * unchanged.
     */
    private String mTitle, mContent, mWebUrl ,mMusicUrl, mDesc, mVideoUrl;
    private int mShareSubType;// 子分享类型
    private int mShareType;// 分享类型

    // 分享回调监听器
    private OnShareListener mListener;

    /* 消息机制 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Marks loading as finished and replays any pending share with the default drawable.
            case LOAD_THUMB_IMG:// 拉取缩略图超时回调
                // Only the constructor sends this message; the download callbacks remove it with
                // removeCallbacksAndMessages before it fires.
                mHasLoadThumb = true;
                if (mNeedShareWx) {
                    mNeedShareWx = false;
                    shareToWx();
                }
                break;
            }
        }
    };

    private ShareBroadcastReceiver mShareReceiver;

    /**
     * Turns local result broadcasts into OnShareListener calls. It reads mListener when the
     * broadcast arrives, so the callback goes to the listener of the most recent share request.
     */
    private class ShareBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Weibo results always report SHARE_TYPE_SINAWB. Both Weixin scenes arrive under
            // "weixin_circle", so the scene comes from mShareType: after shareWebToWxCircle a
            // success reports SHARE_TYPE_WXCIRCLE, while any other stored type, including 3 or 4,
            // reports SHARE_TYPE_WXFRIENDS.
            String curShareId = intent.getStringExtra(KEY_SHARE_ID);
            // 微博
            if ("sina_weibo".equals(curShareId)) {
                // ACTION_SHARE_CANCEL passes the filter but matches neither action test here, so a
                // cancel broadcast produces no listener call.
                if (ShareHelper.ACTION_SHARE_SUCCESS.equals(intent.getAction())) {
                    // 调用用户回调
                    if (null != mListener) {
                        mListener.onShareSuccess(ShareHelper.SHARE_TYPE_SINAWB);
                    }
                } else if (ShareHelper.ACTION_SHARE_ERROR.equals(intent.getAction())) {
                    // 调用用户回调
                    if (null != mListener) {
                        mListener.onShareFailed(ShareHelper.SHARE_TYPE_SINAWB);
                    }
                }
            } else if ("weixin_circle".equals(curShareId)) {
                // 朋友圈
                if (mShareType == ShareHelper.SHARE_TYPE_WXCIRCLE) {
                    if (ShareHelper.ACTION_SHARE_SUCCESS.equals(intent.getAction())) {
                        // 调用用户回调
                        if (null != mListener) {
                            mListener.onShareSuccess(ShareHelper.SHARE_TYPE_WXCIRCLE);
                        }
                    } else if (ShareHelper.ACTION_SHARE_ERROR.equals(intent.getAction())) {
                        // 调用用户回调
                        if (null != mListener) {
                            mListener.onShareFailed(ShareHelper.SHARE_TYPE_WXCIRCLE);
                        }
                    }
                } else {// 微信好友
                    if (ShareHelper.ACTION_SHARE_SUCCESS.equals(intent.getAction())) {
                        // 调用用户回调
                        if (null != mListener) {
                            mListener.onShareSuccess(ShareHelper.SHARE_TYPE_WXFRIENDS);
                        }
                    } else if (ShareHelper.ACTION_SHARE_ERROR.equals(intent.getAction())) {
                        // 调用用户回调
                        if (null != mListener) {
                            mListener.onShareFailed(ShareHelper.SHARE_TYPE_WXFRIENDS);
                        }
                    }
                }
            }
        }
    };

    /**
     * Call this once per instance; afterwards mShareReceiver is null, so a second call skips
     * unregistering. Later shares use the default drawable because mWxThumbBmp is null. A timeout
     * message still queued only sets mHasLoadThumb, because mNeedShareWx is now false.
     */
    public void onDestroy() {
        if (mShareReceiver != null) {
            LocalBroadcastManager.getInstance(mContext)
                    .unregisterReceiver(mShareReceiver);
            mShareReceiver = null;
        }

        if (mWxThumbBmp != null) {
            mWxThumbBmp.recycle();
            mWxThumbBmp = null;
        }
        mNeedShareWx = false;
    }

    /**
     * The what value for the thumbnail timeout message.
     */
    private static final int LOAD_THUMB_IMG = 10;
    private String mDefaultThumbPicUrl;
    private int mDefaultThumbPicResId;
    private String mPicDir;

    /**
     * 设置默认的，分享时的缩略图
     */
    public void setDefaultThumb(String thumbUrl, int thumbResId) {
        mDefaultThumbPicUrl = thumbUrl;
        mDefaultThumbPicResId = thumbResId;
    }
    
    /**
     * The thumbnail source is chosen in order: any defaultThumbResId other than -1, then a
     * non-empty thumbImgUrl, otherwise none. Only the URL case leaves mHasLoadThumb false, which
     * makes later Weixin and Weibo shares wait.
     */
    public ShareHelper(Context context, String thumbImgUrl, String picsDir,
            int defaultThumbResId) {
        mContext = context;

        // 注册广播
        mShareReceiver = new ShareBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ACTION_SHARE_SUCCESS);
        filter.addAction(ACTION_SHARE_CANCEL);
        filter.addAction(ACTION_SHARE_ERROR);
        // Registered through LocalBroadcastManager, so only broadcasts sent through the same local
        // manager in this process reach the receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mShareReceiver,
                filter);
        mNeedShareWx = false;

        // 图片
        mPicDir = picsDir;

        // The default directory ends with File.separator because loadShareImg appends the file
        // name directly to mPicDir.
        if (TextUtils.isEmpty(mPicDir)) {
            mPicDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "mypics" + File.separator;
        }

        File pFile = new File(mPicDir);
        if (!pFile.exists() || !pFile.isDirectory()) {
            // mkdir creates only the last path segment and its result is not checked.
            pFile.mkdir();
        }
        // Any value other than -1, including 0, takes this branch. A decoding exception is
        // swallowed and leaves mWxThumbBmp null, but loading still counts as finished, so shares
        // use the fallback drawable.
        if (defaultThumbResId != -1) {
            // 自定义的缩略图
            try {
                mWxThumbBmp = BitmapFactory.decodeResource(context.getResources(),
                        defaultThumbResId);
            } catch (Exception e) {

            }

            mHasLoadThumb = true;
        } else if (!TextUtils.isEmpty(thumbImgUrl)) {
            // 拉取微信分享图片
            mHasLoadThumb = false;
            // The timeout is queued right after the download starts; whichever download callback
            // runs first removes it.
            loadShareImg(thumbImgUrl);

            // 拉取超时
            mHandler.sendEmptyMessageDelayed(LOAD_THUMB_IMG, LOADWXTHUMB_TIMEOUT);
        } else {
            // 没有缩略图
            mHasLoadThumb = true;
        }
    }

    /**
     * Returns mDefaultThumbPicUrl when non-empty, otherwise the logo_url string resource.
     */
    private String getDefaultThumbUrl() {
        return TextUtils.isEmpty(mDefaultThumbPicUrl) ? mContext
                .getString(R.string.logo_url) : mDefaultThumbPicUrl;
    }

    /**
     * Zero or negative ids fall back to the bundled weixinlogo drawable.
     */
    private int getDefaultThumbResId() {
        return mDefaultThumbPicResId > 0 ? mDefaultThumbPicResId
                : R.drawable.weixinlogo;
    }

    /**
     * 分享网页至微信好友
     * @param title 标题
     * @param content 内容
     * @param url 网页url
     * @param listener 回调监听器
     */
    public void shareWebToWxFds(String title, String content, String url,
            OnShareListener listener) {
        mShareType = SHARE_TYPE_WXFRIENDS;
        mShareSubType = SHARESUBTYPE_FRIENDS_WEB;
        // An empty title becomes the app name, and an empty content becomes the app name for the
        // description. mContent keeps the raw content, so a replay applies the same fallback
        // again.
        mTitle = TextUtils.isEmpty(title) ? mContext.getString(R.string.app_name) : title;
        mContent = content;
        String desc = TextUtils.isEmpty(content) ? mContext.getString(R.string.app_name) : content;
        mWebUrl = url;
        mListener = listener;
        mNeedShareWx = false;

        // While the thumbnail is still loading, the request waits in the fields until the download
        // callback or timeout calls shareToWx.
        if (mHasLoadThumb) {
            // 缩略图拉取已结束
            shareWebToWx(ShareConstants.WEIXIN_SHARE_FRIENDS, mTitle, desc, url, listener);
        } else {
            mNeedShareWx = true;
        }
    }

    /**
     * 分享网页至微信朋友圈
     * @param title 标题
     * @param content 内容
     * @param url 分享的网页地址
     * @param listener 回调监听器
     */
    public void shareWebToWxCircle(String title, String content, String url,
            OnShareListener listener) {
        mShareType = SHARE_TYPE_WXCIRCLE;
        mShareSubType = SHARESUBTYPE_CIRCEL_WEB;
        // For the circle, an empty title is replaced by the content: title "" with content "Hello"
        // shares with title "Hello".
        mTitle = TextUtils.isEmpty(title) ? content : title;
        mContent = content;
        mWebUrl = url;
        mListener = listener;
        mNeedShareWx = false;

        if (mHasLoadThumb) {
            // 缩略图拉取已结束
            shareWebToWx(ShareConstants.WEIXIN_SHARE_CIRCLE, mTitle, content, url, listener);
        } else {
            mNeedShareWx = true;
        }
    }

    /**
     * 分享音频到微信好友
     * @param title 标题
     * @param content 内容
     * @param musicUrl 音频地址
     * @param webUrl 网页地址
     * @param listener 回调监听器
     */
    public void shareAudioToWxFds(String title, String content, String musicUrl,
            String webUrl, OnShareListener listener) {
        mShareType = SHARE_TYPE_WXFRIENDS;
        mShareSubType = SHARESUBTYPE_FRIENDS_AUDIO;
        mTitle = TextUtils.isEmpty(title) ? mContext.getString(R.string.app_name) : title;
        mContent = content;
        mWebUrl = webUrl;
        mMusicUrl = musicUrl;
        mListener = listener;
        mNeedShareWx = false;

        if (mHasLoadThumb) {
            // 缩略图拉取已结束
            shareAudioToWx(ShareConstants.WEIXIN_SHARE_FRIENDS, mTitle, content, musicUrl,
                    webUrl, listener);
        } else {
            mNeedShareWx = true;
        }
    }

    /**
     * 分享音频到微信朋友圈
     * @param title 标题
     * @param content  内容
     * @param musicUrl 音频地址
     * @param webUrl 网页地址
     * @param listener 回调监听器
     */
    public void shareAudioToWxCircle(String title, String content, String musicUrl,
            String webUrl, OnShareListener listener) {
        mShareType = SHARE_TYPE_WXCIRCLE;
        mShareSubType = SHARESUBTYPE_CIRCLE_AUDIO;
        // As in the web circle case, an empty title falls back to content rather than to the app
        // name.
        mTitle = TextUtils.isEmpty(title) ? content : title;
        mContent = content;
        mWebUrl = webUrl;
        mMusicUrl = musicUrl;
        mListener = listener;
        mNeedShareWx = false;

        if (mHasLoadThumb) {
            // 缩略图拉取已结束
            shareAudioToWx(ShareConstants.WEIXIN_SHARE_CIRCLE, mTitle, content, musicUrl,
                    webUrl, listener);
        } else {
            mNeedShareWx = true;
        }
    }

    /**
     * 分享视频到微信好友
     * @param title 标题
     * @param content 内容
     * @param url 视频地址
     * @param listener 回调监听器
     */
    public void shareVideoToWxFds(String title, String content, String url,
            OnShareListener listener) {
        mShareType = SHARE_TYPE_WXFRIENDS;
        mShareSubType = SHARESUBTYPE_FRIENDS_VIDEO;
        mTitle = TextUtils.isEmpty(title) ? mContext.getString(R.string.app_name) : title;
        mContent = content;
        mWebUrl = url;
        mListener = listener;
        mNeedShareWx = false;

        if (mHasLoadThumb) {
            shareVideoToWx(ShareConstants.WEIXIN_SHARE_FRIENDS, mTitle, content, url,
                    listener);
        } else {
            mNeedShareWx = true;
        }
    }

    /**
     * 分享视频到微信朋友圈
     * @param title 标题
     * @param content 内容
     * @param url 视频地址
     * @param listener 回调监听器
     */
    public void shareVideoToWxCircle(String title, String content, String url,
            OnShareListener listener) {
        mShareType = SHARE_TYPE_WXCIRCLE;
        mShareSubType = SHARESUBTYPE_CIRCLE_VIDEO;
        mTitle = TextUtils.isEmpty(title) ? content : title;
        mContent = content;
        mWebUrl = url;
        mListener = listener;
        mNeedShareWx = false;

        if (mHasLoadThumb) {
            // 缩略图拉取已结束
            shareVideoToWx(ShareConstants.WEIXIN_SHARE_CIRCLE, mTitle, content, url,
                    listener);
        } else {
            mNeedShareWx = true;
        }
    }

    /**
     * 分享网页消息到微信
     * @param scene 场景参数，1 微信好友，2 朋友圈
     * @param title 标题
     * @param content 内容
     * @param url 网页链接
     * @param listener 回调监听
     */
    private void shareWebToWx(int scene, String title, String content, String url,
            OnShareListener listener) {
        // A null or whitespace-only URL returns silently, with no toast and no listener call.
        if (url == null || "".equals(url.trim())) {
            return;
        }
        if (null == mShareInvoker) {
            mShareInvoker = new ShareInvoker(mContext);
        }
        // needRecycle marks a bitmap decoded here. mWxThumbBmp stays owned by the helper, but the
        // temporary default is recycled as soon as the invoker call returns, so it must not be
        // needed after that.
        boolean needRecycle = false;
        Bitmap bitmap = mWxThumbBmp;
        // A null or already recycled thumbnail falls back to the default drawable from
        // getDefaultThumbResId.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    getDefaultThumbResId());
            needRecycle = true;
        }
        mShareInvoker.shareToWeixinWebPage(title, content, url, bitmap, scene,
                ShareHelper.this);
        if (needRecycle && null != bitmap) {
            bitmap.recycle();
        }
    }

    /**
     * 分享音频到微信
     * @param scene 场景参数，1 微信好友，2 朋友圈
     * @param title 标题
     * @param content 内容
     * @param musicUrl 音频地址
     * @param webUrl 网页地址
     * @param listener 回调监听器
     */
    private void shareAudioToWx(int scene, String title, String content,
            String musicUrl, String webUrl, OnShareListener listener) {
        // Only musicUrl is required; webUrl may be null or empty.
        if (musicUrl == null || "".equals(musicUrl.trim())) {
            return;
        }

        if (null == mShareInvoker) {
            mShareInvoker = new ShareInvoker(mContext);
        }
        boolean needRecycle = false;
        Bitmap bitmap = mWxThumbBmp;
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    getDefaultThumbResId());
            needRecycle = true;
        }
        mShareInvoker.shareToWeixinMusic(title, content, musicUrl, webUrl, bitmap,
                scene, this);
        if (needRecycle && null != bitmap) {
            bitmap.recycle();
        }
    }

    /**
     * 分享视频到微信
     * @param scene 场景参数，1 微信好友，2 朋友圈
     * @param title 标题
     * @param content 内容
     * @param url 视频地址
     * @param listener 回调监听器
     */
    private void shareVideoToWx(int scene, String title, String content, String url,
            OnShareListener listener) {
        // TextUtils.isEmpty does not trim, so unlike the web check a whitespace-only URL passes
        // here.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (null == mShareInvoker) {
            mShareInvoker = new ShareInvoker(mContext);
        }
        boolean needRecycle = false;
        Bitmap bitmap = mWxThumbBmp;
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    getDefaultThumbResId());
            needRecycle = true;
        }

        mShareInvoker.shareToWxVideo(title, content, url, bitmap, scene, this);
        if (needRecycle && null != bitmap) {
            bitmap.recycle();
        }
    }

    /**
     * 分享到QQ好友
     * @param title 标题
     * @param imageUrl 要分享的图片地址，若地址为空时会使用应用默认图片
     * @param targetUrl 目标跳转的地址
     * @param summary 摘要
     * @param listener 回调监听器
     */
    public void shareToQQ(String title, String imageUrl, String targetUrl,
            String summary, final OnShareListener listener) {
        // QQ shares are not deferred on the thumbnail because they send an image URL, not a
        // bitmap. Clearing mNeedShareWx discards a pending Weixin or Weibo request.
        mShareType = ShareHelper.SHARE_TYPE_QQFRIENDS;
        mListener = listener;
        mNeedShareWx = false;
        String shareTitle = TextUtils.isEmpty(title) ? mContext.getString(R.string.app_name) : title;
        if (null == mShareInvoker) {
            mShareInvoker = new ShareInvoker(mContext);
        }
        // A null or whitespace-only image URL falls back: imageUrl " " becomes
        // getDefaultThumbUrl().
        String logoUrl = (imageUrl == null
                || "".equalsIgnoreCase(imageUrl.trim())) ? getDefaultThumbUrl()
                : imageUrl;
        mShareInvoker.shareToQQ(shareTitle, logoUrl, targetUrl, summary,
                mContext.getString(R.string.app_name) + ShareConstants.QQ_APP_ID,
                mContext.getString(R.string.app_name),
                new ShareInvoker.ShareToQQListener() {

                    // These callbacks read mListener when they run, so a later share request that
                    // replaces mListener receives this result.
                    @Override
                    public void onShareToQQSuccess() {
                        if (null != mListener) {
                            mListener.onShareSuccess(ShareHelper.SHARE_TYPE_QQFRIENDS);
                        }
                    }

                    @Override
                    public void onShareToQQError() {
                        if (null != mListener) {
                            mListener.onShareFailed(ShareHelper.SHARE_TYPE_QQFRIENDS);
                        }
                    }
                });
    }

    /**
     * 分享到QQ空间
     * @param title 标题
     * @param imageUrl 分享图片URL，若为空则会使用应用默认图
     * @param targetUrl 目标跳转url
     * @param summary 摘要
     * @param listener 回调监听器
     */
    public void shareToQQZone(String title, String imageUrl, String targetUrl,
            String summary, final OnShareListener listener) {
        // Same flow as shareToQQ: it is not deferred, it clears any pending request, and results
        // go to the current mListener.
        mShareType = SHARE_TYPE_QQZONE;
        mListener = listener;
        mNeedShareWx = false;
        String shareTitle = TextUtils.isEmpty(title) ? mContext.getString(R.string.app_name) : title;

        if (null == mShareInvoker) {
            mShareInvoker = new ShareInvoker(mContext);
        }
        String logoUrl = (imageUrl == null
                || "".equalsIgnoreCase(imageUrl.trim())) ? getDefaultThumbUrl()
                : imageUrl;
        mShareInvoker.shareToQZone(shareTitle, logoUrl, targetUrl,summary,new ShareInvoker.ShareToQQListener() {
                
                @Override
                public void onShareToQQSuccess() {
                    if (null != mListener) {
                        mListener.onShareSuccess(ShareHelper.SHARE_TYPE_QQZONE);
                    }
                }
                
                @Override
                public void onShareToQQError() {
                    if (null != mListener) {
                        mListener.onShareFailed(ShareHelper.SHARE_TYPE_QQZONE);
                    }
                }
            });
    }

    /**
     * 分享音频到微博
     * @param title 标题
     * @param content 内容
     * @param desc 备注
     * @param musicUrl 音频地址
     * @param webUrl 网页地址
     * @param listener 回调监听器
     */
    public void shareAudioToWb(String title, String content, String desc, String musicUrl,
            String webUrl, OnShareListener listener) {
        // Weibo shares use the same deferral flag as Weixin. The invoker call takes no listener;
        // results come back only through the "sina_weibo" broadcast.
        mShareType = SHARE_TYPE_SINAWB;
        mShareSubType = SHARESUBTYPE_WB_AUDIO;
        mTitle = TextUtils.isEmpty(title) ? mContext.getString(R.string.app_name) : title;
        mContent = content;
        mDesc = desc;
        mWebUrl = webUrl;
        mMusicUrl = musicUrl;
        mListener = listener;
        mNeedShareWx = false;

        if (mHasLoadThumb) {
            if (null == mShareInvoker) {
                mShareInvoker = new ShareInvoker(mContext);
            }
            boolean needRecycle = false;
            // 获取分享图片使用
            Bitmap bitmap = mWxThumbBmp;
            // Only null triggers the fallback here; there is no isRecycled test as in the Weixin
            // helpers.
            if (bitmap == null) {
                // 使用默认的
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        getDefaultThumbResId());
                needRecycle = true;
            }
            // The stored mTitle carries the app-name fallback; content and desc are passed as
            // given.
            mShareInvoker.shareAudioToWb(mTitle, mContent, mDesc, musicUrl, webUrl,bitmap);
            if (needRecycle && bitmap != null) {
                bitmap.recycle();
            }
        } else {
            mNeedShareWx = true;
        }
    }

    /**
     * 分享视频到微博
     * @param title 标题
     * @param content 内容
     * @param desc 备注
     * @param videoUrl 视频地址
     * @param webUrl 网页地址
     * @param listener 回调监听器
     */
    public void shareVideoToWb(String title, String content, String desc, String videoUrl,
            String webUrl, OnShareListener listener) {
        mShareType = ShareHelper.SHARE_TYPE_SINAWB;
        mShareSubType = SHARESUBTYPE_WB_VIDEO;
        mTitle = TextUtils.isEmpty(title) ? mContext.getString(R.string.app_name) : title;
        mContent = content;
        mDesc = desc;
        mWebUrl = webUrl;
        mVideoUrl = videoUrl;
        mListener = listener;
        mNeedShareWx = false;

        if (mHasLoadThumb) {
            if (null == mShareInvoker) {
                mShareInvoker = new ShareInvoker(mContext);
            }
            boolean needRecycle = false;
            // 获取分享图片使用
            Bitmap bitmap = mWxThumbBmp;
            if (bitmap == null) {
                // 使用默认的
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        getDefaultThumbResId());
                needRecycle = true;
            }
            // mVideoUrl is stored so that shareToWx can replay this call with the same video
            // address.
            mShareInvoker.shareVideoToWb(mTitle, mContent, mDesc, videoUrl, webUrl,
                    bitmap);
            if (needRecycle && bitmap != null) {
                bitmap.recycle();
            }
        } else {
            mNeedShareWx = true;
        }
    }

    /**
     * 分享网页到微博
     * @param title 标题
     * @param content 内容
     * @param desc 备注
     * @param webUrl 网页地址
     * @param listener 回调监听器
     */
    public void shareWebToWb(String title, String content, String desc, String webUrl,
            OnShareListener listener) {
        mShareType = SHARE_TYPE_SINAWB;
        mShareSubType = SHARESUBTYPE_WB_WEB;
        mTitle = TextUtils.isEmpty(title) ? mContext.getString(R.string.app_name) : title;
        mContent = content;
        mDesc = desc;
        // The fallback is applied to the local desc after mDesc stores the raw value, so a replay
        // recomputes it the same way.
        desc = TextUtils.isEmpty(desc) ? mContext.getString(R.string.app_name) : desc;
        mWebUrl = webUrl;
        mListener = listener;
        mNeedShareWx = false;

        if (mHasLoadThumb) {
            if (null == mShareInvoker) {
                mShareInvoker = new ShareInvoker(mContext);
            }
            boolean needRecycle = false;
            // 获取分享图片使用
            Bitmap bitmap = mWxThumbBmp;
            if (bitmap == null) {
                // 使用默认的
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        getDefaultThumbResId());
                needRecycle = true;
            }
            mShareInvoker.shareWebToWb(mTitle, mContent, desc, mWebUrl,bitmap);
            if (needRecycle && bitmap != null) {
                bitmap.recycle();
            }
        } else {
            mNeedShareWx = true;
        }
    }

    /**
     * Only three codes produce a toast and any other code is ignored; no OnShareListener call is
     * made here.
     */
    @Override
    public void onShareToWeixinResult(int result) {
        switch (result) {
        case ShareConstants.WEIXINSHARE_UNINSTALL://没有安装微信
            showToast(R.string.share_weixin_uninstall);
            break;
        case ShareConstants.WEIXINSHARE_VERSION_LIMIT://微信版本过低
            showToast(R.string.share_weixin_version_limit);
            break;
        case ShareConstants.WEIXINSHARE_NOSHARECONTENT://分享的内容为空
            showToast(R.string.sharecontent_empty_tip);
            break;
        }
    }
    
    /**
     * The Runnable is posted to a Handler on the calling thread's Looper, so this must run on a
     * thread that has one.
     */
    private void showToast(final int id) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                toast(id);
            }
        });
    }

    private void toast(final int id) {
        Toast.makeText(mContext, id, Toast.LENGTH_LONG).show();
    }

    /**
     * 设置取样倍率,默认为4
     */
    public void setSampleSize(int sampleSize) {
        mSampleSize = sampleSize;
    }

    /**
     * The file is saved as mPicDir plus getUrlName(url): with the default directory, a URL ending
     * in "/img/logo.png" is stored as ".../mypics/logo".
     */
    private void loadShareImg(final String url) {
        if (null != url && !TextUtils.isEmpty(url)) {
            final String picPath = mPicDir + getUrlName(url);
            ShareDownloadRequest downloadRequest = new ShareDownloadRequest();
            downloadRequest.start(url, picPath,
                    new ShareDownloadRequest.OnShareDownloadListener() {

                        @Override
                        public void onShareDownloadSuccess() {
                            Bitmap pic = BitmapFactory.decodeFile(picPath);
                            // An undecodable download changes nothing here. Loading stays
                            // unfinished until the timeout message arrives, which then replays a
                            // deferred share.
                            if (pic != null) {
                                mHasLoadThumb = true;
                                // Removing all callbacks and messages cancels the timeout, so the
                                // pending share is replayed only from here and not a second time.
                                mHandler.removeCallbacksAndMessages(null);
                                // The stored thumbnail is the downscaled copy; the decoded pic is
                                // not assigned to any field.
                                mWxThumbBmp = compressImage(pic, mSampleSize);

                                if (mNeedShareWx) {
                                    mNeedShareWx = false;
                                    // Posting moves the replay onto the handler's thread,
                                    // whichever thread delivers this callback.
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            shareToWx();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onShareDownloadFailed() {
                            // A failed download still ends loading, so a pending share goes out
                            // with the default drawable unless a thumbnail was already set.
                            mHasLoadThumb = true;
                            mHandler.removeCallbacksAndMessages(null);
                            if (mNeedShareWx) {
                                mNeedShareWx = false;
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        shareToWx();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    private void analyse(String msg) {

    }

    /**
     * mHasLoadThumb is true whenever this runs, so each re-entered share method sends at once
     * instead of deferring again. QQ and QZone never defer, so they have no case here.
     */
    private void shareToWx() {
        switch (mShareSubType) {
        case SHARESUBTYPE_CIRCLE_AUDIO:// 朋友圈音频
            shareAudioToWxCircle(mTitle, mContent, mMusicUrl, mWebUrl, mListener);
            break;
        case SHARESUBTYPE_CIRCEL_WEB:// 朋友圈网页
            shareWebToWxCircle(mTitle, mContent, mWebUrl, mListener);
            break;
        case SHARESUBTYPE_FRIENDS_AUDIO:// 好友音频
            shareAudioToWxFds(mTitle, mContent, mMusicUrl, mWebUrl, mListener);
            break;
        case SHARESUBTYPE_FRIENDS_WEB:// 好友网页
            shareWebToWxFds(mTitle, mContent, mWebUrl, mListener);
            break;
        case SHARESUBTYPE_WB_WEB:// 微博网页
            shareWebToWb(mTitle, mContent, mDesc, mWebUrl, mListener);
            break;
        case SHARESUBTYPE_WB_AUDIO:// 微博音频
            shareAudioToWb(mTitle, mContent, mDesc, mMusicUrl, mWebUrl, mListener);
            break;
        case SHARESUBTYPE_FRIENDS_VIDEO: // 微信好友视频
            // Video requests keep the address in mWebUrl, which is why it is replayed as the url
            // argument.
            shareVideoToWxFds(mTitle, mContent, mWebUrl, mListener);
            break;
        case SHARESUBTYPE_CIRCLE_VIDEO: // 微信朋友圈视频
            shareVideoToWxCircle(mTitle, mContent, mWebUrl, mListener);
            break;
        case SHARESUBTYPE_WB_VIDEO: // 微博视频
            shareVideoToWb(mTitle, mContent, mDesc, mVideoUrl, mWebUrl, mListener);
            break;
        }
    }

    /**
     * Takes the part after the last '/' and cuts it at its last '.': "a/b/pic.v2.jpg" gives
     * "pic.v2". With no '/', the URL is returned whole, extension included. Empty input returns
     * null.
     */
    private String getUrlName(String url) {
        String fileName = url;
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        int point = url.lastIndexOf("/");

        if (point >= 0) {
            fileName = url.substring(point + 1);
            point = fileName.lastIndexOf(".");
            if (point >= 0) {
                fileName = fileName.substring(0, point);
            }
        }
        return fileName;
    }

    /**
     * The bitmap is re-encoded as JPEG at quality 100 and decoded once for bounds only.
     * inSampleSize doubles until the longer side is 200 or less: 1000x600 goes 1000→500→250→125,
     * so inSampleSize is 8 and the result is about 125x75. Any exception returns null.
     */
    private Bitmap compressImage(Bitmap image, int sampleSize) {
        Bitmap resultBitmap = null;

        if (null == image) {
            return resultBitmap;
        }
        try {
            // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            if (null != baos) {
                // 把压缩后的数据baos存放到ByteArrayInputStream中
                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

                // 只读边不读内容
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(bais, null, newOpts);
                int maxSide = newOpts.outWidth;
                int h = newOpts.outHeight;
                // maxSide ends up as the larger of width and height.
                if (maxSide <= h) {
                    maxSide = h;
                }

                // 按较长边计算缩放比，使其不超过200
                newOpts.inSampleSize = 1;
                for (; 200 < maxSide; maxSide /= 2) {
                    newOpts.inSampleSize *= 2;
                }
                newOpts.inTempStorage = new byte[16 * 1024];
                // 设置可清除
                newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
                newOpts.inPurgeable = true;
                newOpts.inInputShareable = true;
                // 重新读入图片
                newOpts.inJustDecodeBounds = false;
                // A fresh stream is needed because the bounds pass has already consumed bais.
                resultBitmap = BitmapFactory.decodeStream(
                        new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
            }
        } catch (Exception e) {
        }
        return resultBitmap;
    }
    
    /**
     * Drops only the pending share; thumbnail loading and mWxThumbBmp are left unchanged.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        mNeedShareWx =  false;
        
    }
}
