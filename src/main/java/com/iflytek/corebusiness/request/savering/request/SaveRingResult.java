/*
 * The BaseResult status plus the id the server returned for the saved ring.
 */
package com.iflytek.corebusiness.request.savering.request;


import com.iflytek.lib.http.result.BaseResult;

public class SaveRingResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public String id;
}
