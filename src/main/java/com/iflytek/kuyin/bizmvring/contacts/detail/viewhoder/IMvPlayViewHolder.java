package com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder;

/**
 * Plays one MV (video or picture show) inside a preview view, following its page's lifecycle.
 */
public interface IMvPlayViewHolder {
    void play();

    void stop();

    void onPause();

    void onResume();

    void destroy();
}
