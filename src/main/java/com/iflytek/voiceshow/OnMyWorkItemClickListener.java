/*
 * Callback contract through which a list of items reports per-row actions, each identified by its
 * row position; only the long-click callback returns a boolean.
 */
package com.iflytek.voiceshow;

public interface OnMyWorkItemClickListener {
    public void onPlay(int position);

    public void onSelectAnchor(int position);

    public void onOrderRing(int position);

    public void onSetPhoneRing(int position);

    public void onCollectRing(int position);

    public void onPost(int position);

    public void onEditContent(int position);

    public void onShare(int position);

    boolean onItemLongClick(int position);
    
    public void onSingTTS(int position);
}
