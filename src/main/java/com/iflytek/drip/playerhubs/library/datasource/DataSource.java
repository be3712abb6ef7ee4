package com.iflytek.drip.playerhubs.library.datasource;

/**
 * What a player plays; each player takes the kind it can play.
 */
public interface DataSource {
}
