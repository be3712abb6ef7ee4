/*
 * Describes the request that opens ring services for a caller. It holds a register type, the
 * caller and a code, and packs them as the registertype, caller and rcode protocol parameters.
 * OpenRingRequestHandler supplies the URL and parses the reply. The RING_TYPE constants are the
 * values meant for setRegisterType.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;

public class OpenRingRequest extends BaseRequest {

	public final static int RING_TYPE_RINGTONE = 1;	// 打开彩铃铃音
	public final static int RING_TYPE_DIY_RINGTONE = 2;// 打开彩铃个性铃声
	public final static int RING_TYPE_BOTH = 3;// 打开彩铃铃音和个性铃声
	
    /**
     * Kept as text because it is packed as a string parameter; it stays null until setRegisterType
     * is called.
     */
    private String mRegisterType; // 订购类型
    private String mCaller;
    private String mRCode;
    
    public String getRegisterType()
    {
    	return mRegisterType;
    }
    
    /**
     * 1为只订购铃音
     * 2为只订购个性铃声
     * 3为同时订购铃音和个性铃声
     * @param registerType
     */
    public void setRegisterType(int registerType)
    {
    	// Stored as decimal text, so RING_TYPE_BOTH becomes "3". No range check is made, so any
    	// int is accepted.
    	this.mRegisterType = "" + registerType;
    }
    
    public String getCaller()
    {
    	return mCaller;
    }
    
    @Override
    public void setCaller(String caller)
    {
    	this.mCaller = caller;
    }
    
    public String getRandomCode()
    {
    	return mRCode;
    }
    
    public void setRandomCode(String code)
    {
    	this.mRCode = code;
    }
	
	public OpenRingRequest()
	{
		_requestName = "open_ring";
		_requestTypeId = 48;
	}
	
	@Override
	public String getPostContent() {

		ProtocolParams params = new ProtocolParams();
		// Each field is read at packing time, so the setters must run before getPostContent.
		params.addStringParam("registertype", mRegisterType);
		params.addStringParam("caller", mCaller);
		params.addStringParam("rcode", mRCode);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);		
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new OpenRingRequestHandler();
	}
}
