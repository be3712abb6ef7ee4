/*
 * Serves as a KuYinService task whose execute ignores its context and arguments and returns at
 * once, so running it changes nothing.
 */
package com.iflytek.ringres.search.ringempty;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.service.KuYinService;

/**
 * 首页启动一秒后预取“搜索无结果”时推荐的铃声。树里的搜索结果页不读这份预取，
 * 所以任务不发请求。
 */
public class RingSearchResultEmptyTask implements KuYinService.ServiceTask {

    @Override
    public void execute(Context context, Bundle args) {
    }
}
