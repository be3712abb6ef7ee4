/*
 * Bean for the code and desc fields shared by the OSS reply types, which extend it.
 */
package com.iflytek.drip.ossclientlibrary.response;

/**
 * The code and description every OSS reply carries.
 */
public class BaseEntity {
    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
