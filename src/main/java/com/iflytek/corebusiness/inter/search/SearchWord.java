/*
 * Serializable value holder for one search, filled entirely through the constructor. With
 * serialVersionUID fixed at 1, serialized copies keep loading only while field changes stay
 * compatible.
 */
package com.iflytek.corebusiness.inter.search;

import java.io.Serializable;

/**
 * 一次搜索：搜索词、歌手、歌名与实际提交的词
 */
public class SearchWord implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String w;
    public String sg;
    public String song;
    public String searchWord;

    public SearchWord(int type, String w, String sg, String song, String searchWord) {
        this.type = type;
        this.w = w;
        this.sg = sg;
        this.song = song;
        this.searchWord = searchWord;
    }
}
