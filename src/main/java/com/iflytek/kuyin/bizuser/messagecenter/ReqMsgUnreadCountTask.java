/*
 * A KuYin service task whose execute receives a context and arguments and does nothing with them.
 */
package com.iflytek.kuyin.bizuser.messagecenter;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.service.KuYinService;

/**
 * 启动时查询消息中心的未读数。树里没有消息中心页面与其协议，也没有读这个数的地方，
 * 所以任务不发请求。
 */
public class ReqMsgUnreadCountTask implements KuYinService.ServiceTask {

    @Override
    public void execute(Context context, Bundle args) {
    }
}
