/*
 * Adds one call to the base list view: scrolling the row at the given index into view.
 */
package com.iflytek.kuyin.bizringbase.impl;

import com.iflytek.lib.view.IBaseListView;

/**
 * 铃声列表页：分页列表，另外能把自动播放到的一行滚到可见处
 */
public interface IRingListView extends IBaseListView {

    void onScrollItemVisible(int index);
}
