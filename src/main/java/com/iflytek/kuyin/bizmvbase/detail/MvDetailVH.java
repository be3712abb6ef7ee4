/*
 * Drives one MV detail page: a scrolling list of the video and its comments, a title bar, a bottom
 * action bar and a comment input, all run through the MvDetailPresenter built in the constructor.
 * initAdapter takes the detail and comments cached in MvDetailDataMgr, or asks the presenter for
 * them when nothing is cached. The presenter then calls back into onMvDetailRequestSuccess,
 * onUpdateData, onEmptyData, onPostResultUi, onStoreRequest and the list callbacks, which update
 * the views. One waiting dialog is created on demand around store, comment and detail requests,
 * and is dropped when dismissed. The reply fields hold the comment being answered from
 * refreshOnReply until a post succeeds.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.model.ring.Commentary;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvCommentResult;
import com.iflytek.kuyin.bizmvbase.wallpaper.WallpaperTipUtil;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.EditTextFilter;
import com.iflytek.lib.utility.SoftInputManager;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.IBaseListView;
import com.iflytek.lib.view.custom.ResizeLayout;
import com.iflytek.lib.view.dialog.KuyinWaitingDialog;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MvDetailVH extends RecyclerView.ViewHolder implements View.OnClickListener,
        IBaseListView, ResizeLayout.OnSizeChangedListener, XRecyclerView.LoadingListener {
    /**
     * Created once per holder in the constructor; every request and statistics event on this page
     * goes through it.
     */
    private MvDetailPresenter mPresenter;
    private Context mContext;
    private Activity mActivity;
    private MvDetailFragment mFragment;

    // 外层容器
    private View mView;

    private XRecyclerView mRecyclerView;

    // 操作
    private TextView mCommentTv;
    private TextView mStoreTv;
    private TextView mSetShowTv;
    private TextView mSetWallPaperTv;

    // 操作视图
    private View mBotCtrlsView;
    private View mInputView;
    private EditText mInputEt;
    private TextView mSendCommentTv;

    // 头部
    private ImageView mBackIv;
    private ImageView mShareIv;
    private TextView mTitleTv;
    private View mTitleView;

    private ViewStub mFailedStub;
    private View mEmptyView;
    private View mEmptyTv;
    private TextView mEmptyTipTv;

    /**
     * Current detail; set from the cache in initAdapter or from onMvDetailRequestSuccess, and read
     * by the scroll listener, the store toggle and comment counting.
     */
    private MvDetail mDetail;
    private QueryMvCommentResult mComments;

    private MvDetailAdapter mAdapter;
    private IMvResourceItem mSimple;
    /**
     * List position to scroll to when the keyboard opens; it starts at 0, is set to the tapped
     * item by refreshOnReply and becomes -1 after a successful post.
     */
    private int mRepliedPos;
    /**
     * Sent back to the launching activity as "mvsimple_position" when the back button closes the
     * page.
     */
    public int mPosition;

    /**
     * Both heights are measured on the first scroll and then cached; 0 means not measured yet.
     */
    private int mTitleHeight;
    private int mVideoHeight;

    private KuyinWaitingDialog mWaitingDialog;
    private DialogInterface.OnCancelListener mDlgCancelListener;

    /**
     * Decides whether the share button opens the owner's "more" menu; worked out again each time a
     * detail is bound.
     */
    private boolean mIsMyWork;

    /**
     * Kept so that a rebind can remove the previous divider decoration before adding a new one,
     * rather than stacking them.
     */
    private HorizontalDividerItemDecoration mDecoration;

    private View mWallpaperTipView;

    private boolean mNeedShare; // 是否进入页面后自动执行分享操作

    /**
     * Reply target. A null mReUserId means the next post is a top-level comment; otherwise all
     * four values go to postComment.
     */
    private String mReId, mReUserId, mReUserName, mReContent;
    private MvDetailDataMgr mDetailMgr;
    private PopupWindow mPopupWindow;

    /**
     * Destroyed in onDestroy only when no adapter was ever created.
     */
    private AbsMvDetailViewHolder mPlayViewHolder;

    public MvDetailVH(View view, Context context, Activity activity,
                      MvDetailDataMgr mvDetailDataMgr, StatsLocInfo statsLocInfo,
                      Bundle bundle, MvDetailFragment fragment, boolean needShare) {
        super(view);
        mView = view;
        mContext = context;
        mActivity = activity;
        mDetailMgr = mvDetailDataMgr;
        mFragment = fragment;
        mNeedShare = needShare;

        // The presenter gets this holder as its view, so its results arrive through the public
        // callbacks below.
        mPresenter = new MvDetailPresenter(mContext, mActivity, this, statsLocInfo, bundle, mDetailMgr);

        // Keyboard show and hide are reported through onSizeChanged.
        ResizeLayout resizeLayout = (ResizeLayout) view.findViewById(R.id.resize_rslyt);
        resizeLayout.setOnSizeChangedListener(this);

        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLoadingListener(this);
        // Load-more stays off until comments are bound through initAdapter, onUpdateData or
        // enableLoadMore.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.a(true);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change of scroll state while the input bar is open closes the keyboard and
                // brings the bottom action bar back.
                super.onScrollStateChanged(recyclerView, newState);

                // 滑动时隐藏评论输入框，恢复底部操作栏
                if (mInputView.getVisibility() == View.VISIBLE) {
                    hideSoftInput();
                    mInputView.setVisibility(View.GONE);
                    mBotCtrlsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.log().e("abcd", dy);
                super.onScrolled(recyclerView, dx, dy);
                // The title height can only be read after layout, so it is measured lazily here
                // rather than in the constructor.
                if (mTitleHeight == 0) {
                    mTitleHeight = mTitleView.getHeight();
                }

                // Video height is the screen width minus the title height. If the width reads 0,
                // the method returns and tries again on the next scroll.
                if (mVideoHeight == 0) {
                    int width = DeviceInformation.getDeviceWidth(mContext);

                    if (width == 0) {
                        return;
                    }

                    // Example: width 1080 and title 144 give mVideoHeight 936.
                    mVideoHeight = width - mTitleHeight;
                }

                // Only the first item (the video header) drives the title style; once it is off
                // screen, the else branch forces the white title.
                int lastPos = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();

                if (lastPos == 0) {
                    View topView = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .findViewByPosition(lastPos);

                    // getTop is negative once the header scrolls up, so its negation is the number
                    // of pixels scrolled past.
                    int top = -topView.getTop();

                    // With mVideoHeight 936, a header top of -950 gives 950, so the title turns
                    // white with dark icons and black text; at 900 it stays transparent over the
                    // video.
                    if (top >= mVideoHeight) {
                        mTitleView.setBackgroundResource(R.drawable.lib_view_white);
                        mBackIv.setImageResource(R.mipmap.lib_view_back_nor);

                        // The owner sees the "more" icon in both styles; other users see a dark or
                        // a white share icon to match the background.
                        if (mDetail.user.usid
                                .equalsIgnoreCase(UserMgr.getInstance().getUsId())) {
                            mShareIv.setImageResource(R.mipmap.biz_mv_title_more);
                        } else {
                            mShareIv.setImageResource(R.mipmap.lib_view_title_share_nor);
                        }

                        mTitleTv.setTextColor(0XFF000000);
                    } else if (top < mVideoHeight) {
                        mTitleView.setBackgroundResource(R.drawable.biz_mv_detail_title_bg);
                        mBackIv.setImageResource(R.mipmap.lib_view_white_back);

                        if (mDetail.user.usid
                                .equalsIgnoreCase(UserMgr.getInstance().getUsId())) {
                            mShareIv.setImageResource(R.mipmap.biz_mv_title_more);
                        } else {
                            mShareIv.setImageResource(R.mipmap.lib_view_white_share);
                        }

                        mTitleTv.setTextColor(0X00000000);
                    }

                } else {
                    // This branch changes only the background and back icon; the share icon and
                    // title color stay as the last header scroll left them.
                    mTitleView.setBackgroundResource(R.drawable.lib_view_white);
                    mBackIv.setImageResource(R.mipmap.lib_view_back_nor);
                }
            }
        });

        mCommentTv = (TextView) view.findViewById(R.id.mv_comment_tv);
        mStoreTv = (TextView) view.findViewById(R.id.mv_store_tv);
        mSetShowTv = (TextView) view.findViewById(R.id.set_show);
        mSetWallPaperTv = (TextView) view.findViewById(R.id.set_wallpaper);
        mCommentTv.setOnClickListener(this);
        mStoreTv.setOnClickListener(this);
        mSetShowTv.setOnClickListener(this);
        mSetWallPaperTv.setOnClickListener(this);

        mBotCtrlsView = view.findViewById(R.id.ctrl_llyt);
        mInputView = view.findViewById(R.id.input_llyt);
        mInputEt = (EditText) view.findViewById(R.id.input_et);

        // The filter is the only input filter on the field, and its length tip comes from the
        // comment max-length string.
        EditTextFilter editTextFilter = new EditTextFilter(mInputEt, mContext, 2, 200);

        editTextFilter.setMaxTips(mContext.getString(R.string.lib_view_comment_maxlength_input_tips));
        editTextFilter.setDoReg(false);

        mInputEt.setFilters(new InputFilter[]{editTextFilter});

        mInputEt.setCursorVisible(true);
        mInputEt.setFocusable(true);
        mInputEt.setFocusableInTouchMode(true);

        // setShowSoftInputOnFocus exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mInputEt.setShowSoftInputOnFocus(true);
        }

        mInputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus, whether by touch or through doComment, opens the keyboard.
                if (hasFocus) {
                    mInputEt.setCursorVisible(true);
                    SoftInputManager.showSoftInput(mContext, mInputEt);
                }
            }
        });

        mSendCommentTv = (TextView) view.findViewById(R.id.send_comment_tv);
        mSendCommentTv.setOnClickListener(this);

        mBackIv = (ImageView) view.findViewById(R.id.back_iv);
        mShareIv = (ImageView) view.findViewById(R.id.share_iv);
        mBackIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);

        mTitleTv = (TextView) view.findViewById(R.id.title_tv);

        mTitleView = view.findViewById(R.id.mv_title_view);

        mFailedStub = (ViewStub) view.findViewById(R.id.empty_stub);

        // The tip shows at most once per runtime cache flag, and only when WallpaperTipUtil also
        // allows it; the flag is set as soon as it shows.
        if (!RuntimeCacheMgr.getInstance().getDetailWallpaperShowed()) {
            if (WallpaperTipUtil.needShowTip(mContext)) {
                mWallpaperTipView = view.findViewById(R.id.iv_wallpaper_tip);
                mWallpaperTipView.setVisibility(View.VISIBLE);
                RuntimeCacheMgr.getInstance().setDetailWallpaperShowed(true);

                // 设置加载动画并开始动画播放
                Animation anim = AnimationUtils.loadAnimation(mContext,
                        R.anim.lib_view_anim_translate_down_up);
                mWallpaperTipView.startAnimation(anim);
                mWallpaperTipView.setOnClickListener(this);

                // Clears the tip after 10 seconds; it may already be gone through a click, the
                // keyboard opening or onPause, and clearWallpaperTip ignores a hidden tip.
                mWallpaperTipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearWallpaperTip();
                    }
                }, 10000);
            }
        }
    }

    /**
     * Called on every bind; the holder may be reused, so the presenter id and position are reset
     * first.
     */
    public void initAdapter(IMvResourceItem resourceItem, int position) {
        mPosition = position;
        mSimple = resourceItem;
        if (mPresenter != null) {
            mPresenter.setId(mSimple.getId());
        }

        MvDetailData detailData = null;
        // A cache miss leaves detailData null, which forces the request path even if mDetail still
        // holds a detail from an earlier bind.
        if (mDetailMgr != null && mDetailMgr.getMvDetailData(resourceItem.getId()) != null) {
            detailData = mDetailMgr.getMvDetailData(resourceItem.getId());
            mDetail = detailData.getmMvDetail();
        }

        // With no cached detail, the presenter loads it behind a waiting dialog and the result
        // comes back in onMvDetailRequestSuccess.
        if (mDetail == null || detailData == null) {
            requestOrLoadData();
        } else {
            // Cached detail: the views are filled right away with no detail request.
            mTitleTv.setText(mDetail.name);
            mStoreTv.setText(mDetail.isstore ? "已收藏" : "收藏");

            //如果是我的作品
            if (UserMgr.getInstance().isLogin() && mDetail.user.usid
                    .equalsIgnoreCase(UserMgr.getInstance().getUsId())) {
                mIsMyWork = true;
                mShareIv.setImageResource(R.mipmap.biz_mv_title_more);
            } else {
                mIsMyWork = false;
                mShareIv.setImageResource(R.mipmap.lib_view_white_share);
            }

            // Cached detail without cached comments gets an empty adapter and a first-page
            // request; cached comments are shown straight away with load-more enabled.
            mComments = detailData.getComments();
            if (mComments == null) {
                // A new adapter is built on each bind so the list never keeps data from the
                // previous item.
                mAdapter = null;
                mAdapter = new MvDetailAdapter(mContext,
                        new ArrayList<Commentary>(),
                        mPresenter, detailData.getmMvDetail(), mSimple, mDetailMgr, mFragment, this);
                mRecyclerView.setAdapter(mAdapter);

                // The first page result comes back in onUpdateData or onEmptyData.
                mPresenter.requestFirstPage(false);
            } else {
                mAdapter = null;
                mAdapter = new MvDetailAdapter(mContext, mComments.commentaries, mPresenter,
                        detailData.getmMvDetail(), mSimple, mDetailMgr, mFragment, this);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setLoadingMoreEnabled(true);
                mRecyclerView.loadMoreComplete(1);
            }
        }
    }

    /**
     * The stub is inflated on first use only, so its icon and text follow the errorCode of that
     * first failure; later calls just toggle visibility.
     */
    public void showEmptyView(boolean showEmpty, int errorCode) {
        if (showEmpty) {
            if (mEmptyView == null) {
                mEmptyView = mFailedStub.inflate();
                mEmptyTv = mEmptyView.findViewById(R.id.btn_empty);
                mEmptyTv.setOnClickListener(this);

                mEmptyTipTv = (TextView) mEmptyView.findViewById(R.id.tv_empty);
                Drawable drawable;
                // Error code -2 selects the network error icon and text; any other code gets the
                // general load-failed ones.
                if (-2 == errorCode) {
                    drawable = mContext.getResources().getDrawable(
                            R.mipmap.lib_view_icon_network_error);

                    mEmptyTipTv.setText(R.string.lib_view_net_fail_tip);
                } else {
                    drawable = mContext.getResources().getDrawable(
                            R.mipmap.lib_view_icon_load_failed);

                    mEmptyTipTv.setText(R.string.lib_view_load_fail_tip);
                }
                mEmptyTipTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
            // The title bar is hidden while the error view shows and shown again when it is
            // hidden.
            mEmptyView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One listener serves all clickable views; the branch is picked by comparing identity with the
     * stored views.
     */
    @Override
    public void onClick(View view) {
        if (view == mCommentTv) {
            doComment();
        } else if (view == mStoreTv) {
            // Ignored until a detail is loaded, because the requested state is the inverse of
            // mDetail.isstore.
            if (mDetail == null) {
                return;
            }

            //请求收藏
            mPresenter.requestStoreMvAfterLogin(!mDetail.isstore);
            // The listener is built every time, but it is attached only when the user is already
            // logged in and a dialog is shown.
            mDlgCancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPresenter.cancelStore();
                }
            };

            // When not logged in, the presenter call above goes through login first, so no dialog
            // is shown here.
            if (UserMgr.getInstance().isLogin()) {
                showWaitingDialog();
                mWaitingDialog.setOnCancelListener(mDlgCancelListener);
            }
        } else if (view == mSetShowTv) {
            // Passes mDetail even when it is still null; the presenter handles that case.
            mPresenter.showSelectTypeDialog(mDetail, mAdapter);
        } else if (view == mSetWallPaperTv) {
            onClickWallpaper();
        } else if (view == mSendCommentTv) {
            // Empty or blank text only shows a toast; nothing is posted and no login is asked for.
            final String cmt = mInputEt.getText().toString();
            if (StringUtil.isEmptyOrWhiteBlack(cmt)) {
                Toast.makeText(mContext, "没有评论内容，不能发送",
                        Toast.LENGTH_LONG).show();
            } else if (!UserMgr.getInstance().isLogin()) {
                // After a successful login, the same click is replayed so the typed text is sent
                // without a second tap. mActivity must be a BaseActivity for this cast.
                if (Router.getInstance().getUserImpl() != null) {
                    Router.getInstance().getUserImpl().goLogin((BaseActivity) mActivity, false,
                            200, new ActivityResultTask() {
                                @Override
                                public void execute(int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        MvDetailVH.this.onClick(mSendCommentTv);
                                    }
                                }
                            });
                }
            } else {
                // No reply target means a top-level comment, so the four reply arguments are null.
                if (mReUserId == null) {
                    mPresenter.postComment(cmt, UserMgr.getInstance().getUsId(),
                            UserMgr.getInstance().getUserName(), null, null, null, null);
                } else {
                    mPresenter.postComment(cmt, UserMgr.getInstance().getUsId(),
                            UserMgr.getInstance().getUserName(), mReContent, mReUserId, mReUserName,
                            mReId);
                }

                // A fresh dialog gets a cancel listener that stops the post and logs a cancel
                // event with the comment length and "1" for a top-level comment or "0" for a
                // reply.
                showWaitingDialog();

                mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mPresenter != null) {
                            mPresenter.cancelPost();
                            mPresenter.optCommentResultEvent("2", "取消评论",
                                    cmt.length(), TextUtils.isEmpty(mReUserId) ? "1" : "0");
                        }
                    }
                });
            }
        }
        else if (view == mBackIv) {
            // onDestroy runs before finish so the adapter is released and the dialog dismissed
            // before the result is set.
            onDestroy();
            Intent intent = new Intent();
            intent.putExtra("mvsimple_position", mPosition);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } else if (view == mShareIv) {
            clickShare(false);
        } else if (view == mEmptyTv) {
            requestOrLoadData();
        } else if (view == mWallpaperTipView) {
            onClickWallpaper();
        }
    }

    /**
     * Nothing happens until an adapter exists, because the presenter needs its download state to
     * pick the share options.
     */
    public void clickShare(boolean autoShare) {
        if (mAdapter != null) {
            mPresenter.clickShare(mDetail, mShareIv, mAdapter.hasDownloadCompleted(), mIsMyWork, autoShare);
        }
    }

    /**
     * Any wallpaper action also hides the first-time tip.
     */
    private void onClickWallpaper() {
        mPresenter.setWallPaper(mDetail, mAdapter);
        clearWallpaperTip();
    }

    /**
     * Safe to call repeatedly; it acts only while the tip is visible.
     */
    private void clearWallpaperTip() {
        if (mWallpaperTipView != null && mWallpaperTipView.getVisibility() == View.VISIBLE) {
            mWallpaperTipView.clearAnimation();
            mWallpaperTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the bottom bar for the input bar, focuses the field and opens the keyboard; the
     * keyboard then fires onSizeChanged, which scrolls to mRepliedPos.
     */
    private void doComment() {
        mBotCtrlsView.setVisibility(View.GONE);
        mInputView.setVisibility(View.VISIBLE);
        // 确保输入框能获取焦点并弹出键盘
        mInputEt.setFocusable(true);
        mInputEt.setFocusableInTouchMode(true);
        mInputEt.requestFocus();
        mInputEt.requestFocusFromTouch();
        mInputEt.findFocus();
        SoftInputManager.showSoftInput(mContext, mInputEt);

        // Each time the input opens, the presenter logs a comment-open event.
        mPresenter.optCommentEvent();
    }

    /**
     * Sets the reply target from a tapped comment. For a re-comment the nested re* fields are
     * used, otherwise the comment's own fields.
     */
    public void refreshOnReply(Commentary commentary, boolean isReComment, int repPosition, int judgePos) {
        if (isReComment) {
            // Tapping the current target again keeps its text and just reopens the input at the
            // new position.
            if (StringUtil.isNotEmpty(mReId) && mReId.equalsIgnoreCase(commentary.reid)) {
                mRepliedPos = judgePos;
                doComment();
                return;
            }

            // A comment with no user id cannot be answered; the holder's toast is called and the
            // target stays as it was.
            if (StringUtil.isEmptyOrWhiteBlack(commentary.reusid)) {
                toast(R.string.core_biz_user_unregister_noreplay);
                return;
            }

            // A new target clears any text typed for the previous one.
            mReId = commentary.reid;
            mReUserId = commentary.reusid;
            mReUserName = commentary.reusername;
            mReContent = commentary.recontent;
            mInputEt.setText("");
        } else {
            if (StringUtil.isNotEmpty(mReId) && mReId.equalsIgnoreCase(commentary.id)) {
                mRepliedPos = judgePos;
                doComment();
                return;
            }

            if (StringUtil.isEmptyOrWhiteBlack(commentary.usid)) {
                toast(R.string.core_biz_user_unregister_noreplay);
                return;
            }

            mReId = commentary.id;
            mReUserId = commentary.usid;
            mReUserName = commentary.usrName;
            mReContent = commentary.content;
            mInputEt.setText("");
        }

        // The hint is set after doComment, so it shows "reply to <name>" once the input is open.
        mRepliedPos = judgePos;
        doComment();

        mInputEt.setHint("回复" + mReUserName + "的评论：");
    }

    /**
     * Called by the presenter when a store or unstore request finishes; it flips mDetail.isstore
     * only on success.
     */
    public void onStoreRequest(boolean isSuccess) {
        dismissWaitingDialog();

        String tip;
        // The current isstore value tells which action ran: true means an unstore just succeeded.
        if (isSuccess) {
            if (mDetail.isstore) {
                mDetail.isstore = false;
                tip = "取消收藏成功";
                mStoreTv.setText("收藏");

                RedPointManager.getInstance().updateEnjoyMvCount(false);
            } else {
                mDetail.isstore = true;
                tip = "收藏成功";
                mStoreTv.setText("已收藏");

                RedPointManager.getInstance().setHasNewEnjoyMv();
                RedPointManager.getInstance().updateEnjoyMvCount(true);
            }
            // The new store state goes back to the launching activity under "mv_collect_changed".
            Intent intent = new Intent();
            intent.putExtra("mv_collect_changed", mDetail.isstore);
            mActivity.setResult(Activity.RESULT_OK, intent);
        } else {
            // On failure isstore has not changed, so its value still tells which message fits.
            tip = mDetail.isstore ? "取消收藏失败，请稍后再试" : "收藏失败,请稍后再试";
        }
        Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
    }

    /**
     * Decrements the count and swaps in the new list only while the count is above 0; at 0 the
     * list passed in is not shown.
     */
    public void onDeleteCommentSuccess(List<Commentary> comments) {
        if (mDetail.commentcnt > 0) {
            mDetail.commentcnt -= 1;
            mAdapter.replaceData(comments, mDetail);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Success clears the text, restores the default hint, drops the reply target and scrolls to
     * position 1; failure only closes the dialog and keeps the text for a retry.
     */
    public void onPostResultUi(boolean isSuccess) {
        dismissWaitingDialog();

        if (isSuccess) {
            mInputEt.clearFocus();
            // The count is raised locally; the new list is not requested here.
            mDetail.commentcnt++;
            mInputEt.setText("");
            mInputEt.setHint("说点什么吧");
            mReId = null;
            mReUserId = null;
            mReUserName = null;
            mReContent = null;
            // With -1, onSizeChanged no longer scrolls when the keyboard next opens.
            mRepliedPos = -1;

            SoftInputManager.hideSoftInput(mInputEt);
            mRecyclerView.getLayoutManager().scrollToPosition(1);
        }
    }

    public void hideSoftInput() {
        SoftInputManager.hideSoftInput(mInputEt);
    }

    /**
     * Null detail means the request failed: the error view shows with errorCode. Otherwise the
     * views are rebuilt around the new detail.
     */
    public void onMvDetailRequestSuccess(MvDetail mvDetail, int errorCode) {
        dismissWaitingDialog();
        if (mvDetail == null) {
            showEmptyView(true, errorCode);
        } else {
            showEmptyView(false, errorCode);
            // The adapter starts with an empty comment list; comments arrive later through
            // onUpdateData or onEmptyData.
            mDetail = mvDetail;

            if (mvDetail.isstore) {
                mStoreTv.setText("已收藏");
            } else {
                mStoreTv.setText("收藏");
            }

            mTitleTv.setText(mvDetail.name);
            mTitleTv.setTextColor(0X00000000);

            // The new adapter is also the divider drawable provider, so the decoration is rebuilt
            // with it.
            mAdapter = new MvDetailAdapter(mContext,
                    new ArrayList<Commentary>(),
                    mPresenter, mvDetail, mSimple, mDetailMgr, mFragment, this);
            mRecyclerView.setAdapter(mAdapter);

            final HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(
                    mActivity).drawableProvider(mAdapter).build();
            // Removing the old decoration first keeps dividers from stacking across repeated
            // loads.
            if (mDecoration != null) {
                mRecyclerView.removeItemDecoration(mDecoration);
            }
            mDecoration = decoration;
            mRecyclerView.addItemDecoration(decoration);

            //如果是我的作品
            if (UserMgr.getInstance().isLogin() && mvDetail.user.usid
                    .equalsIgnoreCase(UserMgr.getInstance().getUsId())) {
                mIsMyWork = true;
                mShareIv.setImageResource(R.mipmap.biz_mv_title_more);
            } else {
                mIsMyWork = false;
                mShareIv.setImageResource(R.mipmap.lib_view_white_share);
            }

            // With needShare set, every successful detail load opens the share flow automatically.
            if (mNeedShare) {
                clickShare(true);
            }
        }
    }

    @Override
    public void onRefreshData(List<?> list, boolean hasMore) {

    }

    @Override
    public void onLoadMoreData(List<?> list, boolean hasMore) {

    }

    @Override
    public void onRefreshErrorTips(final int errorCode, String errorTips) {
    }

    /**
     * The result is posted 800 ms later. -2 and other codes end load-more with different states.
     */
    @Override
    public void onLoadMoreErrorTips(final int errorCode, String errorInfo) {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (-2 == errorCode) {
                    mRecyclerView.loadMoreComplete(-1);
                } else {
                    mRecyclerView.loadMoreComplete(0);
                }
            }
        }, 800);
    }

    @Override
    public void onNoRefresh() {

    }

    /**
     * Load-more triggered by the list asks the presenter for the next page, which answers through
     * onUpdateData or the error callbacks.
     */
    @Override
    public void onLoadMore() {
        mPresenter.requestNextPage();
    }

    /**
     * Two or fewer adapter items turn load-more off; otherwise it stays on. In both cases the load
     * ends with state 2.
     */
    @Override
    public void onNoMore() {
        if (mAdapter.getItemCount() <= 2) {
            mRecyclerView.setLoadingMoreEnabled(false);
            mRecyclerView.a(true);
        } else {
            mRecyclerView.setLoadingMoreEnabled(true);
            mRecyclerView.a(false);
        }

        mRecyclerView.loadMoreComplete(2);
    }

    @Override
    public void showWaitingDialog(DialogInterface.OnCancelListener onCancelListener) {

    }

    @Override
    public void showWaitingDialog(DialogInterface.OnCancelListener onCancelListener, String content) {

    }

    @Override
    public void update(String content) {

    }

    @Override
    public void setWaittingDlgCancel(boolean cancel) {

    }

    /**
     * The dialog is set to null after dismissal, so the next showWaitingDialog builds a new one
     * and old cancel listeners do not carry over.
     */
    @Override
    public void dismissWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }

    @Override
    public void toast(CharSequence tip) {

    }

    @Override
    public void toast(int resId) {

    }

    /**
     * Starts a detail request behind a waiting dialog; cancelling that dialog closes the whole
     * activity.
     */
    protected void requestOrLoadData() {
        mPresenter.requestDetail();

        showWaitingDialog();
        mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mActivity.finish();
            }
        });
    }

    /**
     * Called when a comment page is empty. Error -2 sets comment state 0; any other code sets -1
     * and ends load-more with state 2.
     */
    public void onEmptyData(int errorCode, String errorInfo) {
        if (-2 != errorCode) {
            mAdapter.setCommentShowState(-1);
            mRecyclerView.loadMoreComplete(2);
        }
        else {
            mAdapter.setCommentShowState(0);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the comment list in both cases; this method calls notifyDataSetChanged itself only
     * when hasMore is false.
     */
    public void onUpdateData(boolean hasMore, List<?> rings) {
        mAdapter.setCommentShowState(-1);
        if (hasMore) {
            mAdapter.replaceData((List<Commentary>) rings, mDetail);
        } else {
            mAdapter.replaceData((List<Commentary>) rings, mDetail);
            mAdapter.notifyDataSetChanged();
        }
        // Any data returned turns load-more on and ends the current load with state 1.
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.loadMoreComplete(1);
    }

    public void enableLoadMore() {
        mRecyclerView.setLoadingMoreEnabled(true);
    }

    @Override
    public void onRefreshItem(int index) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public boolean isViewDetached() {
        return false;
    }

    public MvDetailAdapter getAdapter() {
        return mAdapter;
    }

    public MvDetail getMVDetail() {
        return mDetail;
    }

    /**
     * Runs when the ResizeLayout reports a size change; isShow true means the keyboard opened.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh, int offsetHeight, boolean isShow) {
        if (isShow) {
            clearWallpaperTip();

            // 键盘弹出时滚动到被回复的评论
            if (mRepliedPos >= 0) {
                // Keeps the answered comment in view above the keyboard; before any reply
                // mRepliedPos is still 0, so the list scrolls to the top.
                mRecyclerView.getLayoutManager().scrollToPosition(mRepliedPos);
            }
        }
    }

    /**
     * Reuses an existing dialog, so callers can attach a cancel listener to mWaitingDialog right
     * after this call.
     */
    public final void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new KuyinWaitingDialog(mActivity);
        }
        mWaitingDialog.show();
    }

    /**
     * The tip text is used only when a new dialog is created; an existing one is shown unchanged.
     */
    public final void showWaitingDialog(int tipResId) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new KuyinWaitingDialog(mActivity, tipResId);
        }
        mWaitingDialog.show();
    }

    public View getView() {
        return mView;
    }

    public MvDetailPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Stops the presenter's pending requests through cancelRequest.
     */
    public void canRequest() {
        mPresenter.cancelRequest();
    }

    public void onResume() {
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }

    /**
     * Pausing also hides the wallpaper tip, so it is not visible when the page returns.
     */
    public void onPause() {
        if (mAdapter != null) {
            mAdapter.onPause();
        }
        clearWallpaperTip();
    }

    /**
     * Releases playback: an adapter whose download has not finished first logs an exit event and
     * is then destroyed; mPlayViewHolder is destroyed only when there is no adapter.
     */
    public void onDestroy() {
        dismissWaitingDialog();
        if (mAdapter != null) {
            if (!mAdapter.hasDownloadCompleted()) {
                mPresenter.onMvDetailLoadResultEvent(
                        "2",
                        "退出详情界面");
            }
            mAdapter.destroy();
        } else if (mPlayViewHolder != null) {
            mPlayViewHolder.destroy();
        }

        mDlgCancelListener = null;
    }

    /**
     * Called from outside so onDestroy still has something to release when no adapter was built.
     */
    public void setPlayViewHolder(AbsMvDetailViewHolder playViewHolder) {
        mPlayViewHolder = playViewHolder;
    }
}
