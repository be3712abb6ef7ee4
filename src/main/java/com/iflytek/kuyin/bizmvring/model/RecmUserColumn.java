package com.iflytek.kuyin.bizmvring.model;

import com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmuser.MVRecmUserResult;
import com.iflytek.kuyin.service.entity.MVColumnSimpleProtobuf;

/**
 * Column of type 4 in an MV category list: a row of recommended users, filled in from the
 * recommended-user request.
 */
public class RecmUserColumn extends MVColumnSimple {
    private static final long serialVersionUID = 1L;

    public MVRecmUserResult mRecmUserResult;

    public RecmUserColumn(MVColumnSimpleProtobuf.MVColumnSimple proto) {
        super(proto);
    }
}
