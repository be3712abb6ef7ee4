/*
 * Recommended-keyword response that can be cached only when it has words. getWordBySize hands the
 * words out in consecutive slices, and its cursor mWordStartIndex only moves forward and never
 * wraps. getType reports 3.
 */
package com.iflytek.ringres.recommend.request;

import android.view.View;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.recommend.IRecommendData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.ringres.recommend.RecommendTabUtil;

import java.util.ArrayList;

/**
 *
 * @Title: QueryRecmWordsResult
 * @Description: 推荐关键词请求应答
*/
public class QueryRecmWordResult extends BaseResult implements IRecommendData{
    private static final long serialVersionUID = 6659086044600977661L;
    public String id;
    public ArrayList<Word> words;
    public int mRecLoc;
    public int mWordStartIndex = 0; // 保存当前显示的位置

    @Override
    public boolean canCache() {
        return super.canCache() && ListUtils.isNotEmpty(words);
    }

    // 从当前位置起获取指定数量的关键词
    public QueryRecmWordResult getWordBySize(int size){
        QueryRecmWordResult wordsResult = null;
        if (RecommendTabUtil.isValidRecomWordResult(this)) {
            int wordsSize = ListUtils.size(words);
            // A request for 8 that does not fit falls back to 4, while any other size returns null
            // at once. With ten words and the cursor at 4, asking for 8 yields words 4 to 7 and
            // moves the cursor to 8. The next request for 8 returns null, because neither 8 nor 4
            // fits.
            if ((mWordStartIndex+size) > wordsSize) {
                if (size == 8) {// 剩余不足8个时退为取4个
                    size -= 4;
                    if ((mWordStartIndex+size) > wordsSize) {
                        return wordsResult;
                    }
                }
                else {
                    return wordsResult;
                }
            }
            wordsResult = new QueryRecmWordResult();
            wordsResult.words = new ArrayList<Word>();

            // addAll copies the elements into the new list, so the slice is not a view onto words.
            wordsResult.words.addAll(words.subList(mWordStartIndex, mWordStartIndex + size));
            mWordStartIndex += size;
        }
        return wordsResult;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public INativeAd getNativeAd() {
        return null;
    }

    @Override
    public View getAdView() {
        return null;
    }

}
