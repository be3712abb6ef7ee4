/*
 * Startup service task whose execute returns at once without touching the context or args.
 */
package com.iflytek.corebusiness.localaudio;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.service.KuYinService;

/**
 * 启动时上传本地音频统计。客户端里没有本地音频统计的数据与上传协议，任务不做事。
 */
public class UploadAudioStatsTask implements KuYinService.ServiceTask {

    @Override
    public void execute(Context context, Bundle args) {
    }
}
