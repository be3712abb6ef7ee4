/*
 * Contract that each MV list entry implements so lists can read its type, position, stream type
 * and id.
 */
package com.iflytek.corebusiness.model.mv;

/**
 * 视频铃声列表中的一项：视频本身或栏目
 */
public interface IMvResourceItem {

    int getResourceType();

    int getInsertPosition();

    int getInfoStreamType();

    String getId();
}
