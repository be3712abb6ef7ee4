/*
 * Video in the contact detail header. The host forwards scroll events, embeds getFragment and
 * calls onDestroy on teardown.
 */
package com.iflytek.corebusiness.inter.search;

import android.support.v4.app.Fragment;

/**
 * 联系人详情页头部的来电视频
 */
public interface IContactHeaderMvView {

    void onScrollToTop();

    void onScrolled(int alpha);

    void onScrollBottom();

    Fragment getFragment();

    void onDestroy();
}
