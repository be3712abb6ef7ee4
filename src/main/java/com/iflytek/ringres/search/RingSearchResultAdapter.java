/*
 * Adapter for the ring search result list, which mixes ring rows with three kinds of ad rows and
 * may open with one header row that offers a corrected keyword. The header exists exactly when
 * mFTWords is non-empty, and getHeaderCount is used throughout to shift between adapter positions
 * and indexes into mItems. Play callbacks arrive with an index into the presenter's ring list.
 * getRingAtAdapterPosition turns that index into an adapter position by finding the ring in
 * mItems, and only the row matching mCurPlayPosition is updated in place through its visible view
 * holder.
 */
package com.iflytek.ringres.search;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.ringres.R;
import com.iflytek.ringres.thirdad.BaiDuAdViewHolder;
import com.iflytek.ringres.thirdad.QiHuAdViewHolder;
import com.iflytek.ringres.thirdad.YlhGdtAdViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于创建搜索铃音结果列表RecyclerView的adapter
 * 主要用于管理铃音播放时铃音item的UI刷新
 *
 */

public class RingSearchResultAdapter extends BaseListAdapter<RingSearchResultPresenter> implements IPlayStatusChange {

    /**
     * Index into the presenter's ring list, not an adapter position.
     */
    private int mCurPlayPosition;//当前播放的铃音位置
    protected Activity mActivity;//用于创建广告ViewHolder及获取资源
    protected static final int TYPE_FTWORD = 0;
    protected ArrayList<Word> mFTWords;
    protected SearchWord mSearchWord;
    protected XRecyclerView mRecyclerView;

    public RingSearchResultAdapter(Context context, Activity activity,
                                   List<?> items, ArrayList<Word> FTWords, SearchWord searchWord,
                                   RingSearchResultPresenter presenter,
                                   XRecyclerView recyclerView) {
        super(context, items, presenter);
        this.mActivity = activity;
        this.mRecyclerView = recyclerView;
        this.mFTWords = FTWords;
        this.mSearchWord = searchWord;
    }

