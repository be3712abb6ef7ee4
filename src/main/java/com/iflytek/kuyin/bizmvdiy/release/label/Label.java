/*
 * Serializable label record carried in intent extras between the label screens, with hot and
 * selected flags.
 */
package com.iflytek.kuyin.bizmvdiy.release.label;

import java.io.Serializable;

/**
 * Description: 标签
 *
 */

public class Label implements Serializable {

    private static final long serialVersionUID = 2204385169359997359L;

    public String label;
    public boolean isHot;
    public boolean isSelect;
}
