/*
 * Base for reply parsers: the constructor keeps the JSON text and creates an empty entity of the
 * subclass's type argument, then parse fills the shared code and desc fields and passes the
 * JSONObject and that entity to the subclass's parseEntity. A subclass must extend ResponseParser
 * with a concrete type argument, because the constructor reads it by reflection.
 */
package com.iflytek.drip.ossclientlibrary.response;

import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：数据解析
 */
public abstract class ResponseParser<T extends BaseEntity> {
    /**
     * JSON数据
     */
    private String json;
    /**
     * 返回实体类Class对象
     */
    private Class<T> entityClass;
    /**
     * 返回实体类
     */
    private T entity;

    /**
     * @param json json数据
     */
    public ResponseParser(String json) {
        this.json = json;
        // Reads T from the direct generic superclass. For example, UploadCompletedResponse extends
        // ResponseParser<UploadCompletedEntity> and so yields UploadCompletedEntity.class. The
        // entity class needs an accessible no-argument constructor for newInstance.
        entityClass = (Class<T>) (((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        try {
            entity = entityClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public T parse() {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jo = new JSONObject(json);
                String code = jo.optString("code");
                String desc = jo.optString("desc");
                if (!TextUtils.isEmpty(code)) {
                    entity.setCode(code);
                }
                if (!TextUtils.isEmpty(desc)) {
                    entity.setDesc(desc);
                }
                // The same entity instance is filled on every call, so parsing twice with one
                // parser mutates and returns the same object.
                return parseEntity(jo, entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null comes back for empty input or malformed JSON; otherwise the caller gets whatever
        // the subclass's parseEntity returns.
        return null;
    }

    protected abstract T parseEntity(JSONObject jo, T entity);
}
