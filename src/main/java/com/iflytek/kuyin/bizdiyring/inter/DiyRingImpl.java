package com.iflytek.kuyin.bizdiyring.inter;

import android.content.Intent;

import com.iflytek.corebusiness.inter.IDiyRing;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizdiyring.editring.selectaudio.EditSelectLocalAudioFragment;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;

/**
 * DIY ring module of the router. Edit mode 0 (a new ring, no ring given) opens the phone's audio
 * files, as the create page's edit entry does. The ring editor of bizdiyring is not in the tree, so
 * a request to edit a given ring opens nothing.
 */
public class DiyRingImpl implements IDiyRing {

    @Override
    public void startEditRing(BaseActivity activity, int editMode, RingResItem ringResItem, StatsEntryInfo entryInfo) {
        if (activity != null && editMode == 0) {
            Intent intent = new Intent(activity, BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", EditSelectLocalAudioFragment.class.getName());
            intent.putExtra("statsentryinfo", entryInfo);
            activity.startActivity(intent);
        }
    }
}
