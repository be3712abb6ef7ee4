/*
 * Presenter behind a video detail screen. It loads one work's detail by id, then pages that work's
 * comments, and handles posting and deleting comments, favoriting, deleting the work, gifts,
 * caller-show preview, wallpaper setting, sharing and saving the video, sending a stats event for
 * many of these actions. After setId, requestDetail must run first: its success stores mDetail,
 * caches it in mDataMgr, and only then starts requestFirstPage, while requestNextPage later reads
 * the comment holder back from mDataMgr. Every network call goes through KuYinRequestAPI with
 * cache mode 0 and keeps its request handle in a field, and most of those fields have a cancel
 * method. Favoriting, gifting and preview first insert login or phone binding when needed, then
 * resume the action through an ActivityResultTask callback.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.H5UrlHelper;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.model.ring.Commentary;
import com.iflytek.corebusiness.presenter.AbstractBaseListPresenter;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.share.KuyinShareDialog;
import com.iflytek.corebusiness.stats.MvStatsHelper;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.guidetips.MvBrowseTipsDlg;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.AddCommentResult;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.DelMvCommentParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.DelMvParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryCommentRequestParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvCommentParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvCommentResult;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvDetailParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvDetailResult;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.StoreMvParams;
import com.iflytek.kuyin.bizmvbase.showpreview.ShowPreviewFragment;
import com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperManager;
import com.iflytek.kuyin.service.entity.AddMVCommentInfoRequestProtobuf;
import com.iflytek.kuyin.service.entity.DelMVCommentInfoRequestProtobuf;
import com.iflytek.kuyin.service.entity.DelMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVCommentInfoRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVDetailRequestProtobuf;
import com.iflytek.kuyin.service.entity.StoreMVRequestProtobuf;
import com.iflytek.lib.basefunction.fullscreenview.OnViewSizeChangeListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.localringset.internal.ModelHelper;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.MediaHelper;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.TimeUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.SDCardHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.phoneshow.ISetShowInterface;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the share, preview-mode, view-size and set-show callback interfaces itself. Dialogs
 * created here get this presenter as their listener, and the callbacks further down turn the
 * user's choices into stats events or further actions.
 */
public class MvDetailPresenter extends AbstractBaseListPresenter<MvDetailVH> implements KuyinShareDialog.OnShareListener, SelectPreviewMVModeDialog.OnSelectMVModeListener, OnViewSizeChangeListener, ISetShowInterface {
    private static final String TAG = "MvDetailPresenter";
    /**
     * Handle of the in-flight detail query; cancelRequest stops it together with the refresh and
     * next-page comment requests.
     */
    private BaseRequest mDetailRequest;
    /**
     * Stays null until a comment page first loads successfully or a post creates it. Paging,
     * posting and deleting all mutate this one holder in place. The failure branches of the
     * first-page request check for null to decide whether to show an empty or error state, or to
     * keep a list that is already shown.
     */
    private QueryMvCommentResult mCommentResult;
    // 本地缓存的评论数据
    private MvDetailDataMgr mDataMgr;

    /**
     * Each handle holds the most recent request of its kind, so cancelPost, cancelDel and
     * cancelStore can stop the matching request.
     */
    private BaseRequest mDelCommentRequest;
    private BaseRequest mPostRequest;
    private BaseRequest mDelRequest;
    private BaseRequest mStoreRequest;
    /**
     * Detail from the last successful requestDetail, null before that. Most stats events and both
     * set-show callbacks read this field, so actions taken before the detail arrives work with
     * null.
     */
    private MvDetail mDetail;

    /**
     * Work id sent by every query in this class; it is set through setId, which also refreshes the
     * location stats info.
     */
    private String mId;
    /**
     * Stats context from the launching bundle, passed on to every MvStatsHelper event, to the gift
     * dialog and to the preview screen.
     */
    private String mSsid;
    private int mSortNo;

    /**
     * True only when the constructor received a non-null bundle; otherwise the activity is
     * finished and mDataMgr and mActivity stay null.
     */
    private boolean mIsValid;
    // 删除按钮弹窗相对点击位置的纵向偏移
    private static final int MPOPWINDOW_HEIGHT = 97;
    //删除按钮弹窗
    private PopupWindow mPopupWindow;
    /**
     * Image inside the delete popup. It is created once together with the popup, and afterwards
     * only its image resource switches between the below and above variants.
     */
    private ImageView mDelIv;
    /**
     * Popup size in pixels, converted from 22dp high and 35.3dp wide on first use. The width is
     * also used to center the popup horizontally on the tapped label.
     */
    private int mWindowHeight;
    private int mWindowWidth;

    //当前正在删除的评论
    private Commentary mDelComment;

    /**
     * Tells the host whether construction got its bundle and the presenter can load data.
     */
    public boolean isDataValid() {
        return mIsValid;
    }

    //登录绑定
    private static final int REQUEST_CODE_LOGIN_AND_BIND = 100;
    /**
     * Request code passed to login from the gift flow; the favorite and preview flows use
     * REQUEST_CODE_LOGIN_AND_BIND instead.
     */
    private static final int REQUEST_CODE_BIND_PHONE = 1;


    /**
     * Used to finish the screen, deliver its result, and act as the BaseActivity or
     * BaseFragmentActivity host for login, binding and preview. The casts below require the passed
     * activity to be one of those types.
     */
    private Activity mActivity;

