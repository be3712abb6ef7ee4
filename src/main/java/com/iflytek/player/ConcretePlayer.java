package com.iflytek.player;

/**
 * 具体播放器的基类，由PlayerManager注册和选择
 */
public abstract class ConcretePlayer extends BasePlayer
{
}
