/*
 * Wraps one word string, built empty, from a plain string or from a protobuf RecommendWord.
 * getWord returns w, which is null after the no-arg constructor.
 */
package com.iflytek.corebusiness.model;

import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;

import java.io.Serializable;

/**
 * 推荐词 / 热词
 */
public class Word implements Serializable {
    private static final long serialVersionUID = 1L;

    public String w;

    public Word() {
    }

    public Word(String word) {
        w = word;
    }

    public Word(RecommendWordProtobuf.RecommendWord word) {
        w = word.getWord();
    }

    public String getWord() {
        return w;
    }
}
