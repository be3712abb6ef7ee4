/*
 * Player types; PlayerManager picks a player whose isCompatible accepts an item's type.
 */
package com.iflytek.player;

/**
 * 播放器类型，PlayerManager据此为条目选择兼容的播放器
 */
public enum PlayerType
{
	TypeAssets, TypeLocalMusic, TypeNetMusic, TypePCM, TypeResMusic, TypeTTS
}
