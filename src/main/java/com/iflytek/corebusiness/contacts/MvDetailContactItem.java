/*
 * Serializable pairing of a contact's number and photo thumbnail with a video detail, plus usid
 * and revMv flag.
 */
package com.iflytek.corebusiness.contacts;

import com.iflytek.corebusiness.model.mv.MvDetail;

import java.io.Serializable;

/**
 * 联系人与他的来电视频秀
 */
public class MvDetailContactItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mPhoneNumber;
    public String mPhotoThumbUri;
    public String usid;
    public boolean revMv;
    public MvDetail mMvDetail;
}
