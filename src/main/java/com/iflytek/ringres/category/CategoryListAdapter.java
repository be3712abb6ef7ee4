/*
 * Renders a category list with one fixed header row on top, showing up to two album tiles and a
 * "more" link, followed by one row per category item. Position 0 is always the header, so item
 * rows read mItems at their position minus one. Clicks are passed to the page presenter:
 * clickAlbum with tile index 0 or 1, and clickMoreAlbum for the link. replaceData swaps both lists
 * and redraws everything.
 */
package com.iflytek.ringres.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.ringres.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseListAdapter<CategoryListPresenterImpl> {

    private static final int VIEWTYPE_ALBUM = 0;
    private static final int VIEWTYPE_CATEGORY = 1;
    /**
     * Only the first two entries are shown; the header ignores any others.
     */
    private ArrayList<ColRes> mAlbums;

    public CategoryListAdapter(Context context, List<?> items, ArrayList<ColRes> albums, CategoryListPresenterImpl presenter) {
        super(context, items, presenter);
        mAlbums = albums;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any type other than the album type gets a category row.
        if (viewType == VIEWTYPE_ALBUM) {
            holder = new CategoryHeaderAlbumHolder(LayoutInflater.from(mContext).inflate(R.layout.biz_ring_header_category_list, null));
        } else {
            CategoryListItem viewHolder = new CategoryListItem(mContext, View.inflate(mContext, R.layout.biz_ring_item_category_list, null));
            viewHolder.setPresenter(mPagePresenter);
            holder = viewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == VIEWTYPE_ALBUM) {
            initAlbumHolder((CategoryHeaderAlbumHolder) holder);
        } else {
            // Shifts past the header: adapter position 3 shows mItems[2] with index 2. The count
            // passed along includes the header row.
            int realPos = position - 1;
            ((CategoryListItem) holder).refreshView(mItems.get(realPos), realPos, getItemCount());
        }
    }

    private void initAlbumHolder(CategoryHeaderAlbumHolder holder) {
        if (mAlbums != null && !mAlbums.isEmpty()) {
            ColRes albumTop = mAlbums.get(0);
            // An empty small-image URL falls back to the placeholder background.
            if (!TextUtils.isEmpty(albumTop.simg)) {
                FrescoHelper.loadImage(holder.mBg1Sdv, albumTop.simg);
            } else {
                FrescoHelper.loadResImage(holder.mBg1Sdv, R.drawable.biz_ring_album_small_bg);
            }
            holder.mAlbum1Rlyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPagePresenter != null) {
                        mPagePresenter.clickAlbum(0);
                    }
                }
            });
            if (mAlbums.size() > 1) {
                ColRes albumBottom = mAlbums.get(1);
                if (!TextUtils.isEmpty(albumBottom.simg)) {
                    FrescoHelper.loadImage(holder.mBg2Sdv, albumBottom.simg);
                } else {
                    FrescoHelper.loadResImage(holder.mBg2Sdv, R.drawable.biz_ring_album_small_bg);
                }
                holder.mAlbum2Rlyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPagePresenter != null) {
                            mPagePresenter.clickAlbum(1);
                        }
                    }
                });
            } else {
                // With a single album, the lower tile shows the placeholder and its click listener
                // is removed. This way a listener left over from an earlier bind with two albums
                // cannot fire.
                FrescoHelper.loadResImage(holder.mBg2Sdv, R.drawable.biz_ring_album_small_bg);
                holder.mAlbum2Rlyt.setOnClickListener(null);
            }
        } else {
            // With no albums, both tiles show placeholders and neither responds to clicks.
            FrescoHelper.loadResImage(holder.mBg1Sdv, R.drawable.biz_ring_album_small_bg);
            FrescoHelper.loadResImage(holder.mBg2Sdv, R.drawable.biz_ring_album_small_bg);
            holder.mAlbum1Rlyt.setOnClickListener(null);
            holder.mAlbum2Rlyt.setOnClickListener(null);
        }
        // The "more" link is wired up whatever the album list holds.
        holder.mMoreAlbumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPagePresenter.clickMoreAlbum();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEWTYPE_ALBUM : VIEWTYPE_CATEGORY;
    }

    /**
     * Both lists are replaced, and the whole list, header included, is redrawn.
     */
    public void replaceData(ArrayList<ColRes> items, ArrayList<ColRes> albums) {
        mItems = items;
        mAlbums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The header row comes before the items. Null items give zero rows, so no header is shown
        // either.
        return mItems != null ? mItems.size() + 1 : 0;
    }
}
