/*
 * Module contract for opening the DIY ring editor for a ring item from an activity, with an edit
 * mode and entry info.
 */
package com.iflytek.corebusiness.inter;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;

/**
 * DIY 铃声模块
 */
public interface IDiyRing {

    void startEditRing(BaseActivity activity, int editMode, RingResItem ringResItem, StatsEntryInfo entryInfo);
}
