/*
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview, a private fork; not served): a RecyclerView
 * that shows its adapter and asks its listener for more rows when the list is scrolled to its end.
 * The fork's obfuscated a(boolean) is kept as the app calls it.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {

    /** The loading listener: told when the user reaches the end of the list. */
    public interface LoadingListener {
        void onLoadMore();
    }

    /** loadMoreComplete(int) state: the last page came, no more rows follow. */
    private static final int STATE_NO_MORE = 2;

    private LoadingListener mLoadingListener;
    private boolean mLoadingMoreEnabled = true;
    private boolean mLoading;
    private boolean mNoMore;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
    }

    /**
     * A load-more request ended: -1 failed without network, 0 failed, 1 rows came and more may
     * follow, 2 no more rows. After a failure the next scroll to the end asks again.
     */
    public void loadMoreComplete(int state) {
        mLoading = false;
        mNoMore = state == STATE_NO_MORE;
    }

    /** The list is refilled from its first page: load-more starts afresh. */
    public void refreshComplete() {
        mLoading = false;
        mNoMore = false;
    }

    /** Hides (true) or shows the fork's load-more footer row; this stand-in draws no footer. */
    public void a(boolean footerHidden) {
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && mLoadingListener != null && mLoadingMoreEnabled && !mLoading
                && !mNoMore && !canScrollVertically(1)) {
            mLoading = true;
            mLoadingListener.onLoadMore();
        }
    }
}
