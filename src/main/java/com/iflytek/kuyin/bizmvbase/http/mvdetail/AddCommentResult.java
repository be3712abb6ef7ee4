package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.iflytek.lib.http.result.BaseResult;

/**
 * Reply to an added comment: the id the server gave it.
 */
public class AddCommentResult extends BaseResult {

    public String id;
}
