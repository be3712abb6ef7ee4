package com.iflytek.drip.playerhubs.library.player;

/**
 * The platform or library player object behind a player, and its type.
 */
public class OriginalPlayerInfo {
    private final EPlayerType playerType;
    private Object object;

    public OriginalPlayerInfo(EPlayerType playerType) {
        this.playerType = playerType;
    }

    public EPlayerType getPlayerType() {
        return playerType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
