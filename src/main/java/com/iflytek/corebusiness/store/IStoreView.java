/*
 * StoreUserPresenter calls onChangeStoreStatus first, then one result method that matches the
 * direction of the request.
 */
package com.iflytek.corebusiness.store;

/**
 * 关注（收藏）按钮的界面
 */
public interface IStoreView {

    void onChangeStoreStatus(boolean isStored);

    void onStoreResult(boolean success, int errorCode);

    void onUnStoreResult(boolean success, int errorCode);
}