    /**
     * @param bundle 页面初始化必备的参数信息，存储到bundle里面，activity转发过来
     */
    public MvDetailPresenter(Context context, Activity activity, MvDetailVH base, StatsLocInfo locInfo, Bundle bundle, MvDetailDataMgr dataMgr) {
        // Without a bundle there is nothing to load, so the activity is finished at once and
        // mIsValid keeps its default false.
        super(context, base, locInfo);
        if (bundle == null) {
            activity.finish();
        } else {
            mIsValid = true;
            // mId is still unset at this point; setId repeats this call once the id is known.
            setLocInfo("0306", "视频铃声详情", mId);
            // Reads the entry stats object, ssid, sort number and page number from the bundle; a
            // missing key yields the Bundle default, null or zero.
            setStatsInfo((StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats"),
                bundle.getString("bundle_argument_ssid"),
                bundle.getInt("bundle_argument_sort_no"),
                bundle.getLong("bundle_argument_page_no"));
            mDataMgr = dataMgr;
            mActivity = activity;
        }
    }

    /**
     * Must be called before requestDetail and the comment requests, because they all send mId.
     */
    public void setId(final String id) {
        mId = id;
        setLocInfo("0306", "视频铃声详情", mId);
    }

    /**
     * Returns null; the comment requests below build their own protobuf messages directly.
     */
    @Override
    public AbsPBRequestParams createReqParams(boolean isRefresh, boolean isFirstPage) {
        return null;
    }

    /**
     * Stores the stats context that every event below reports.
     */
    public void setStatsInfo(StatsEntryInfo entryInfo, String ssid, int sortno, long pageno) {
        mStatsEntryInfo = entryInfo;
        mSsid = ssid;
        mSortNo = sortno;
    }

    /**
     * Loads the work's detail. On success the view gets code 0, the detail is cached and the first
     * comment page is requested, so comments never load before the detail succeeds.
     */
    public void requestDetail() {
        QueryMVDetailRequestProtobuf.QueryMVDetailRequest.Builder builder = QueryMVDetailRequestProtobuf.QueryMVDetailRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(mId);
        QueryMvDetailParams params = new QueryMvDetailParams(builder.build());
        params.setCacheMode(0);
        mDetailRequest = KuYinRequestAPI.getInstance().request(params).
            enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult response) {
                    if (response != null) {
                        if (response.requestSuccess()) {
                            QueryMvDetailResult result = (QueryMvDetailResult) response;
                            mBaseView.onMvDetailRequestSuccess(result.mvDetail, 0);
                            // mDetail is assigned only after the view callback; from this point
                            // on, stats methods read the new detail.
                            mDetail = result.mvDetail;
                            //将MVDetail对象丢入缓存
                            mDataMgr.addDetailData(result.mvDetail);
                            // Chaining the comment query here keeps the order fixed: detail first,
                            // then comments.
                            requestFirstPage(true);
                        } else {
                            // Retcode 2006 is treated as the work having been deleted. A long
                            // toast shows the deleted message and the screen closes instead of
                            // showing an error state.
                            if (response.retcode.equalsIgnoreCase("2006")) { // 2006 作品已被删除
                                Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.biz_mv_already_deleted),Toast.LENGTH_LONG).show();
                                mActivity.finish();
                            } else {
                                // Other server failures show the error state -1 only when the
                                // response did not come from cache.
                                if (!response.useCache()) {
                                    mBaseView.onMvDetailRequestSuccess(null, -1);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onRequestFailed(int errCode, String msg) {
                    // Network failures reach the view as -2 when errCode is -2 and as -1 for every
                    // other code.
                    if (errCode == -2) {
                        mBaseView.onMvDetailRequestSuccess(null, -2);
                    } else {
                        mBaseView.onMvDetailRequestSuccess(null, -1);
                    }
                }
            }, null);
    }

    /**
     * An empty usid gets only a toast. Otherwise navigation goes through the router's user module
     * and does nothing when that module is absent.
     */
    public void gotoUserMainPage(String usid) {
        if (!TextUtils.isEmpty(usid)) {
            IUser iuser = Router.getInstance().getUserImpl();
            if (iuser != null) {
                iuser.goUserMainPage(mContext, usid);
            }
        } else {
            Toast.makeText(mContext, R.string.core_biz_user_unregister_nomainpage, Toast.LENGTH_SHORT).show();
        }
    }

    public void clickComment(Commentary comment, int position, View view, boolean isReComment) {
        // Sends the bottom edge of the tapped view in window coordinates with the reply request.
        // For example, a view at y=600 with height 80 gives 680.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        mBaseView.refreshOnReply(comment, isReComment, location[1] + view.getHeight(), position);
    }

    /**
     * @param comment 要删除的评论
     */
    private void delCommentary(final Commentary comment) {
        // 顶部的等待提示框，取消没有处理请求
        mBaseView.showWaitingDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // Builds the delete request from the comment id alone. The waiting dialog shown above is
        // dismissed in both the response and the failure callback.
        DelMVCommentInfoRequestProtobuf.DelMVCommentInfoRequest.Builder builder = DelMVCommentInfoRequestProtobuf.DelMVCommentInfoRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setCommentid(comment.id);
        DelMvCommentParams params = new DelMvCommentParams(builder.build());
        params.setCacheMode(0);
        mDelCommentRequest = KuYinRequestAPI.getInstance().request(params).
            enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult response) {
                    mBaseView.dismissWaitingDialog();
                    if (response.requestSuccess()) {
                        // 本地删除
                        mCommentResult.commentaries.remove(comment);
                        mBaseView.onDeleteCommentSuccess(mCommentResult.commentaries);
                        // When the last comment is gone, the first page is requested again so its
                        // empty response shows the no-comments placeholder.
                        if (ListUtils.isEmpty(mCommentResult.commentaries)) {
                            // 如果删除成功后，评论为空，重新请求评论展示空页面
                            requestFirstPage(true);
                        }
                        if (!ListUtils.isEmpty(mCommentResult.commentaries)) {
                            // Replies whose reid equals the deleted comment's id get restatus 0.
                            // This resets the value postComment sets to 1 on new replies.
                            for (Commentary current : mCommentResult.commentaries) {
                                if (StringUtil.isNotEmpty(current.reid) && current.reid.equalsIgnoreCase(comment.id)) {
                                    current.restatus = 0;
                                }
                            }
                        }
                        // The list is pushed to the view again after the restatus changes so those
                        // replies redraw.
                        mBaseView.onUpdateData(true, mCommentResult.commentaries);
                        //删除后如果没有更多则展示没有更多
                        if (!mCommentResult.hasMore()) {
                            mBaseView.onNoMore();
                        }
                        // The stats comment type is "0" when the deleted comment has no reply
                        // target (empty reusid) and "1" otherwise; the failure branch uses the
                        // same rule.
                        optDelCommentEvent("0", "删除成功", TextUtils.isEmpty(comment.reusid) ? "0" : "1");
                    } else {
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
                        optDelCommentEvent("1", "删除失败:" + response.getRequestFailedMsg(), TextUtils.isEmpty(comment.reusid) ? "0" : "1");
                    }
                }

                @Override
                public void onRequestFailed(int errCode, String msg) {
                    mBaseView.dismissWaitingDialog();
                    Toast.makeText(mContext, R.string.lib_view_network_exception_retry_later,
                        Toast.LENGTH_LONG).show();
                }
            }, null);
    }

    /**
     * 初始化删除按钮
     *
     * @param v
     * @param comment
     */
    public void showDelPopwindow(final View v, Commentary comment) {
        // Shows a small delete button above or below the tapped delete label, kept between the
        // title bar and the input bar. The comment goes into mDelComment because the popup's click
        // listener is created only once and must read the current target.
        View rootView = mBaseView.getView();
        final View title = rootView.findViewById(R.id.mv_title_view);
        View input = rootView.findViewById(R.id.input_llyt);
        int titleHeight = title.getHeight();
        mBaseView.hideSoftInput();
        //存储要删除的评论
        mDelComment = comment;
        // The popup, its image and its size are created on first use and then reused. A background
        // drawable set together with outside-touchable lets a tap outside the popup close it.
        if (null == mPopupWindow) {
            mDelIv = new ImageView(mContext);
            mWindowHeight = DisplayUtil.dip2px(22, mContext);
            mWindowWidth = DisplayUtil.dip2px(35.3f, mContext);
            mDelIv.setScaleType(ImageView.ScaleType.FIT_XY);
            mPopupWindow = new PopupWindow(mDelIv, mWindowWidth, mWindowHeight);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mDelIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the popup and deletes whichever comment the latest showDelPopwindow
                    // call stored.
                    mPopupWindow.dismiss();
                    delCommentary(mDelComment);
                }
            });
            mPopupWindow.setFocusable(true);
        }

        //v是点击的删除文字所在的控件
        int[] tv = new int[2];
        v.getLocationOnScreen(tv);
        int[] ttitle = new int[2];
        title.getLocationOnScreen(ttitle);
        int[] tinput = new int[2];
        input.getLocationOnScreen(tinput);
        //input的y坐标减去title的y坐标  == 包括顶部title 中部列表的总高度
        int h = tinput[1] - ttitle[1];
        // A label in the upper third of that span, measured from below the title, gets the popup
        // under it. With title top 100, title height 150 and h 1800 the threshold is
        // 100+150+600=850: a label at y=500 opens below, one at y=1200 opens above.
        if (tv[1] <= ttitle[1] + titleHeight + h / 3) {
            // 点击位置靠上，弹窗显示在控件下方
            mDelIv.setImageResource(R.mipmap.lib_view_dlt_comment_1);
            // If the label's bottom is still below the title bar, the popup sits right under the
            // label. If the label is scrolled up under the title, the popup is pinned to the
            // title's bottom edge instead.
            if (tv[1] + v.getMeasuredHeight() >= ttitle[1] + titleHeight) {
                // The label's left plus half its width, minus half the popup width, centers the
                // popup on the label. For example, a label at x=300 and 100 wide with a 105px
                // popup gives 300+50-52=298.
                mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, tv[0] + v.getWidth() / 2 -
                    mWindowWidth / 2, tv[1]
                    + v.getMeasuredHeight());
            } else {
                mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, tv[0] + v.getWidth() / 2 -
                    mWindowWidth / 2, ttitle[1]
                    + titleHeight);
            }
        } else {
            // 其余情况弹窗显示在控件上方
            mDelIv.setImageResource(R.mipmap.lib_view_dlt_comment_2);
            // Above the label, the popup is raised by MPOPWINDOW_HEIGHT raw pixels, with no dp
            // conversion; a label at y=1200 puts the popup at 1103.
            if (tv[1] <= tinput[1]) {
                mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, tv[0] + v.getWidth() / 2 -
                    mWindowWidth / 2, tv[1] - MPOPWINDOW_HEIGHT);
            } else {
                // A label whose top lies below the input bar's top is clamped. For example, a
                // label at 1950 with the input at 1900 shows the popup at 1900-97=1803.
                mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, tv[0] + v.getWidth() / 2 -
                    mWindowWidth / 2, tinput[1]
                    - MPOPWINDOW_HEIGHT);
            }
        }
    }

    @Override
    public void requestFirstPage(boolean needRequestTip) {
        // Cancels any pending next-page request first, so its response cannot append to the list
        // this refresh replaces.
        if (mMoreRequest != null) {
            mMoreRequest.cancel();
            mMoreRequest = null;
        }
        QueryMVCommentInfoRequestProtobuf.QueryMVCommentInfoRequest.Builder builder = QueryMVCommentInfoRequestProtobuf.QueryMVCommentInfoRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // Sets only the id; requestNextPage adds the page size and the cursor.
        builder.setId(mId);
        QueryMvCommentParams params = new QueryMvCommentParams(builder.build());
        params.setCacheMode(0);
        mRefreshRequest = KuYinRequestAPI.getInstance().request(params).
            enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult response) {
                    if (response.requestSuccess()) {
                        // The response object becomes the shared holder and replaces any earlier
                        // one, including comments that were posted locally before the refresh.
                        mCommentResult = (QueryMvCommentResult) response;
                        // An empty successful page shows placeholder -4 and is not cached. A
                        // non-empty page is cached through addComments, which requestNextPage
                        // depends on because it reads the holder back from mDataMgr rather than
                        // from this field.
                        if (ListUtils.isEmpty(mCommentResult.commentaries)) {
                            mBaseView.onEmptyData(-4, "暂无用户发表评论\n抢先发送第1条评论吧");
                        } else {
                            //缓存部分评论数据
                            mDataMgr.addComments(mId, mCommentResult);
                            mBaseView.onUpdateData(true, mCommentResult.commentaries);
                            // Load-more is enabled only while the server reports more pages.
                            if (!mCommentResult.hasMore()) {
                                //首页之后没有更多数据
                                mBaseView.onNoMore();
                            } else {
                                mBaseView.enableLoadMore();
                            }
                        }
                    } else {
                        // Failures change the view only while nothing has loaded yet; a failed
                        // refresh leaves a shown list in place. A noMore response with no list
                        // shows the same placeholder as an empty page.
                        if (mCommentResult == null) {
                            if (response.noMore()) {
                                mBaseView.onEmptyData(-4, "暂无用户发表评论\n抢先发送第1条评论吧");
                            } else {
                                mBaseView.onEmptyData(-1, null);
                            }
                        }
                    }
                }

                @Override
                public void onRequestFailed(int errCode, String msg) {
                    // When no list is loaded, errCode -2 or -1 shows state -2 and other codes show
                    // -1, and load-more is switched off.
                    if (mCommentResult == null) {
                        if (errCode == -2 || errCode == -1) {
                            mBaseView.onEmptyData(-2, null);
                        } else {
                            mBaseView.onEmptyData(-1, null);
                        }
                        mBaseView.onNoMore();
                    }
                }
            }, null);
    }

    @Override
    public void requestNextPage() {
        // Takes the holder from whatever addComments last stored for mId. A null holder, or one
        // with hasMore false, ends here without sending a request.
        mCommentResult = mDataMgr.getMvDetailData(mId).getComments();
        if (mCommentResult == null || !mCommentResult.hasMore()) {
            return;
        }
        QueryMVCommentInfoRequestProtobuf.QueryMVCommentInfoRequest.Builder builder = QueryMVCommentInfoRequestProtobuf.QueryMVCommentInfoRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(mId);
        // Requests 20 comments after the cursor cmtid returned with the previous page.
        builder.setPs(20);
        builder.setCmtid(mCommentResult.cmtid);
        QueryMvCommentParams params = new QueryMvCommentParams(builder.build());
        params.setCacheMode(0);
        mMoreRequest = KuYinRequestAPI.getInstance().request(params).
            enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult response) {
                    if (response.requestSuccess()) {
                        QueryMvCommentResult commentInfo = (QueryMvCommentResult) response;
                        // merge runs first. Then the cursor and hasmore are overwritten explicitly
                        // and the new comments are appended, so the next call continues from this
                        // page's cursor even if the page held no comments.
                        mCommentResult.merge(commentInfo);
                        //加载更多需要单独显式获取
                        mCommentResult.cmtid = commentInfo.cmtid;
                        mCommentResult.hasmore = commentInfo.hasmore;
                        if (!ListUtils.isEmpty(commentInfo.commentaries)) {
                            mCommentResult.commentaries.addAll(commentInfo.commentaries);
                        }
                        //缓存部分评论数据
                        mDataMgr.addComments(mId, mCommentResult);
                        // false tells the view this is an appended page, not a refresh.
                        mBaseView.onUpdateData(false, mCommentResult.commentaries);

                        if (!mCommentResult.hasMore()) {
                            //加载更多，提示已经没有更多
                            mBaseView.onNoMore();
                        }
                    } else {
                        if (mCommentResult == null) {
                            if (response.noMore()) {
                                mBaseView.onNoMore();
                            } else {
                                mBaseView.onLoadMoreErrorTips(-1, null);
                            }
                        } else {
                            // A failed page leaves the list and the cursor unchanged, so the same
                            // page can be requested again.
                            mBaseView.onLoadMoreErrorTips(-1, null);
                        }
                    }
                }

                @Override
                public void onRequestFailed(int errCode, String msg) {
                    // As with the first page, errCode -2 or -1 gives tip -2 and every other code
                    // gives -1.
                    if (errCode == -2 || errCode == -1) {
                        mBaseView.onLoadMoreErrorTips(-2, null);
                    } else {
                        mBaseView.onLoadMoreErrorTips(-1, null);
                    }
                }
            }, null);
    }

    /**
     * @param content     评论内容
     * @param userId      评论者ID
     * @param userName    评论者名称
     * @param replyContent 回复的内容
     * @param replyUserId  被回复者的User ID
     * @param replyUserName 被回复者的User Name
     * @param replyId      回复的评论id，有些评论没有
     * @功能： 发送评论到服务端
     */
    public void postComment(final String content, final String userId,
                            final String userName, final String replyContent, final String replyUserId,
                            final String replyUserName, final String replyId) {
        // Without a work id nothing is sent and no callback fires, so the view is never told the
        // post ended.
        if (StringUtil.isEmptyOrWhiteBlack(mId)) {
            return;
        }
        final AddMVCommentInfoRequestProtobuf.AddMVCommentInfoRequest.Builder builder = AddMVCommentInfoRequestProtobuf.AddMVCommentInfoRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(mId);
        builder.setContent(content);
        // reid and tp=1 are sent only for replies; a top-level comment leaves both unset.
        if (StringUtil.isNotEmpty(replyId)) {
            builder.setReid(replyId);
        }
        if (StringUtil.isNotEmpty(replyId)) {
            builder.setTp(1);
        }
        final QueryCommentRequestParams params = new QueryCommentRequestParams(builder.build());
        params.setCacheMode(0);
        mPostRequest = KuYinRequestAPI.getInstance().request(params).
            enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult base) {
                    if (base.requestSuccess()) {
                        mBaseView.onPostResultUi(true);
                        AddCommentResult result = (AddCommentResult) base;
                        // On success the comment is rebuilt locally instead of refetched. It uses
                        // the arguments, the new server id, the current user's picture, VIP flags
                        // and first valid tag, and the local current time as its creation time.
                        Commentary comment = new Commentary();
                        comment.id = result.id;
                        comment.content = content;
                        comment.usrName = userName;
                        comment.usrPic = UserMgr.getInstance().getUserPic();
                        comment.usid = userId;
                        comment.createTime = TimeUtil.getYMDHms(System.currentTimeMillis());
                        comment.recontent = replyContent;
                        comment.reusername = replyUserName;
                        comment.reusid = replyUserId;
                        comment.reid = replyId;
                        // 1 is the restatus value that delCommentary resets to 0 when the
                        // replied-to comment is deleted.
                        comment.restatus = 1;
                        comment.diyvip = UserBizInfo.getInstance().isDiyUser() ? 1 : 0;
                        comment.mvvip = UserBizInfo.getInstance().isMVVip() ? 1 : 0;

                        TagIcon tagIcons = UserMgr.getInstance().getUser().getFirstValidTag();
                        if (tagIcons != null) {
                            comment.tagIcons = new ArrayList<>(1);
                            comment.tagIcons.add(tagIcons);
                        }
                        //联网获取失败时，mCommentResult中的commentaries字段可能为空，防止空指针异常
                        if (mCommentResult == null) mCommentResult = new QueryMvCommentResult();
                        // A post can succeed after the first page failed or came back empty, so
                        // the holder and its list are created when missing.
                        if (ListUtils.isEmpty(mCommentResult.commentaries)) {
                            mCommentResult.commentaries = new ArrayList<>();
                        } else if (mCommentResult.commentaries == null) {
                            mCommentResult.commentaries = new ArrayList<Commentary>();
                        }
                        // Index 0 puts the new comment at the top, ahead of the loaded pages. The
                        // cursor is untouched, so later pages still continue from the last fetched
                        // page.
                        mCommentResult.commentaries.add(0, comment);
                        mBaseView.onUpdateData(true, mCommentResult.commentaries);

                        //发表评论成功后，如果首次加载没有数据，则提示没有更多
                        if (!mCommentResult.hasMore()) {
                            mBaseView.onNoMore();
                        }
                        // The stats comment type here is "1" for a top-level comment (no
                        // replyUserId) and "0" for a reply, and the content length is sent as the
                        // word count.
                        optCommentResultEvent("0", "成功", content.length(), TextUtils.isEmpty(replyUserId) ? "1" : "0");
                    } else { //提示失败
                        // A blacklisted account gets the blacklist dialog instead of the generic
                        // failure toast; both failure paths reset the post UI first.
                        if (base.isBlackList()) {
                            mBaseView.onPostResultUi(false);
                            UserMgr.showUserBlackListDialog(mContext);
                            optCommentResultEvent("1", "评论失败:账号被拉黑", content.length(), TextUtils.isEmpty(replyUserId) ? "1" : "0");
                        } else {
                            mBaseView.onPostResultUi(false);
                            Toast.makeText(mContext, "评论失败", Toast.LENGTH_LONG).show();
                            optCommentResultEvent("1", "评论失败:" + base.getRequestFailedMsg(), content.length(), TextUtils.isEmpty(replyUserId) ? "1" : "0");
                        }
                    }
                }

                @Override
                public void onRequestFailed(int i, String s) {
                    mBaseView.onPostResultUi(false);
                    Toast.makeText(mContext, R.string.lib_view_network_exception_retry_later,
                        Toast.LENGTH_LONG).show();
                    optCommentResultEvent("1", "评论失败:网络请求失败", content.length(), TextUtils.isEmpty(replyUserId) ? "1" : "0");
                }
            }, null);
    }

    /**
     * Favorites the work (isAdd true, tp 0) or unfavorites it (tp 1), logging in first when
     * needed. After a successful login the request is sent without asking again. When the router
     * has no user module, nothing happens.
     */
    public void requestStoreMvAfterLogin(final boolean isAdd) {
        //收藏MV，TP字段 0-收藏 1-取消收藏
        if (!UserMgr.getInstance().isLogin()) {
            if (Router.getInstance().getUserImpl() != null) {
                Router.getInstance().getUserImpl().goLogin((BaseActivity) mActivity, false, REQUEST_CODE_LOGIN_AND_BIND, new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode == BaseFragmentActivity.RESULT_OK) {
                            //登录成功后，直接请求一次收藏
                            requestStoreMv(isAdd);
                        }
                    }
                });
            }
        } else {
            requestStoreMv(isAdd);
        }
    }

    private void requestStoreMv(final boolean isAdd) {
        StoreMVRequestProtobuf.StoreMVRequest.Builder builder = StoreMVRequestProtobuf.StoreMVRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(mId);
        // For example, isAdd false sends tp 1.
        builder.setTp(isAdd ? 0 : 1);
        StoreMvParams params = new StoreMvParams(builder.build());
        params.setCacheMode(0);
        mStoreRequest = KuYinRequestAPI.getInstance().request(params).
            enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult response) {
                    // The view gets only true or false; any non-success response or network
                    // failure is reported as false.
                    if (response.requestSuccess()) {
                        mBaseView.onStoreRequest(true);
                    } else {
                        mBaseView.onStoreRequest(false);
                    }
                }

                @Override
                public void onRequestFailed(int errCode, String msg) {
                    mBaseView.onStoreRequest(false);
                }
            }, null);
    }

    /**
     * Deletes the work by id. The caller shows the waiting dialog, and both callbacks dismiss it.
     */
    public void delMv(String id) {
        DelMVRequestProtobuf.DelMVRequest.Builder builder = DelMVRequestProtobuf.DelMVRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(id);
        DelMvParams params = new DelMvParams(builder.build());
        params.setCacheMode(0);
        mDelRequest = KuYinRequestAPI.getInstance().request(params).
            enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult response) {
                    mBaseView.dismissWaitingDialog();
                    if (response.requestSuccess()) {
                        //更新发现tab DIY数量红点
                        RedPointManager.getInstance().updateDiyMvCount(false);
                        // On success the screen returns RESULT_OK with the deletion flag and the
                        // view's list position, then closes itself.
                        Toast.makeText(mContext.getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent();
                        intent.putExtra("bundle_argument_del_success", true);
                        //传输索引下标用于删除缓存
                        intent.putExtra("mvsimple_position", mBaseView.mPosition);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    } else {
                        Toast.makeText(mContext.getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onRequestFailed(int errCode, String msg) {
                    mBaseView.dismissWaitingDialog();
                    // errCode -2 gets a network-specific message, all other failures share the
                    // generic one, and the screen stays open.
                    if (errCode == -2) {
                        Toast.makeText(mContext.getApplicationContext(), "网络异常，删除失败", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext.getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
                    }
                }
            }, null);
    }

    @Override
    public void cancelRequest() {
        // Stops the detail request and both comment-paging requests and clears their handles; the
        // post, delete and favorite requests each have a separate cancel method.
        if (mRefreshRequest != null) {
            mRefreshRequest.cancel();
            mRefreshRequest = null;
        }

        if (mMoreRequest != null) {
            mMoreRequest.cancel();
            mMoreRequest = null;
        }
        if (mDetailRequest != null) {
            mDetailRequest.cancel();
            mDetailRequest = null;
        }
    }

    public void cancelPost() {
        if (mPostRequest != null) {
            mPostRequest.cancel();
            mPostRequest = null;
        }
    }

    public void cancelDel() {
        if (mDelRequest != null) {
            mDelRequest.cancel();
            mDelRequest = null;
        }
    }

    public void cancelStore() {
        if (mStoreRequest != null) {
            mStoreRequest.cancel();
            mStoreRequest = null;
        }
    }

    /**
     * ----未登录--->登录，登录成功后重新送礼
     * ----已登录--->打开送礼对话框
     *
     * @param mv
     * @param vh
     */
    public void sendPresenter(final MvDetail mv, final AbsMvDetailViewHolder vh) {
        // When logged in, opens the gift dialog, whose success callback adds the sent count to the
        // work's flower count and refreshes the holder. When logged out, opens login and calls
        // this method again on success. FT11001 is sent right away in both branches with the login
        // state at click time, so a login-then-gift flow reports twice.
        Map<String, String> map = new HashMap<String, String>();
        //登录
        if (UserMgr.getInstance().isLogin()) {
            MVSendGiftDlg.ONSendGiftListener listener = new MVSendGiftDlg.ONSendGiftListener() {
                @Override
                public void sendGiftSuccess(long count) {
                    mv.flwct += count;
                    vh.updateFlowerCount(mv.flwct);
                }
            };

            MVSendGiftDlg dlg = new MVSendGiftDlg(mContext,
                -1, mv, listener);
            // The gift dialog receives the same stats and location context that this presenter's
            // own events use.
            dlg.setStatEntryInfo(mStatsEntryInfo, mSsid, mSortNo);
            dlg.setLocInfo(mLocPage, mLocName, mLocId);
            dlg.show();

            map.put("isLogin", "已登录");
        } else {
            if (Router.getInstance().getUserImpl() != null) {
                Router.getInstance().getUserImpl().goLogin((BaseActivity) mActivity, false, REQUEST_CODE_BIND_PHONE, new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode == BaseFragmentActivity.RESULT_OK) {
                            sendPresenter(mv, vh);
                        }
                    }
                });
            }
            map.put("isLogin", "未登录");
        }
        MvStatsHelper.onOptMvRingEvent("FT11001", mDetail, mSortNo, mLocPage,
            mLocName, mLocId, mSsid, mStatsEntryInfo, map);
    }

    /**
     * 点击设置来电秀，上报统计后登录/绑定手机并进入预览
     */
    public void onClickSetShow(int previewMode, MvDetail detail, MvDetailAdapter adapter) {
        // Preview mode 1 is reported as set type "0" and mode 2 as "1". Any other mode reports
        // nothing but still goes on to login and preview.
        if (previewMode == 1) {
            optSetEvent("0");
        } else if (previewMode == 2) {
            optSetEvent("1");
        }
        phoneLoginAndPreview(previewMode, detail, adapter);
    }

    /**
     * ----未登录--->登录后预览
     * ----已登录未绑定手机号--->绑定手机号后预览
     * ----已登录已绑定--->直接预览
     *
     * @param previewMode
     */
    private void phoneLoginAndPreview(final int previewMode, final MvDetail detail, final MvDetailAdapter adapter) {
        // Passes true as login's second argument, unlike the favorite and gift flows, and goes
        // straight to startPreview after a successful login. A logged-in user without a phone
        // number binds one first; a user with a number starts the preview at once. A missing
        // router user module stops the flow silently.
        if (!UserMgr.getInstance().isLogin()) {
            if (Router.getInstance().getUserImpl() != null) {
                Router.getInstance().getUserImpl().goLogin((BaseActivity) mActivity, true, REQUEST_CODE_LOGIN_AND_BIND, new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode == BaseFragmentActivity.RESULT_OK) {
                            //登录成功后，直接开始预览
                            startPreview(previewMode, detail, adapter);
                        }
                    }
                });
            }
        } else {
            if (!UserMgr.getInstance().hasPhoneNumber()) {
                if (Router.getInstance().getUserImpl() != null) {
                    // The binding step reuses REQUEST_CODE_LOGIN_AND_BIND as its request code.
                    final int resultCode = REQUEST_CODE_LOGIN_AND_BIND;
                    final boolean isChangePhoneNumber = false;
                    Router.getInstance().getUserImpl().goBindPhone(((BaseActivity) mActivity),
                        isChangePhoneNumber, false, resultCode, new ActivityResultTask() {
                        @Override
                        public void execute(int resultCode, Intent data) {
                            if (resultCode == BaseFragmentActivity.RESULT_OK) {
                                startPreview(previewMode, detail, adapter);
                            }
                        }
                    });
                }
            } else {
                startPreview(previewMode, detail, adapter);
            }
        }
    }

    /**
     * Preview needs the fully downloaded video, so a null adapter or an unfinished download only
     * shows a toast. Otherwise the preview screen gets the mode, the user's phone number, the
     * detail and the stats context.
     */
    private void startPreview(int previewMode, MvDetail detail, MvDetailAdapter adapter) {
        //判断下载完成未完成
        if (adapter != null && adapter.hasDownloadCompleted()) {
            ShowPreviewFragment.startPreviewActivity((BaseFragmentActivity) mActivity, previewMode,
                UserMgr.getInstance().getPhoneNumber(), detail, mStatsEntryInfo, mSortNo, mSsid);
        } else {
            Toast.makeText(mContext, R.string.biz_mv_base_preview_after_load_completed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickSetShow(int operateType) {
        // operateType 1 opens the mode dialog, whose answers come back through onSelectLocalMode
        // or onSelectNetMode; 2 sets the wallpaper. Both read mDetail, so before the detail loads
        // the wallpaper path returns early.
        if (operateType == 1) {
            //打开选择预览方式对话框
            showSelectTypeDialog(mDetail, mBaseView.getAdapter());
        } else if (operateType == 2) {
            setWallPaper(mDetail, mBaseView.getAdapter());
        }
    }

    /**
     * 设置壁纸点击事件处理
     *
     * @param mvDetail 壁纸
     * @param adapter
     */
    public void setWallPaper(MvDetail mvDetail, MvDetailAdapter adapter) {
        // The click event is reported before the download check, so it is logged even when the
        // setting is refused.
        if (mvDetail == null) return;
        //直接上报统计数据
        optSetWallpaperEvent(mvDetail);
        //判断下载完成未完成
        if (adapter == null || !adapter.hasDownloadCompleted()) {
            Toast.makeText(mContext, R.string.biz_mv_base_wallpaper_after_load_completed, Toast.LENGTH_SHORT).show();
        } else {
            // srcType 1 is handled as a video wallpaper. Any other type, such as 0, which the save
            // toast calls a music album, gets the unsupported dialog.
            if (mvDetail.srcType == 1) {
                // 调用对应的方法处理视频类壁纸
                WallpaperItem wallpaperItem = new WallpaperItem(mvDetail.id, mvDetail.getVideoPath(), mvDetail.simg, 0);
                int result = VideoWallPaperManager.setWallPaper(mActivity, wallpaperItem);

                // A manager result of 2 counts as success and 0 as an unsupported device. Any
                // other value shows nothing and reports no result event.
                if (result == 2) {
                    VideoWallPaperManager.wallPaperSetSuccess(mActivity, mvDetail, this);
                    optWallpaperResult(mvDetail, "0", "0");
                } else if (result == 0) {
                    Toast.makeText(mContext, "抱歉，此手机不支持设置视频壁纸", Toast.LENGTH_SHORT).show();
                    optWallpaperResult(mvDetail, "1", "系统无预览页面，不支持设置壁纸");
                }
            } else {
                //弹框提示音乐相册不支持设置为wallpaper，并可跳转至热门壁纸页面
                CustomAskDialog dialog = new CustomAskDialog(mActivity, "", "抱歉，音乐相册暂不支持设置为桌面动态壁纸。建议您查看其它热门的适配壁纸！", "热门壁纸", "确定", false);
                // Confirming switches the home screen to tab 1 and sends the local broadcast
                // switch_mv_first_index, but only when the router has a home module.
                dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                    @Override
                    public void onClickOk() {
                        //跳转至首页壁纸页面
                        if (Router.getInstance().getHomeImpl() != null) {
                            Router.getInstance().getHomeImpl().goBackAndSwithHomeTab(mContext, 1);
                            //选择壁纸子tab
                            Intent switchTabIntent = new Intent("switch_mv_first_index");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(switchTabIntent);
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Wallpaper outcome event. setWallPaper sends "0" with reason "0" on success, and "1" with a
     * reason when the device is unsupported.
     */
    public void optWallpaperResult(MvDetail mvDetail, String result, String reason) {
        Map<String, String> map = new HashMap<>();
        map.put("d_result", result);
        map.put("d_reason", reason);
        MvStatsHelper.onOptMvRingEvent("FT10013", mvDetail, mSortNo, mLocPage, mLocName,
            mLocId, mSsid, mStatsEntryInfo, map);
    }

    //===========================================壁纸设置 相关打点

    /**
     * MV点击设置壁纸按钮
     */
    private void optSetWallpaperEvent(MvDetail mvDetail) {
        // d_click is always "0" for this event.
        Map<String, String> map = new HashMap<>();
        map.put("d_settype", "-1");//--MV设置默认为-1
        map.put("d_click", "0");
        MvStatsHelper.onOptMvRingEvent("FT10012", mvDetail, mSortNo, mLocPage, mLocName,
            mLocId, mSsid, mStatsEntryInfo, map);
    }

    /**
     * Reports FT10014, forwarding the caller's type unchanged as d_clicktype.
     */
    public void optSetWallpaperSuccessDialog(MvDetail mvDetail, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("d_settype", "-1");//--MV设置默认为-1
        map.put("d_clicktype", type);
        MvStatsHelper.onOptMvRingEvent("FT10014", mvDetail, mSortNo, mLocPage, mLocName,
            mLocId, mSsid, mStatsEntryInfo, map);
    }

    /**
     * The mode dialog reports back through this presenter's OnSelectMVModeListener methods, which
     * read mDetail and the view's adapter at selection time.
     */
    public void showSelectTypeDialog(MvDetail mvDetail, MvDetailAdapter mvDetailAdapter) {
        //弹出选择预览方式（本地/网络）的对话框
        SelectPreviewMVModeDialog dialog = new SelectPreviewMVModeDialog(mActivity, this);
        dialog.show();
    }


    /**
     * Builds the share link from a config template by replacing {0}, {1} and {2} with
     * AppConfig.AN, the channel and the work id. The video template is used for srcType 1 and the
     * image template for 0; any other type gets an empty link with only the base params added.
     * Then either a dropdown with share, delete and save appears, or the share dialog opens
     * directly. FT10007 is reported in both paths, even if nothing is shared afterwards.
     */
    public void clickShare(final MvDetail mvDetail, View view, boolean downloadCompleted, boolean isUseDropdownMenu, boolean autoClickShare) {
        String shareH5VideoUrl = GlobalConfigCenter.getInstance().getMvShareH5Url(mContext);
        String shareH5ImageUrl = GlobalConfigCenter.getInstance().getMVImageShareH5Url(mContext);
        String shareWebUrl = "";
        // The config URLs are read before this check; a null detail returns before any replacement
        // is made.
        if (mvDetail == null) return;
        if (mvDetail.srcType == 1) {
            shareWebUrl = shareH5VideoUrl
                .replace("{0}", AppConfig.AN)
                .replace("{1}", AppConfig.CHANNEL)
                .replace("{2}", mvDetail.id);
        } else if (mvDetail.srcType == 0) {
            shareWebUrl = shareH5ImageUrl
                .replace("{0}", AppConfig.AN)
                .replace("{1}", AppConfig.CHANNEL)
                .replace("{2}", mvDetail.id);
        }
        shareWebUrl = H5UrlHelper.addBaseParams(shareWebUrl);
        Logger.log().e(TAG, "分享的url：" + shareWebUrl);
        String shareTitle = GlobalConfigCenter.getInstance().getMVShareTitle(mContext, mvDetail);
        String shareContent = GlobalConfigCenter.getInstance().getMVShareDesc(mContext, mvDetail);
        // A final copy is needed because the anonymous listener below reads the URL.
        final String fWebUrl = shareWebUrl;
        if (isUseDropdownMenu) {  //使用下拉菜单
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.biz_mv_more_pop_window_content, null);
            final View shareView = contentView.findViewById(R.id.share_tv);
            final View delView = contentView.findViewById(R.id.del_tv);
            final View saveView = contentView.findViewById(R.id.save_tv);
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v == shareView) {
                        // Private works cannot be shared. Other works use the cover image simg
                        // when present, otherwise the bundled logo resource.
                        if (mvDetail.isPrivate) {
                            Toast.makeText(mContext, "私密视频无法分享", Toast.LENGTH_LONG).show();
                        } else {
                            KuyinShareDialog shareDialog;
                            if (StringUtil.isNotEmpty(mvDetail.simg)) {
                                shareDialog = new KuyinShareDialog(mContext, -1, fWebUrl, null,
                                    shareTitle, shareContent, mvDetail.simg, -1);
                            } else {
                                shareDialog = new KuyinShareDialog(mContext, -1, fWebUrl, null,
                                    shareTitle, shareContent, null, R.mipmap.lib_view_weixinlogo);
                            }
                            shareDialog.setOnShareListener(MvDetailPresenter.this);
                            shareDialog.show();
                        }
                    } else if (v == delView) {
                        // Delete first asks for confirmation through delMv(MvDetail).
                        delMv(mvDetail);
                    } else if (v == saveView) {
                        // The save event is reported before the checks, so refused saves are
                        // counted too. Music-album works (srcType 0) and unfinished downloads are
                        // refused with a toast.
                        onSaveMvEvent();
                        if (mvDetail.srcType == 0) {
                            Toast.makeText(mContext, "音乐相册作品暂不支持保存相册", Toast.LENGTH_SHORT).show();
                        } else if (!downloadCompleted) {
                            Toast.makeText(mContext, "请在缓冲完成后保存", Toast.LENGTH_SHORT).show();
                        } else {
                            saveToPhotoAlbum(mvDetail);
                        }
                    }
                }
            };

            shareView.setOnClickListener(listener);
            // autoClickShare runs the share branch at once, before the popup itself is shown.
            if (autoClickShare) {
                shareView.performClick();
            }
            delView.setOnClickListener(listener);
            saveView.setOnClickListener(listener);

            PopupWindow morePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            morePopupWindow.setOutsideTouchable(true);
            morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            morePopupWindow.setFocusable(true);

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The popup's left edge is placed 90dp in from the right screen edge, just below the
            // anchor view.
            int marginRight = DisplayUtil.dip2px(90, mContext);
            morePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, AppConfig.SCREEN_WIDTH - marginRight,
                location[1] + view.getHeight());
        } else {
            KuyinShareDialog shareDialog;
            if (StringUtil.isNotEmpty(mvDetail.simg)) {
                shareDialog = new KuyinShareDialog(mContext, -1, shareWebUrl, null, shareTitle, shareContent, mvDetail.simg, -1);
            } else {
                shareDialog = new KuyinShareDialog(mContext, -1, shareWebUrl, null, shareTitle, shareContent, null, R.mipmap.lib_view_weixinlogo);
            }
            shareDialog.setOnShareListener(MvDetailPresenter.this);
            shareDialog.show();
        }
        optShareEvent();
    }

    /**
     * 删除作品
     *
     * @param mvDetail
     */
    private void delMv(final MvDetail mvDetail) {
        // Asks the user before deleting; OK shows the waiting dialog that delMv(String) later
        // dismisses.
        CustomAskDialog dialog = new CustomAskDialog(mContext, null, "确认要删除您的作品么?", "确定", "取消", false);
        dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
                mBaseView.showWaitingDialog();
                delMv(mvDetail.id);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    private void optSetEvent(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("d_settype", type);
        // Besides the set type, records the login and phone-binding state at the moment of the
        // click.
        map.put("登录状态", UserMgr.getInstance().isLogin() ? "已登录" : "未登录");
        map.put("号码绑定状态", UserMgr.getInstance().hasPhoneNumber() ? "已绑定" : "未绑定");
        map.put("d_click", "0");
        MvStatsHelper.onOptMvRingEvent("FT10004", mDetail, mSortNo,
            mLocPage, mLocName, mLocId, mSsid, mStatsEntryInfo, map);
    }

    public void onMvDetailLoadResultEvent(String result, String strinfo) {
        // Skipped only when both the detail and the entry stats are missing; either one alone is
        // enough to report.
        if (mDetail == null && mStatsEntryInfo == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("d_result", result);
        map.put("d_reason", strinfo);
        MvStatsHelper.onOptMvRingEvent("FT10002", mDetail, mSortNo, mLocPage,
            mLocName, mLocId, mSsid, mStatsEntryInfo, map);
    }

    void optShareEvent() {
        MvStatsHelper.onOptMvRingEvent("FT10007", mDetail, mSortNo, mLocPage, mLocName,
            mLocId, mSsid, mStatsEntryInfo, null);
    }

    @Override
    public void onClickQQ() {
        // Each share-channel click reports FT10008 with its channel code, "1" to "5" across these
        // five methods.
        onSelectShareWayEvent("3");
    }

    @Override
    public void onClickQQZone() {
        onSelectShareWayEvent("4");
    }

    @Override
    public void onClickWeiXin() {
        onSelectShareWayEvent("1");
    }

    @Override
    public void onClickWXCircle() {
        onSelectShareWayEvent("2");
    }

    @Override
    public void onClickWeibo() {
        onSelectShareWayEvent("5");
    }


    @Override
    public void onShareSuccess(int shareType) {
        // Result codes are "0" for success, "1" for failure and "2" for cancel; a cancel carries
        // shareType -1, which maps to an empty channel.
        onShareResultEvent("0", shareType, "分享成功");
    }

    @Override
    public void onShareFailed(int shareType) {
        onShareResultEvent("1", shareType, "分享失败");
    }

    @Override
    public void onCancelShare() {
        onShareResultEvent("2", -1, "取消分享");
    }

    private void onSelectShareWayEvent(String sharetype) {
        Map<String, String> map = new HashMap<>();
        map.put("d_sharedst", sharetype);
        MvStatsHelper.onOptMvRingEvent("FT10008", mDetail, mSortNo, mLocPage, mLocName,
            mLocId, mSsid, mStatsEntryInfo, map);
    }

    /**
     * Converts the share dialog's type into the channel codes the click handlers send: 0 becomes
     * "1", 1 "2", 2 "5", 3 "3" and 4 "4"; any other value leaves an empty string.
     */
    private void onShareResultEvent(String result, int shareType, String resduction) {
        //1-微信 、2-朋友圈 、3-QQ、4-QQ空间、5-微博
        String shareStr = "";
        switch (shareType) {
            case 0:
                shareStr = "1";
                break;

            case 1:
                shareStr = "2";
                break;

            case 2:
                shareStr = "5";
                break;

            case 3:
                shareStr = "3";
                break;

            case 4:
                shareStr = "4";
                break;
        }

        Map<String, String> map = new HashMap<>();
        map.put("d_result", result);
        map.put("d_sharedst", shareStr);
        map.put("d_reason", resduction);
        MvStatsHelper.onOptMvRingEvent("FT10009", mDetail, mSortNo,
            mLocPage, mLocName, mLocId, mSsid, mStatsEntryInfo, map);
    }

    public void optCommentEvent() {
        MvStatsHelper.onOptMvRingEvent("FT13003", mDetail, mSortNo, mLocPage,
            mLocName, mLocId, mSsid, mStatsEntryInfo, null);
    }

    /**
     * Records the result, comment type, reason and content length, the length being sent as the
     * string i_comwordno.
     */
    void optCommentResultEvent(String result, String reason, int wordNo, String commentType) {
        Map<String, String> map = new HashMap<>();
        map.put("d_result", result);
        map.put("d_comtype", commentType);
        map.put("i_comwordno", String.valueOf(wordNo));
        map.put("d_reason", reason);
        MvStatsHelper.onOptMvRingEvent("FT13004", mDetail, mSortNo, mLocPage,
            mLocName, mLocId, mSsid, mStatsEntryInfo, map);
    }

    private void optDelCommentEvent(String result, String reason, String comType) {
        Map<String, String> map = new HashMap<>();
        map.put("d_result", result);
        map.put("d_reason", reason);
        map.put("d_comtype", comType);
        MvStatsHelper.onOptMvRingEvent("FT13005", mDetail, mSortNo,
            mLocPage, mLocName, mLocId, mSsid, mStatsEntryInfo, map);
    }

    @Override
    public void onViewFullScreen() {
        // Entering full screen logs and reports FT10003; returning to the original size is only
        // logged.
        Logger.log().e(TAG, "onViewFullScreen: ");
        onFullScreenPreviewEvent();
    }

    @Override
    public void onViewOriginalSize() {
        Logger.log().e(TAG, "onViewOriginalSize: ");
    }

    private void onFullScreenPreviewEvent() {
        //全屏预览打点
        MvStatsHelper.onOptMvRingEvent("FT10003", mDetail, mSortNo, mLocPage,
            mLocName, mLocId, mSsid, mStatsEntryInfo, null);
    }

    public void showPhoeShwoTips(MvDetailFragment mvDetailFragment) {
        SharedPreferencesUtils spu = new SharedPreferencesUtils(mContext);
        // The left-right tip takes priority, and the up-down tip shows only once the left-right
        // flag is false. Both flags default to true, and this method only reads them.
        if (spu.getBoolean("need_show_tips_left_right", true)) {
            MvBrowseTipsDlg dlg = new MvBrowseTipsDlg(mContext, 0, 1, mvDetailFragment);
            dlg.show();
        } else if (spu.getBoolean("need_show_tips_up_down", true)) {
            MvBrowseTipsDlg dlg = new MvBrowseTipsDlg(mContext, 0, 2, mvDetailFragment);
            dlg.show();
        }
    }

    public void saveToPhotoAlbum(MvDetail detail) {
        // Copies the downloaded video into /DCIM/Camera, keeping its base name but forcing an .mp4
        // extension; for example, abc.tmp becomes DCIM/Camera/abc.mp4. The source name must
        // contain a dot. Each copy is registered with the media store so the gallery lists it.
        String path = detail.getVideoPath();
        File file = new File(path);
        // Stops with a toast when the free SD space is smaller than the source file.
        if (SDCardHelper.getSdCardAvailableSize() < file.length()) {
            Toast.makeText(mContext, "存储空间不足，保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        //所有手机都保存到 /DCIM/Camera
        File desFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera");
        if (!desFileDir.exists()) {
            desFileDir.mkdirs();
        }
        String desfileName = file.getName();
        desfileName = desfileName.substring(0, desfileName.lastIndexOf(".")) + ".mp4";
        String desFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + desfileName;
        File desFile = new File(desFilePath);
        FileHelper.copyFile(file, desFile);
        //刷新media数据库
        MediaHelper.updateToMediaStore(mContext, new String[]{desFile.getAbsolutePath()});

        // Two device-model checks add an extra copy in that model's own gallery folder, /相机 or
        // /DCIM, besides DCIM/Camera; each extra copy is also registered with the media store.
        if (ModelHelper.isVIVO()) {
            //vivo保存路径：/sdcard/相机/
            File desFileDirVIVO = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/相机");
            if (!desFileDirVIVO.exists()) {
                desFileDirVIVO.mkdirs();
            }
            String desFilePathVIVO = Environment.getExternalStorageDirectory().getAbsolutePath() + "/相机/" + desfileName;
            File desFileVIVO = new File(desFilePathVIVO);
            FileHelper.copyFile(file, desFileVIVO);
            //刷新media数据库
            MediaHelper.updateToMediaStore(mContext, new String[]{desFileVIVO.getAbsolutePath()});
        } else if (ModelHelper.isMeiZu()) {
            //meizu保存路径：/sdcard/DCIM/
            String desFilePathMEIZU = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/" + desfileName;
            File desFileMEIZU = new File(desFilePathMEIZU);
            FileHelper.copyFile(file, desFileMEIZU);
            //刷新media数据库
            MediaHelper.updateToMediaStore(mContext, new String[]{desFileMEIZU.getAbsolutePath()});
        }
        Toast.makeText(mContext, "已保存到相册", Toast.LENGTH_SHORT).show();
    }

    public void onSaveMvEvent() {
        //保存视频打点
        MvStatsHelper.onOptMvRingEvent("FT10010", mDetail, mSortNo, mLocPage,
            mLocName, mLocId, mSsid, mStatsEntryInfo, null);
    }

    @Override
    public void destroy() {
        // Destroying the presenter finishes its host activity.
        mActivity.finish();
    }

    @Override
    public void onSelectLocalMode() {
        // Local mode is preview mode 1 and network mode is 2, matching the stats mapping in
        // onClickSetShow. The local handler reports before starting the flow, the network handler
        // after it.
        optSetEvent("0");
        phoneLoginAndPreview(1, mDetail, mBaseView.getAdapter());
    }

    @Override
    public void onSelectNetMode() {
        phoneLoginAndPreview(2, mDetail, mBaseView.getAdapter());
        optSetEvent("1");
    }
}
