/*
 * Holds the input for setting a TTS ringback tone and turns it into a post body. Setters fill the
 * text content, template id and name, an uncheck flag, the id, the ringback name and the caller.
 * getPostContent packs these as string parameters through BusinessLogicalProtocol, and
 * getRequestHandler pairs the request with SetRingringBySingTTSHandler for the URL and reply
 * parsing.
 */
package com.iflytek.http.protocol.setringringbysingtts;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 *
 * <p>Title: 设置TTs彩铃 </p>
 *
 */
public class SetRingringBySingTTSRequest extends BaseRequest
{
		// 文本内容
		private String mTextContent;
		
		// 模板id
		private String mTemplateId;
		
		/**
		 * Defaults to false, which is sent as 0.
		 */
		private boolean mIsUnCheck;
		
		/**
		 * Sent under the key id.
		 */
		private String mId ;
		
		// 彩铃名字
		private String mName;

        private String mCaller;
        
        /**
         * Sent as templatename, straight after templateid.
         */
        private String mTemplateName;
		
		public SetRingringBySingTTSRequest()
		{
			// The flag is reset explicitly, so a new request sends isuncheck=0 unless
			// setUnCheck(true) is called.
			mIsUnCheck = false;
			_requestName = "setringringbysingtts";
			_requestTypeId = RequestTypeId.SET_RINGRING_BY_SINGTTS;
		}
		
		public String getTextContent() 
		{
			return mTextContent;
		}

		public void setTextContent(String mTextContent) 
		{
			this.mTextContent = mTextContent;
		}

		public String getTemplateId() 
		{
			return mTemplateId;
		}

		public void setTemplateId(String mTemplateId) 
		{
			this.mTemplateId = mTemplateId;
		}
		
		public void setTemplateName(String mTemplatename){
		    
		    this.mTemplateName = mTemplatename;
		}
		
		public String getTemplateName(){
		    
		    return mTemplateName;
		}
		
		public void setUnCheck(boolean mIsUnCheck) 
		{
			this.mIsUnCheck = mIsUnCheck;
		}

		public boolean isUnCheck() 
		{
			return mIsUnCheck;
		}

		public void setId(String mId) 
		{
			this.mId = mId;
		}

		public String getId() 
		{
			return mId;
		}

		public void setName(String mName) 
		{
			this.mName = mName;
		}

		public String getName() 
		{
			return mName;
		}

		@Override
		public void setCaller(String caller) 
		{
			this.mCaller = caller;
		}

		public String getCaller() 
		{
			return mCaller;
		}

		@Override
		public String getPostContent() 
		{
	    	// Parameter order is textcontent, templateid, templatename, isuncheck, id, name,
	    	// caller; only isuncheck is derived rather than copied from a field.
	    	ProtocolParams params = new ProtocolParams();
	    	params.addStringParam("textcontent", mTextContent);
	    	params.addStringParam("templateid", mTemplateId);
	    	params.addStringParam("templatename", mTemplateName);
	    	
	    	// The boolean is mapped to strings: setUnCheck(true) sends isuncheck=1, and the
	    	// default false sends 0.
	    	String num = "0";
	    	if(mIsUnCheck)
	    	{
	    		num = "1";
	    	}
	    	
	    	params.addStringParam("isuncheck", num);
	    	params.addStringParam("id", mId);
	    	params.addStringParam("name", mName);
	    	params.addStringParam("caller", mCaller);
	    	
	    	// Only the parameter list is packed; unlike the script request, no extra object goes
	    	// with it.
	    	BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
			return mProtocol.packRequest(params);
		}

		@Override
		public BaseRequestHandler getRequestHandler()
		{
			return new SetRingringBySingTTSHandler();
		}
}
