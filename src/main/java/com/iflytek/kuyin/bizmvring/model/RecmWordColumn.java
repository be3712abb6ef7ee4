package com.iflytek.kuyin.bizmvring.model;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.service.entity.MVColumnSimpleProtobuf;

import java.util.List;

/**
 * Column of type 3 in an MV category list: a row of recommended search words, filled in from
 * MVRecmWordResult.getNextGroupWord(insertCount).
 */
public class RecmWordColumn extends MVColumnSimple {
    private static final long serialVersionUID = 1L;

    public List<Word> mRecomWordList;

    public RecmWordColumn(MVColumnSimpleProtobuf.MVColumnSimple proto) {
        super(proto);
    }
}
