/*
 * Holds one contact's MV assignment, filled either by fastjson through the annotated field names
 * or from a protobuf record returned by the contact query. QueryContactsMVParams builds one per
 * returned record and indexes its mvDetail by id.
 */
package com.iflytek.kuyin.bizmvbase.http.querymvcontacts;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.service.entity.MVContactProtobuf;

import java.io.Serializable;

public class MvContact implements Serializable {
    private static final long serialVersionUID = 1365589644839896321L;
    @JSONField(name = "usid")
    public String usid;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "phone")
    public String phoneNumber;
    @JSONField(name = "revmv")
    public boolean revMv;
    @JSONField(name = "mvdetail")
    public MvDetail mvDetail;

    /**
     * This constructor always creates an empty MvDetail, so a contact built this way starts with a
     * non-null detail.
     */
    public MvContact() {
        mvDetail = new MvDetail();
    }

    public MvContact(MVContactProtobuf.MVContact mvContactPb) {
        this.usid = mvContactPb.getUsid();
        this.phoneNumber = mvContactPb.getPhone();
        // revmv is an integer on the wire, and only the value 1 maps to true; 0 or any other value
        // reads as false.
        this.revMv = mvContactPb.getRevmv() == 1;

        // A record with an empty mvid leaves mvDetail null, so callers must test it before use.
        // The name field is never set from protobuf.
        if (!TextUtils.isEmpty(mvContactPb.getMvid())) {
            this.mvDetail = new MvDetail();
            mvDetail.id = mvContactPb.getMvid();
            mvDetail.srcType = mvContactPb.getSrctype();
            mvDetail.url = mvContactPb.getMvurl();
            mvDetail.simg = mvContactPb.getSpic();
            mvDetail.picUrls = mvContactPb.getPicurlsList();
        }
    }

}
