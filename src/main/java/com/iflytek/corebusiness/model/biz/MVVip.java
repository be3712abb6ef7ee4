/*
 * Holds a phone and a membership status; only a status of exactly 1 counts as an active member.
 */
package com.iflytek.corebusiness.model.biz;

import java.io.Serializable;

/**
 * 视频铃声会员状态（服务器应答）：status 1 为有效会员
 */
public class MVVip implements Serializable {
    private static final long serialVersionUID = 1L;

    public String phone;
    public int status;

    public boolean isMVVip() {
        return status == 1;
    }
}
