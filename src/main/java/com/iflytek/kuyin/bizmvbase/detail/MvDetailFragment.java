/*
 * Shows a horizontally paged list of MV items, one detail page per item, and returns the last
 * viewed position to the calling activity when it closes. onCreate takes the item list from
 * RuntimeCacheMgr, or builds a one-item list from the id argument, then registers a local
 * broadcast receiver and a call-state listener. onCreateView builds the adapter and pager, and
 * initViewPager scrolls to the start position. On each page change the previous page's view holder
 * is destroyed and the new one is handed to the adapter through changeState. mDetailVH holds the
 * page last handled and is shared by the page listener, the lifecycle callbacks, back handling and
 * activity results. The receiver swaps in a longer cached list when a load-more broadcast reports
 * success.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperManager;
import com.iflytek.kuyin.videoplayer.KYMediaManager;
import com.iflytek.kuyin.videoplayer.KYVideoPlayer;
import com.iflytek.lib.basefunction.process.ProcessHelper;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.IOnActivityResultAble;
import com.iflytek.lib.view.recyclerviewpager.RecyclerViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * MV 详情 Fragment
 */
public class MvDetailFragment extends BaseFragment implements IOnActivityResultAble {
    private static final String TAG = "MvDetailFragment";

    public static final String BUNDLE_ARGUMENT_DEL_SUCCESS = "bundle_argument_del_success";
    /**
     * 是否查询缓存
     */
    public static final String BUNDLE_ARGUMENT_MV_FROM_CACHE = "bundle_argument_mv_from_cache";
    public static final String LOAD_MORE_MV_SIMPLE = "com.iflytek.ringdiy.load_more_simple";
    /**
     * 返回时带回的当前位置
     */
    public static final String MVSIMPLE_POSITION = "mvsimple_position";
    /**
     * 没有更多数据的标识，缓存key
     */
    public static final String NO_MORE_FLAG = "no_more_flag";
    /**
     * Direction codes accepted by goLeftOrRight; any other value makes that method do nothing.
     */
    public static final int TO_LEFT = 1;
    public static final int TO_RIGHT = 2;
    /**
     * 是否新增了收藏
     */
    public static final String EXTRA_MV_COLLECT_CHANGED = "mv_collect_changed";

