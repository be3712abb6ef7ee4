package com.iflytek.kuyin.bizdiyring.inter;

import com.iflytek.corebusiness.inter.IDiyRing;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;

/**
 * DIY ring module of the router. The ring editing screens of bizdiyring are not in the tree, so a
 * request to edit a ring opens nothing.
 */
public class DiyRingImpl implements IDiyRing {

    @Override
    public void startEditRing(BaseActivity activity, int editMode, RingResItem ringResItem, StatsEntryInfo entryInfo) {
    }
}
