/*
 * Renders the header row above the comment list in one of three states: loading (progress bar
 * only), normal (comment count in full-width parentheses, or an empty tip when there are no
 * comments) and failure (a network-error tip). The empty and error tips share one view held in a
 * ViewStub, which is inflated on the first state that needs it and afterwards only shown or
 * hidden. Both tip states reuse the same TextView and swap its top drawable and text. Each
 * drawable is loaded once and cached in a field.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.utility.NumberFormat;

public class MvCommentHeaderViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT_ID = R.layout.biz_mv_comment_header;

    /**
     * Values passed as the state argument of refreshView; any other value leaves the header
     * unchanged.
     */
    public static final int STATE_NORMAL = -1;
    public static final int STATE_REQ = 1;
    public static final int STATE_FAIL = 0;
    private TextView mCommentCountTv;
    private ViewStub mFailStub;
    private ProgressBar mLoadingPb;
    private TextView mEmptyTip;
    private View mEmptyView;

    private Drawable mEmptyErrDrawable;
    private Drawable mEmptyDrawable;

    public MvCommentHeaderViewHolder(View view) {
        super(view);
        mCommentCountTv = (TextView) view.findViewById(R.id.comment_count_tv);
        mFailStub = (ViewStub) view.findViewById(R.id.vstub_query_failed);
        mLoadingPb = (ProgressBar) view.findViewById(R.id.loading_pb);
    }


    /**
     * In STATE_NORMAL, data must be a Long, because it is cast and unboxed before use; in the
     * other states data is not read.
     */
    public void refreshView(Object data, int state, boolean hasCommentItems) {
        if (state == STATE_NORMAL) {
            mLoadingPb.setVisibility(View.GONE);
            long commentCount = (Long) data;
            if (hasCommentItems) {
                if (commentCount > 0) {
                    // A count of 1000 shows "（999+）", while 250 shows the formatWanCount result
                    // for 250 inside the parentheses.
                    if (commentCount > 999) {
                        mCommentCountTv.setText("（999+）");
                    } else {
                        mCommentCountTv.setText("（" + NumberFormat.formatWanCount(commentCount) + "）");
                    }
                } else {
                    // Comments are listed but the count is zero or negative, so no count text is
                    // shown.
                    mCommentCountTv.setText("");
                }
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                mCommentCountTv.setText("");
                if (mEmptyView == null) {
                    // A ViewStub can be inflated only once, so the inflated view is kept in
                    // mEmptyView and later calls only toggle its visibility.
                    mEmptyView = mFailStub.inflate();
                    mEmptyTip = (TextView) mEmptyView.findViewById(R.id.tv_empty);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                if (mEmptyDrawable == null) {
                    mEmptyDrawable = mEmptyTip.getResources().getDrawable(R.mipmap.lib_view_no_comments);
                }
                mEmptyTip.setCompoundDrawablesWithIntrinsicBounds(null, mEmptyDrawable, null, null);
                mEmptyTip.setText(R.string.lib_view_comment_empty);
            }

        } else if (state == STATE_FAIL) {
            // Unlike the normal state, failure leaves the count text as it was.
            mLoadingPb.setVisibility(View.GONE);
            if (mEmptyView == null) {
                mEmptyView = mFailStub.inflate();
                mEmptyTip = (TextView) mEmptyView.findViewById(R.id.tv_empty);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            if (mEmptyErrDrawable == null) {
                mEmptyErrDrawable = mEmptyTip.getResources().getDrawable(R.mipmap.lib_view_icon_network_error);
            }
            mEmptyTip.setCompoundDrawablesWithIntrinsicBounds(null, mEmptyErrDrawable, null, null);
            mEmptyTip.setText(R.string.lib_view_network_exception_retry_later);

        } else if (state == STATE_REQ) {
            // Hides any empty or error tip while loading; the count text is not cleared here.
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            mLoadingPb.setVisibility(View.VISIBLE);

        }
    }

}
