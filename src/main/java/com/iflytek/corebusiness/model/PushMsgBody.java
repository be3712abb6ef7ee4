/*
 * Serializable push message body that declares no fields besides its version id.
 */
package com.iflytek.corebusiness.model;

import java.io.Serializable;

/**
 * 推送消息体（消息的 "b" 字段）
 */
public class PushMsgBody implements Serializable {
    private static final long serialVersionUID = 1L;
}
