/*
 * Plain serializable holder for the operator node fields province, city, ct and diyfee, with no
 * logic.
 */
package com.iflytek.corebusiness.model.biz;

import java.io.Serializable;

/**
 * 用户手机号所属的运营商节点（省、市、运营商类型、DIY 资费）
 */
public class OperateNode implements Serializable {
    private static final long serialVersionUID = 1L;

    public String province;
    public String city;
    public String ct;
    public String diyfee;
}
