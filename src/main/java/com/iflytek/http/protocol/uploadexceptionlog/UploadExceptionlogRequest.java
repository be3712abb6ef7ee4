/*
 * Carries a batch of exception logs plus a caller tag for upload; the constructor sets the request
 * name and type id, getRequestHandler returns UploadExceptionlogHandler, and the body is produced
 * by handing this whole request, rather than a parameter list, to BusinessLogicalProtocol.
 */
package com.iflytek.http.protocol.uploadexceptionlog;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.voiceshow.data.ExceptionlogManager;

import java.util.List;

public class UploadExceptionlogRequest extends BaseRequest {
	private String mCaller;
	private List<ExceptionlogManager.Exceptionlog> mExceptionlogList;

	public String getCaller() {
		return mCaller;
	}

	@Override
	public void setCaller(String caller) {
		this.mCaller = caller;
	}

	public List<ExceptionlogManager.Exceptionlog> getExceptionlogList() {
		return mExceptionlogList;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so entries added to it before packing are
	 * included.
	 */
	public void setExceptionlogList(List<ExceptionlogManager.Exceptionlog> exceptionlogList) {
		this.mExceptionlogList = exceptionlogList;
	}

	public UploadExceptionlogRequest() {
		super();

		_requestName = "upload_exceptionlog_request";
		_requestTypeId = RequestTypeId.UPLOAD_EXCEPTION_LOG_REQUEST_ID;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new UploadExceptionlogHandler();
	}

	@Override
	public String getPostContent() {
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		String rslt = mProtocol.packRequest(this);
		return rslt;
	}

	/**
	 * Overload that also passes an Android context and the loaded ConfigInfo to the packer; it
	 * overrides nothing, so code calling getPostContent() through BaseRequest gets the no-argument
	 * version.
	 */
	public String getPostContent(Context context, ConfigInfo configInfo) {
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		String rslt = mProtocol.packRequest(context, this, configInfo);
		return rslt;
	}
}
