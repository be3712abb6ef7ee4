/*
 * Shows up to eight recommended words as colored tiles in a FlexboxLayout and forwards taps to the
 * presenter. The constructor creates all eight TextViews once, each sized to about a quarter of
 * the screen width and given its own gradient from WORD_BG_COLORS. showRecommendWord then only
 * fills in text, toggles visibility and refreshes click listeners on those fixed children. Tile i
 * always keeps color row i, so a color follows the tile's position, not the word.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.model.RecmWordColumn;
import com.iflytek.lib.utility.ColorUtil;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;

class RecmWordViewHolder extends RecyclerView.ViewHolder {
    static final int LAYOUT_ID = R.layout.biz_mv_recm_word_layout;

    private ResourceListContract.CategoryResourcePresenter mPresenter;

    private FlexboxLayout mFlexBoxLayout;

    /**
     * Number of tiles created up front. It must not exceed the number of rows in WORD_BG_COLORS,
     * because tile i reads row i.
     */
    private static final int MAX_RECOMMEND_WORD_COUNT = 8;
    /**
     * Start and end colors for each tile's gradient, one row per tile index. Older platforms use
     * only the first color of a row.
     */
    private static final int[][] WORD_BG_COLORS = new int[][]{
            {ColorUtil.parseColor("#fb2c75"), ColorUtil.parseColor("#ff8e97")},
            {ColorUtil.parseColor("#a38cff"), ColorUtil.parseColor("#c39fff")},
            {ColorUtil.parseColor("#38c0f6"), ColorUtil.parseColor("#04eeef")},
            {ColorUtil.parseColor("#0ce691"), ColorUtil.parseColor("#73eeb9")},
            {ColorUtil.parseColor("#3bda51"), ColorUtil.parseColor("#76edb3")},
            {ColorUtil.parseColor("#ffe358"), ColorUtil.parseColor("#f58d4b")},
            {ColorUtil.parseColor("#b6a6fe"), ColorUtil.parseColor("#7c65f4")},
            {ColorUtil.parseColor("#fea794"), ColorUtil.parseColor("#f5446e")}
    };

    RecmWordViewHolder(View convertView, int screenWidth, ResourceListContract.CategoryResourcePresenter presenter) {
        super(convertView);

        mPresenter = presenter;

        mFlexBoxLayout = (FlexboxLayout) convertView.findViewById(R.id.flex_box_layout);
        // Width example: with screenWidth 1080 at a density where 2 dp is 6 px, each tile is 1080
        // / 4 - 6 = 264 px wide. Height is a fixed 38 dp.
        int perItemWidth = screenWidth / 4 - DisplayUtil.dip2px(2, convertView.getContext());
        int perItemHeight = DisplayUtil.dip2px(38, convertView.getContext());
        for (int index = 0; index < MAX_RECOMMEND_WORD_COUNT; index++) {
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(perItemWidth, perItemHeight);
            mFlexBoxLayout.addView(getRecommendWordShowTV(index), params);
        }
    }

    private TextView getRecommendWordShowTV(int index) {
        TextView textView = new TextView(itemView.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        GradientDrawable shapeDrawable = (GradientDrawable) itemView.getResources()
                .getDrawable(com.iflytek.kuyin.bizmvring.R.drawable.lib_view_recom_word_bg);
        // mutate gives this tile its own drawable state, so setting colors here does not recolor
        // other tiles loaded from the same resource.
        shapeDrawable.mutate();
        // setColors on a GradientDrawable needs API 16 (JELLY_BEAN). Below that, the tile gets a
        // flat fill with the row's first color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            shapeDrawable.setColors(WORD_BG_COLORS[index]);
        } else {
            shapeDrawable.setColor(WORD_BG_COLORS[index][0]);
        }
        textView.setBackgroundDrawable(shapeDrawable);
        return textView;
    }

    void showRecommendWord(RecmWordColumn recommendWords, int position) {
        // A null column or an empty word list returns early and leaves the tiles as they were.
        if (recommendWords == null || ListUtils.isEmpty(recommendWords.mRecomWordList)) {
            return;
        }
        int childCount = recommendWords.mRecomWordList.size();
        // Walks all eight tiles. For example, with 5 words, tiles 0 to 4 show words 0 to 4 and
        // tiles 5 to 7 are set to GONE. Words after the eighth are not shown.
        for (int index = 0; index < MAX_RECOMMEND_WORD_COUNT; index++) {
            TextView textView = (TextView) mFlexBoxLayout.getChildAt(index);
            if (index < childCount) {
                Word wordRecmItem = recommendWords.mRecomWordList.get(index);
                textView.setText(wordRecmItem.w);
                if (textView.getVisibility() != View.VISIBLE) {
                    textView.setVisibility(View.VISIBLE);
                }

                // The listener is created once per tile and cached under a keyed tag. setParams
                // updates it with the current adapter position, tile index and word on each bind.
                RecmWordListener recmWordListener = (RecmWordListener) textView.getTag(R.id.biz_mv_listener_tag);
                if (recmWordListener == null) {
                    recmWordListener = new RecmWordListener();
                    textView.setTag(R.id.biz_mv_listener_tag, recmWordListener);
                }
                recmWordListener.setParams(position, index, wordRecmItem);
                textView.setOnClickListener(recmWordListener);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports the tapped word along with its adapter position and tile index. With a null
     * presenter, taps do nothing.
     */
    private class RecmWordListener implements View.OnClickListener {

        private int position;
        private int index;
        private Word word;

        private void setParams(int position, int index, Word word) {
            this.position = position;
            this.index = index;
            this.word = word;
        }

        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                mPresenter.onClickRecmWord(position, index, word);
            }
        }
    }
}
