/*
 * Holds recommended words and serves them in groups whose size depends on how many words fit on
 * one line. getNextGroupWord advances mCurrentIndex through recmWordList without wrapping, so once
 * the remainder is too small every later call returns null.
 */
package com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmword;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.io.Serializable;
import java.util.List;

/**
 * <PRE>
 * 推荐字列表Result
 * </PRE>
 *
 */
public class MVRecmWordResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -4264462618867307276L;

    /**
     * 推荐词数组
     */
    public List<Word> recmWordList;

    private int mCurrentIndex = 0;

    private static final int MAX_GROUP_WORD_LENGTH = 8;//换页时最大的词汇数量
    private static final int MIN_GROUP_WORD_LENGTH = 4;//换页时最小的词汇数量

    @Override
    public boolean canCache() {
        return super.canCache() && !ListUtils.isEmpty(recmWordList);

    }

    /**
     * 获取下一组热搜词
     *
     * @return 最多8
     */
    public List<Word> getNextGroupWord(int singleLineWordCount) {
        List<Word> result = null;
        int groupCount = 0;
        // A line of 8 or more words gives groups of 8, a line of 4 to 7 gives groups of 4, and
        // fewer than 4 returns null without moving the index.
        if (singleLineWordCount >= MAX_GROUP_WORD_LENGTH) {
            groupCount = MAX_GROUP_WORD_LENGTH;
        } else {
            if (singleLineWordCount >= MIN_GROUP_WORD_LENGTH) {
                groupCount = MIN_GROUP_WORD_LENGTH;
            } else {
                return result;
            }
        }
        if (!ListUtils.isEmpty(recmWordList)) {
            if ((mCurrentIndex + groupCount) <= recmWordList.size()) {
                // The returned subList is a view backed by recmWordList rather than a separate
                // list.
                result = recmWordList.subList(mCurrentIndex, mCurrentIndex + groupCount);
                mCurrentIndex += groupCount;
            } else {
                // If a full group doesn't fit, a group of 4 is tried instead. For example, with 10
                // words and groups of 8, the first call returns words 0 to 7, and the next call
                // finds that 8 + 4 > 10 and returns null.
                if ((mCurrentIndex + MIN_GROUP_WORD_LENGTH) <= recmWordList.size()) {
                    result = recmWordList.subList(mCurrentIndex, mCurrentIndex + MIN_GROUP_WORD_LENGTH);
                    mCurrentIndex += MIN_GROUP_WORD_LENGTH;
                }
            }
        }
        return result;
    }
}