    /**
     * New fault-tolerant words can add or remove the header row, which shifts every position, so
     * the whole list is refreshed rather than single items.
     */
    public void replaceData(List<?> items, ArrayList<Word> FTWords, SearchWord searchWord) {
        this.mItems = items;
        this.mFTWords = FTWords;
        this.mSearchWord = searchWord;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_FTWORD) {
            holder = (new FTWordHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.biz_ring_search_result_faulttolerant, parent, false)));
        }
        // 针对不同的view返回不同的ViewHolder
        else if (viewType == 1) {
            RingItem repositoryView = new RingItem(View.inflate(mContext,
                    R.layout.biz_rb_item_ring2, null), this);

            repositoryView.setPresenter(mPagePresenter);
            holder = repositoryView;
        }else if (viewType == IAdAbleData.TYPE_QIHU_AD) {
            holder = (new QiHuAdViewHolder(mActivity, View.inflate(
                    mContext, R.layout.biz_ring_layout_ringlist_qihu_ad, null)));
        } else if (viewType == IAdAbleData.TYPE_BAIDU_AD) {
            holder = (new BaiDuAdViewHolder(View.inflate(
                    mContext, R.layout.biz_ring_layout_ringlist_baidu_ad, null)));
        }else if (viewType == IAdAbleData.TYPE_YLH_GDT_AD) {
            holder = (new YlhGdtAdViewHolder(mActivity, View.inflate(
                    mContext, YlhGdtAdViewHolder.LAYOUT_ID, null), "1104"));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int viewType = getItemViewType(position);

        if (viewType == TYPE_FTWORD) {
            setFTWordText((FTWordHolder) viewHolder);
        } else if (viewType == 1) {
            // Adapter positions include the header, so the header count is subtracted before
            // mItems is read.
            position = position - getHeaderCount();
            RingResItem ringBean = (RingResItem) mItems.get(position);

            // sameRingIndex is the ring's index in the presenter's ring list. It can differ from
            // its index in mItems when ads sit between rings, and it falls back to 0 when that
            // list is empty.
            int sameRingIndex = ListUtils.isNotEmpty(mPagePresenter.getRingResItems())
                    ? mPagePresenter.getRingResItems().indexOf(ringBean) : 0;

            RingItem holder = (RingItem) viewHolder;
            holder.setHighLight(true);
            holder.refreshView(ringBean, sameRingIndex, mItems.size());
        }

        if (viewType == IAdAbleData.TYPE_QIHU_AD) {
            position = position - getHeaderCount();
            final QiHuAdViewHolder holder = (QiHuAdViewHolder) viewHolder;
            holder.bindView((IAdAbleData) mItems.get(position));
        } else if (viewType == IAdAbleData.TYPE_BAIDU_AD) {
            position = position - getHeaderCount();
            final BaiDuAdViewHolder holder = (BaiDuAdViewHolder) viewHolder;
            holder.bindView((IAdAbleData) mItems.get(position));
        } else if (viewType == IAdAbleData.TYPE_YLH_GDT_AD) {
            position = position - getHeaderCount();
            final YlhGdtAdViewHolder holder = (YlhGdtAdViewHolder) viewHolder;
            holder.bindView((IAdAbleData) mItems.get(position));
        }
    }

    protected void setFTWordText(FTWordHolder ftWordHolder) {
        if (ListUtils.isNotEmpty(mFTWords)) {
            // The key stays empty when no search word is set.
            String spKey = "";
            if (mSearchWord != null) {
                spKey = mSearchWord.searchWord;
            }
            String replaceW = mFTWords.get(0).w;
            int spkeyLength = !TextUtils.isEmpty(spKey) ? spKey.length() : 0;
            String content = String.format(mContext.getString(R.string.biz_ring_search_faulttolerant), TextUtils.isEmpty(replaceW) ? "" : replaceW, spKey);
            ClickableSpan clickStr = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping runs the search again for the original search word through the
                    // presenter, starting from the first page.
                    mPagePresenter.setSearchParams(mSearchWord, "0", "7");
                    mPagePresenter.requestFirstPage(false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(mActivity.getResources().getColor(R.color.lib_view_theme_color));
                    ds.setUnderlineText(true);
                }
            };

            SpannableString clickSS = new SpannableString(content);
            // The clickable, coloured range always covers the final spkeyLength + 2 characters of
            // the formatted text. For example, a 20-character text and a 4-character search word
            // give the range 14 to 20, and an empty search word leaves only the last two
            // characters.
            int start = content.length() - spkeyLength - 2;
            int end = content.length();
            clickSS.setSpan(clickStr, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            clickSS.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.lib_view_theme_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) ftWordHolder.itemView).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) ftWordHolder.itemView).setText(clickSS);
        }
    }

    // 设置当前播放的铃音位置
    public void setCurPlayPosition(int position) {
        this.mCurPlayPosition = position;
    }

    @Override
    public void updatePlayState(final int position, PlayState state) {
        // State and progress for any other ring are dropped, so setCurPlayPosition must be called
        // with the playing ring's index first.
        if (position != mCurPlayPosition) {
            return;
        }
        RingItem ringViewHolder = getRingViewHolder(position);
        if (ringViewHolder != null) {
            ringViewHolder.setPlayStatus(state);
        }
    }

    // 只刷新当前播放铃音的进度
    @Override
    public void updatePlayProgress(final int position, int duration) {

        if (position != mCurPlayPosition) {
            return;
        }

        RingItem ringViewHolder = getRingViewHolder(position);
        if (ringViewHolder != null) {
            ringViewHolder.setPlayProgress(duration);
        }

    }

    /**
     * Returns null when the row is off screen or the holder found is not a ring row, and callers
     * then skip the update.
     */
    private RingItem getRingViewHolder(int position) {
        int index = getRingAtAdapterPosition(position);
        if (index >= 0) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(index);
            if (viewHolder != null && viewHolder instanceof RingItem) {
                return (RingItem) viewHolder;
            }
        }
        return null;
    }

    public int getRingAtAdapterPosition(int position) {
        int index = -1;
        // Example: the presenter's ring at position 2 is found at mItems index 5 because ads come
        // before it; with the header present, it maps to adapter position 6. An invalid position
        // or a null entry gives -1.
        if (ListUtils.isIndexValid(mPagePresenter.getRingResItems(), position)) {
            RingResItem bean = mPagePresenter.getRingResItems().get(position);
            if (bean != null) {
                index = mItems.indexOf(bean) + getHeaderCount();
            }
        }

        return index;
    }

    @Override
    public int getItemCount() {
        // With no items the count is 0 even when fault-tolerant words exist, so the header never
        // shows on its own.
        return ListUtils.isNotEmpty(mItems) ? mItems.size() + getHeaderCount() : 0;
    }

    // 获取adapter的HeaderView数量,锁死了只可能是0或1个HeaderView了
    private int getHeaderCount() {
        return ListUtils.isNotEmpty(mFTWords) ? 1 : 0;
    }

    // 获取adapter的view类型
    @Override
    public int getItemViewType(int position) {
        int viewType;

        // 第一个位置返回模糊查询模块
        if (position == 0 && getHeaderCount() == 1) {
            viewType = TYPE_FTWORD;
        }
        // 其余位置返回对应数据类型而非对应显示位置
        else {
            position = position - getHeaderCount();
            Object object = ListUtils.getItem(mItems, position);
            // Ad rows take their type from the data itself, and every other row takes the base
            // adapter's type.
            if (object != null && object instanceof IAdAbleData) {
                viewType = ((IAdAbleData) object).getType();
            } else {
                viewType = super.getItemViewType(position);
            }
        }

        return viewType;
    }

    public void notifyItemChangedByRingPos(int position) {
        // A ring that cannot be located gives -1, and nothing is notified.
        int index = getRingAtAdapterPosition(position);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void refreshPlayItem(int position) {
        int index = getRingAtAdapterPosition(position);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public class FTWordHolder extends RecyclerView.ViewHolder {
        public FTWordHolder(View itemView) {
            super(itemView);
        }
    }

    public ArrayList<Word> getFTWords() {
        return mFTWords;
    }
}