    /**
     * 初始化显示的位置
     */
    public static final String MV_SHOW_POSITION = "mv_show_position";
    /**
     * mv Id
     */
    public static final String BUNDLE_ARGUMENT_MV_ID = "bundle_arg_mv_id";
    /**
     * 分享歌曲的标识
     */
    public static final String BUNDLE_ARGUMENT_MV_SHARE = "bundle_arg_mv_share";
    /**
     * 缓存mv列表数据，key
     */
    public static final String CACHE_MVSIMPLE_LIST_KEY = "cache_mvsiple_list_key";
    /**
     * 更新MV详情列表
     */
    public static final String UPDATE_MV_DETAIL_LIST = "com.iflytek.ringdiy.update_mv_detail_list";
    /**
     * 更新MV详情结果
     */
    public static final String BUNDLE_UPDATE_MV_RESULT = "com.iflytek.ringdiy.update_mv_result";
    /**
     * Backs the adapter. It starts as the list RuntimeCacheMgr returns, or as a single MVSimple,
     * and UpdateDetailReceiver replaces it with a longer cached list.
     */
    private List<IMvResourceItem> mSimples;
    private RecyclerViewPager mMvDetailVP;
    private MvDetailListAdapter mAdapter;
    private MvDetailListPresenter mPresenter;
    private MvDetailDataMgr mDataMgr;
    private UpdateDetailReceiver mUpdateReceiver;
    private Bundle mArguments;
    private int mPosition;
    private boolean mIsFromCache;
    private boolean mNeedShare;
    /**
     * View holder of the page last started or stopped. It is null until the first page change or
     * lifecycle lookup, and each null check below looks it up again from the pager's current
     * position.
     */
    private MvDetailVH mDetailVH;
    /**
     * Written by the item touch listener on ACTION_DOWN and ACTION_UP and read by the page
     * listener to tell swipe direction apart from the downward drag that closes the page.
     */
    private float mDownPosX, mDownPosY;//上下滑动的标识
    private float mUpPosX, mUpPosY;
    private LinearLayoutManager layoutManager;
    /**
     * Set only when a ringing call pauses a video that was playing, so returning to idle resumes
     * playback only if the call paused it.
     */
    private boolean mResumePlayerOnCallIdle;
    /**
     * Pauses video while the phone rings and resumes it once the call state goes back to idle;
     * other states are ignored.
     */
    private PhoneStateListener mListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲状态，没有任何活动 来电话挂断
                    if (mResumePlayerOnCallIdle) {
                        KYVideoPlayer.onResume();
                        mResumePlayerOnCallIdle = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://电话等待接听
                    if (KYMediaManager.instance().isPlaying()) {
                        KYVideoPlayer.onPause();
                        mResumePlayerOnCallIdle = true;
                    } else {
                        mResumePlayerOnCallIdle = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the context for the background runnable below, which reads it later on another thread.
     */
    private WeakReference<Context> weakReference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the shared audio player before any MV page starts playing.
        PlayerController.getInstance().forceStopPlayer();
        weakReference = new WeakReference<>(this.getContext());
        // Registration runs on CommonExecuter. If the weak reference has been cleared, get()
        // returns null, and the resulting exception is swallowed along with any other.
        CommonExecuter.run(new Runnable() {
            @Override
            public void run() {
                try {
                    TelephonyManager manager = (TelephonyManager) weakReference.get().getSystemService(Context.TELEPHONY_SERVICE);
                    manager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                }
            }
        });
        mSimples = (List<IMvResourceItem>) RuntimeCacheMgr.getInstance().get(CACHE_MVSIMPLE_LIST_KEY);
        mDataMgr = new MvDetailDataMgr();

        mPresenter = new MvDetailListPresenter(mDataMgr);
        mArguments = getArguments();
        mNeedShare = mArguments.getBoolean(BUNDLE_ARGUMENT_MV_SHARE);
        // -1 marks a missing MV_SHOW_POSITION. The fallback key is read with getInt's default of
        // 0, so a bundle with neither key starts at the first page.
        mPosition = mArguments.getInt(MV_SHOW_POSITION, -1);
        mIsFromCache = mArguments.getBoolean(BUNDLE_ARGUMENT_MV_FROM_CACHE, false);//是否查询缓存
        if (mPosition == -1) {
            //兼容之前的逻辑
            mPosition = mArguments.getInt("bundle_argument_sort_no");
        }
        // Without a cached list the pager gets a single page built only from the MV id argument.
        if (mSimples == null) {
            mSimples = new ArrayList<>();
            String mvId = mArguments.getString(BUNDLE_ARGUMENT_MV_ID);
            MVSimple set = new MVSimple();
            set.id = mvId;
            mSimples.add(set);
        }
        // Paired with the unregisterReceiver call in onDestroy. The receiver runs for the whole
        // fragment lifetime, not just while it is visible.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_MV_DETAIL_LIST);
        mUpdateReceiver = new UpdateDetailReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mUpdateReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.biz_mv_fragment_detailtemp, null);
        mMvDetailVP = (RecyclerViewPager) root.findViewById(R.id.mv_detail_vp);
        // The adapter receives the same mSimples, data manager and presenter objects that this
        // fragment keeps. Later replaceData calls pass the new list explicitly.
        mAdapter = new MvDetailListAdapter(getContext(), getActivity(), mSimples,
                mDataMgr, mPresenter, mStsLocInfo, mArguments, this, mIsFromCache, mNeedShare);
        initViewPager();
        mMvDetailVP.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only down and up events are recorded. Moves in between pass through so the pager
                // can still scroll horizontally.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    //记录按下的位置
                    Logger.log().e("touch_dev", "down");
                    mDownPosX = e.getX();
                    mDownPosY = e.getY();
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mUpPosX = e.getX();
                    mUpPosY = e.getY();
                    //下滑超过半屏则退出
                    if (mUpPosY - DeviceInformation.getDeviceHeight(getContext()) / 2 > mDownPosY) {
                        onBackPressed();
                        getActivity().overridePendingTransition(0, R.animator.biz_mv_detail_exit_anim);
                        // Returning true claims the gesture, so RecyclerView stops handling it as
                        // a swipe and routes further events to onTouchEvent below.
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                onBackPressed();
                getActivity().overridePendingTransition(0, R.animator.biz_mv_detail_exit_anim);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        return root;
    }


    /**
     * Must run after mAdapter is created in onCreateView. scrollToPosition is called before the
     * first layout, so the pager opens directly on mPosition.
     */
    protected void initViewPager() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mMvDetailVP.buildDrawingCache();
        mMvDetailVP.setLayoutManager(layoutManager);
        mMvDetailVP.setAdapter(mAdapter);
        layoutManager.scrollToPosition(mPosition);
        mMvDetailVP.setLongClickable(true);
        mMvDetailVP.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        mMvDetailVP.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(final int oldPosition, final int newPosition) {
                // Nothing in this listener runs until NO_MORE_FLAG has been stored in the cache,
                // so no page is stopped or started before that.
                if (RuntimeCacheMgr.getInstance().get(NO_MORE_FLAG) != null) {
                    final boolean flag = (boolean) RuntimeCacheMgr.getInstance().get(NO_MORE_FLAG);
                    // An unchanged position means the swipe hit an edge. Away from the last page,
                    // the only feedback is the "first item" toast for a rightward swipe (up X
                    // greater than down X) at position 0, which excludes the downward drag that
                    // closes the page.
                    if (oldPosition == newPosition) {
                        if (newPosition != mSimples.size() - 1) {
                            if (newPosition == 0 && mUpPosX > mDownPosX && mUpPosY - DeviceInformation.getDeviceHeight(getContext()) / 2 <= mDownPosY) {
                                Toast.makeText(getContext(), "已是第一个作品", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        // For a cached list, an edge swipe on the last page ends silently unless
                        // that page is also position 0, as in a one-item list.
                        if (mIsFromCache && newPosition != 0) {
                            return;
                        }
                        if (mIsFromCache && oldPosition == 0
                                && mUpPosX > mDownPosX && mUpPosY - DeviceInformation.getDeviceHeight(getContext()) / 2 <= mDownPosY) {
                            Toast.makeText(getContext(), "已是第一个作品", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // With no more data, a leftward swipe on the last page shows the "last
                        // item" toast. For example, with 5 items, index 4 and the flag true,
                        // releasing left of the press point returns here. When more data may
                        // exist, the edge case instead falls through, and the current page is
                        // stopped and started again below.
                        if (flag) {//最后一个，并且没有更多
                            //最后一个左滑，是不能进行滑动的
                            if (mUpPosX < mDownPosX && mUpPosY - DeviceInformation.getDeviceHeight(getContext()) / 2 <= mDownPosY) {
                                Toast.makeText(getContext(), "已是最后一个作品", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (oldPosition == 0 && mUpPosX > mDownPosX && mUpPosY - DeviceInformation.getDeviceHeight(getContext()) / 2 <= mDownPosY) {
                                Toast.makeText(getContext(), "已是第一个作品", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                    }
                    // Hides the soft keyboard 100 ms after the change, on the fragment's handler.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.hideSoftInput();
                        }
                    }, 100);
                    //在页面切换的时候停止上次的页面播放
                    if (mDetailVH == null) {
                        View oldView = layoutManager.findViewByPosition(oldPosition);
                        if (oldView != null) {
                            mDetailVH = (MvDetailVH) mMvDetailVP.getChildViewHolder(oldView);
                        } else {
                            //找不到上一页时，停止当前可见的子页
                            View viewOne = mMvDetailVP.getChildAt(0);
                            if (viewOne != null) {
                                mDetailVH = (MvDetailVH) mMvDetailVP.getChildViewHolder(viewOne);
                                if (mDetailVH != null) {
                                    mDetailVH.onDestroy();
                                }
                            }
                            View viewTwo = mMvDetailVP.getChildAt(1);
                            if (viewTwo != null) {
                                mDetailVH = (MvDetailVH) mMvDetailVP.getChildViewHolder(viewTwo);
                                if (mDetailVH != null) {
                                    mDetailVH.onDestroy();
                                }
                            }
                        }
                    }

                    // Stops the previous page before the new page's holder takes its place in
                    // mDetailVH.
                    if (mDetailVH != null) {
                        mDetailVH.onDestroy();
                    }
                    // If the new page is not laid out yet, mDetailVH keeps the destroyed old
                    // holder and changeState is not called.
                    View view = layoutManager.findViewByPosition(newPosition);
                    if (view != null) {
                        mDetailVH = (MvDetailVH) mMvDetailVP.getChildViewHolder(view);
                        mAdapter.changeState(mDetailVH, newPosition,mIsFromCache);
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        //当前的 vh 为空时，取当前位置的 vh 触发 resume
        if (mDetailVH == null) {
            if (layoutManager != null && layoutManager.findViewByPosition(mMvDetailVP.getCurrentPosition()) != null
                    && mMvDetailVP.getChildViewHolder(layoutManager.findViewByPosition(mMvDetailVP.getCurrentPosition()))!=null){
                mDetailVH = (MvDetailVH) mMvDetailVP.getChildViewHolder(layoutManager.findViewByPosition(mMvDetailVP.getCurrentPosition()));
            }
        }
        if (mDetailVH != null) {
            mDetailVH.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses only while the view is attached and the pager and layout manager exist. The
        // lookup condition amounts to requiring that the current position's view exists.
        if (isViewAttached()) {
            if (mMvDetailVP != null && layoutManager != null) {
                View view = layoutManager.findViewByPosition(mMvDetailVP.getCurrentPosition());
                //当前的 vh 为空时，取当前位置的 vh 进行 pause
                if (mDetailVH == null) {
                    if (view != null&&(layoutManager.findViewByPosition(mMvDetailVP.getCurrentPosition()) != null ||
                            mMvDetailVP.getChildViewHolder(view)!=null)) {
                        mDetailVH = (MvDetailVH) mMvDetailVP.getChildViewHolder(view);
                    }
                }
                if (mDetailVH != null) {
                    mDetailVH.onPause();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate. LISTEN_NONE detaches mListener from call-state
        // updates.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mUpdateReceiver);
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            manager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mDetailVH == null) {
            View item = layoutManager.findViewByPosition(mMvDetailVP.getCurrentPosition());
            mDetailVH = (MvDetailVH) mMvDetailVP.getChildViewHolder(item);
        }
        if (mDetailVH != null) {
            mDetailVH.onDestroy();
        }
        Intent intent = new Intent();
        intent.putExtra(MVSIMPLE_POSITION, mMvDetailVP.getCurrentPosition());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        return super.onBackPressed();
    }

    /**
     * 点击后退，退出MV播放
     */
    public void backToBefore() {
        // Same exit as the drag gesture, including the exit animation.
        onBackPressed();
        getActivity().overridePendingTransition(0, R.animator.biz_mv_detail_exit_anim);
    }

    /**
     * 1 向左 2 向右
     */
    public void goLeftOrRight(int direction) {
        // Moving left from position 0 only shows a toast. Otherwise the pager jumps without
        // animation, the holder found at the current position is destroyed, and the adapter's
        // mIsFromDialog flag is set.
        if (direction == TO_LEFT) {
            int position = mMvDetailVP.getCurrentPosition();
            if (mMvDetailVP.getCurrentPosition() == 0) {
                Toast.makeText(getContext(), "已是第一个作品", Toast.LENGTH_SHORT).show();
                return;
            } else {
                layoutManager.scrollToPosition(position - 1);
                mDetailVH = (MvDetailVH) mMvDetailVP.getChildViewHolder(layoutManager.findViewByPosition(mMvDetailVP.getCurrentPosition()));
                mDetailVH.onDestroy();
                mAdapter.mIsFromDialog = true;
            }
        } else if (direction == TO_RIGHT) {
            int position = mMvDetailVP.getCurrentPosition();
            // On the last page the toast appears only when NO_MORE_FLAG is stored and true. If the
            // flag is absent or false, nothing happens.
            if (position == mSimples.size() - 1) {//最后一个，如果没有更多，则提示
                Boolean flag = (Boolean) RuntimeCacheMgr.getInstance().get(NO_MORE_FLAG);
                if (flag != null && flag) {
                    Toast.makeText(getContext(), "已是最后一个作品", Toast.LENGTH_SHORT).show();
                }
            } else {
                layoutManager.scrollToPosition(position + 1);
                mDetailVH = (MvDetailVH) mMvDetailVP.getChildViewHolder(layoutManager.findViewByPosition(mMvDetailVP.getCurrentPosition()));
                mDetailVH.onDestroy();
                mAdapter.mIsFromDialog = true;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Only request code 10 is handled, and it is treated as the result of a wallpaper request.
        // The check waits 800 ms on the fragment's handler before looking at the service.
        if (requestCode == 10) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Success is decided by whether the named wallpaper service is running, not by
                    // resultCode. All reporting depends on mDetailVH and its MvDetail being
                    // available when the delayed runnable fires.
                    if (ProcessHelper.isServiceRunning(getContext(),
                            "com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperService")) {
                        if (mDetailVH != null) {
                            MvDetail detail = mDetailVH.getMVDetail();
                            if (detail != null) {
                                Logger.log().
                                        e("wallpaper_dev", "视频壁纸设置成功,id=" + detail.id);
                                // The page's id, video path and simg image are stored as the
                                // wallpaper in use before the success callbacks are made.
                                WallpaperItem item = new WallpaperItem(detail.id, detail.getVideoPath(), detail.simg, 0);
                                VideoWallPaperManager.saveUsingWallpaper(getActivity(), item);
                                // The presenter is passed to wallPaperSetSuccess even if it is
                                // null; only optWallpaperResult is guarded.
                                MvDetailPresenter presenter = mDetailVH.getPresenter();
                                VideoWallPaperManager.wallPaperSetSuccess(getContext(), detail, presenter);
                                if (presenter != null) {
                                    presenter.optWallpaperResult(detail, "0", "0");
                                }
                            }
                        }
                    } else {
                        // If the service is not running, the attempt is reported through
                        // optWallpaperResult with the codes below as a user cancel.
                        if (mDetailVH != null) {
                            MvDetail detail = mDetailVH.getMVDetail();
                            if (detail != null) {
                                MvDetailPresenter presenter = mDetailVH.getPresenter();
                                if (presenter != null) {
                                    presenter.optWallpaperResult(detail, "4", "用户取消");
                                }
                            }
                        }
                    }
                }
            }, 800);
        }
    }


    /**
     * 详情页面最后，接受广播，走刷新列表逻辑
     */

    private class UpdateDetailReceiver extends BroadcastReceiver {
        /**
         * Handles only UPDATE_MV_DETAIL_LIST broadcasts. A failed or missing result still clears
         * the adapter's load-more status at the end.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UPDATE_MV_DETAIL_LIST.equals(intent.getAction())) {
                boolean receiveState = intent.getBooleanExtra(BUNDLE_UPDATE_MV_RESULT, false);
                // On success, a longer cached list replaces mSimples, and the first new item is
                // requested ahead. With 10 items shown and 20 cached, the item at index 10 is
                // requested. replaceData runs even if the list did not grow.
                if (receiveState) {
                    List<IMvResourceItem> cacheMVList = (List<IMvResourceItem>) RuntimeCacheMgr.getInstance().get(CACHE_MVSIMPLE_LIST_KEY);
                    if (cacheMVList.size() > mSimples.size()) {
                        mPresenter.requestDetail(cacheMVList.get(mSimples.size()).getId());
                        mSimples = cacheMVList;
                    }
                    mAdapter.replaceData(mSimples);
                }
                Logger.log().e(TAG, "onLoadMore onReceive: " + "请求更多结果：" + receiveState + " simpleListSize:" + ListUtils.size(mSimples));
                mAdapter.setLoadMoreStatus(false);
            }
        }
    }

}
