package com.iflytek.lib.basefunction.json;

import com.alibaba.fastjson.JSON;

/**
 * JSON over fastjson; text that is no valid JSON gives null.
 */
public class JSONHelper {

    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
