/*
 * Builds a plain, Java-serializable copy of a protobuf column-detail message. The constructor
 * reads each getter once and stores the result in a public field, keeping the protobuf names as
 * they stand. The repeated mvsrctps entries land in mvsrctp.
 */
package com.iflytek.kuyin.bizmvbase.model;

import com.iflytek.kuyin.service.entity.MVColumnDetailProtobuf;

import java.io.Serializable;
import java.util.List;

public class MvColumnDetail implements Serializable {
    private static final long serialVersionUID = 4632430755641268831L;
    public String id;
    public String nm;
    public String desc;
    public String simg;
    public String dimg;
    public int tp;
    public String intr;
    public List<Integer> mvsrctp;

    public MvColumnDetail(MVColumnDetailProtobuf.MVColumnDetail column) {
        this.id = column.getId();
        this.nm = column.getNm();
        this.desc = column.getDesc();
        this.simg = column.getSimg();
        this.dimg = column.getDimg();
        this.tp = column.getTp();
        this.intr = column.getIntr();
        this.mvsrctp = column.getMvsrctpsList();
    }
}
