/*
 * Copies one gift entry from its protobuf message into plain serializable fields and classifies it
 * by tp against three constants. The type checks compare tp exactly, so a tp outside 0 to 2 makes
 * all three return false.
 */
package com.iflytek.corebusiness.model.biz;

import com.iflytek.kuyin.service.entity.MVPresentInfoProtobuf;

import java.io.Serializable;

/**
 * 礼物：tp 0 免费，1 金币，2 人民币（price 分）
 */
public class MVPresentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_FREE = 0;
    public static final int TYPE_COIN = 1;
    public static final int TYPE_MONEY = 2;

    public String id;
    public String name;
    public String pic;
    public int tp;
    public int price;
    public int coin;
    public int num;

    /**
     * Takes every field straight from the message with no conversion; info must not be null.
     */
    public MVPresentInfo(MVPresentInfoProtobuf.MVPresentInfo info) {
        id = info.getId();
        name = info.getName();
        pic = info.getPic();
        tp = info.getTp();
        price = info.getPrice();
        coin = info.getCoin();
        num = info.getNum();
    }

    public boolean isFreeType() {
        return tp == TYPE_FREE;
    }

    public boolean isCoinType() {
        return tp == TYPE_COIN;
    }

    public boolean isMoneyType() {
        return tp == TYPE_MONEY;
    }
}
