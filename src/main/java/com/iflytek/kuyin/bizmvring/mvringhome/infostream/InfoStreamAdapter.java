/*
 * Adapts a list of IMvResourceItem to a RecyclerView, creating a SmallVideoViewHolder for each
 * cell and letting it draw item i together with the total count. replaceData swaps the list
 * reference and redraws everything. The fragment passes null there when it shows its failure
 * layout, and the item count is read through ListUtils.size.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.lib.utility.ListUtils;

import java.util.List;

public class InfoStreamAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<IMvResourceItem> mInfoStreamList;
    private InfoStreamContract.IInfoStreamPresenter mInfoStreamPresenter;

    public InfoStreamAdapter(Context context, List<IMvResourceItem> infoStreamList, InfoStreamPresenter presenter) {
        mContext = context;
        mInfoStreamList = infoStreamList;
        mInfoStreamPresenter = presenter;
    }

    public void replaceData(List<IMvResourceItem> infoStreamList) {
        mInfoStreamList = infoStreamList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same holder type, so the viewType argument is ignored; the layout is
        // inflated with no parent.
        return new SmallVideoViewHolder(View.inflate(mContext, SmallVideoViewHolder.LAYOUT_ID, null), mInfoStreamPresenter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((SmallVideoViewHolder) viewHolder).refreshView(mInfoStreamList.get(i), i, this.getItemCount());
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(mInfoStreamList);
    }
}
