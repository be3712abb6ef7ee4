/*
 * Tag built from a protobuf Icon's type and content and used in User's tag lists. Image tags are
 * recognized by case-insensitive content markers. isValid accepts only text tags with non-blank
 * content. Every tag returns the same background color, whatever its content.
 */
package com.iflytek.corebusiness.model;

import android.graphics.Color;

import com.iflytek.kuyin.service.entity.IconProtobuf;

import java.io.Serializable;

/**
 * 标签：tp 1 为图片标签（content 为热门/新/高品质标记），2 为文本标签（content 为文字）
 */
public class TagIcon implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_TEXT = 2;

    public int type;
    public String content;

    public TagIcon() {
    }

    public TagIcon(IconProtobuf.Icon icon) {
        type = icon.getTp();
        content = icon.getContent();
    }

    /**
     * Example: type 2 with "  " fails after trim. Type 1 "hot" is not valid here even though isHot
     * is true.
     */
    public boolean isValid() {
        return type == TYPE_TEXT && content != null && content.trim().length() > 0;
    }

    public boolean isHot() {
        return type == TYPE_IMAGE && "hot".equalsIgnoreCase(content);
    }

    public boolean isNew() {
        return type == TYPE_IMAGE && "new".equalsIgnoreCase(content);
    }

    public boolean isHq() {
        return type == TYPE_IMAGE && "hq".equalsIgnoreCase(content);
    }

    /**
     * 文本标签的底色
     */
    public int getBgColorVal() {
        return Color.parseColor("#FF6A5C");
    }
}
