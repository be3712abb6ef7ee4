/*
 * View and presenter contract for the ring VIP screen: the presenter sends the requests and the
 * view is told which state to show.
 */
package com.iflytek.kuyin.bizuser.vip.ringvip;

import com.iflytek.lib.view.IBaseView;

/**
 * 铃声会员（DIY 会员）：查询状态、开通与退订
 */
public interface RingVipContract {

    interface IRingVipView extends IBaseView {
        void displayRingBizInfo();

        void showDiyVipStatusChangeView();

        void showNotRingVipView();

        void showRingVipView();
    }

    interface IRingVipPresenter {
        /**
         * @param open true 开通，false 只查询状态
         */
        void requestRingVipStatus(String type, boolean open, String sid);

        void unSubscribeRingVip(String phone);
    }
}
