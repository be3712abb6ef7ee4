/*
 * Builds the function item list from a compiled XML resource by walking pull-parser events. Each
 * item tag starts a new MoreFuncListItem, and the id, title, type and check tags after it fill
 * that item. Parsing stops at the closing func_list tag or at the end of the document.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MoreFuncListParser {
	public static List<MoreFuncListItem> parse(int resId,Context context) throws XmlPullParserException, IOException{
		List<MoreFuncListItem> funcList = new ArrayList<MoreFuncListItem>();
		MoreFuncListItem funcItem = null;
		XmlPullParser parser = context.getResources().getXml(resId);
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)  
		{
			// getName is null for text events, which match no case in the switch.
			String tagName = parser.getName();  
    	   	switch (eventType) 
    	   	{  
    	   	        case XmlPullParser.START_TAG:  
    	   	        	// Tags are compared ignoring case.
    	   	        	if (XmlItemTag.ITEM.equalsIgnoreCase(tagName)) 
    	   	        	{
    	   	        		funcItem = new MoreFuncListItem();
    	   	        		funcList.add(funcItem);
    	   	        	}
    	   	        	else if (XmlItemTag.ID.equalsIgnoreCase(tagName)) 
    	   	        	{
    	   	        		// id, title, type and check tags must come after an item tag, since
    	   	        		// they write to the item created last.
    	   	        		funcItem.setId(XmlResourceParserHelper.getTextValue(parser, tagName));
    	   	        	} 
    	   	        	else if (XmlItemTag.TITLE.equalsIgnoreCase(tagName)) 
    	   	        	{
    	   	        		funcItem.setTitle(XmlResourceParserHelper.getTextValue(parser, tagName));
    	   	        	}
    	   	        	else if (XmlItemTag.TYPE.equalsIgnoreCase(tagName)) 
    	   	        	{
    	   	        		funcItem.setType(XmlResourceParserHelper.getTextValue(parser, tagName));
    	   	        	}
    	   	        	else if (XmlItemTag.CHECK.equalsIgnoreCase(tagName)) 
    	   	        	{
    	   	        		funcItem.setCheck(XmlResourceParserHelper.getTextValue(parser, tagName));
    	   	        	}
    	   	        	break;  
    	   	        case XmlPullParser.END_TAG:  
	        			if (XmlItemTag.FUNCLIST.equalsIgnoreCase(tagName)) 
	        			{
	        				// Returning at the closing func_list tag ignores anything after it in
	        				// the resource.
	        				return funcList;
	        			}
    	   	            break;  
    	   	}
    	   	eventType = parser.next();  
		}
			   
		return funcList;
	}
	
	
	private static class XmlItemTag{
		private static final String FUNCLIST = "func_list";
		private static final String ITEM = "item";
		
		private static final String ID = "id";
		private static final String TITLE = "title";
		private static final String TYPE = "type"; 
		private static final String CHECK = "check"; 
	}
}
