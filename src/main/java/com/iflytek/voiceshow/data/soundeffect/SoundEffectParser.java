/*
 * Turns a sound effect list response into a SoundEffectResult by walking the XML events once. It
 * copies status, return fields, cache id and paging counts into the result and collects each
 * soundeffect element as an item. Items take this parser's assets flag, so their path setters
 * prefix the assets folders when it is true. Parsing stops at the closing result tag or at the end
 * of the document.
 */
package com.iflytek.voiceshow.data.soundeffect;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * 音效数据列表解析器
**/
public class SoundEffectParser extends BaseResultParser{

	private boolean mIsAssets = false;//是否asstes中的
	
	/**
	 * @param isAssets 是否是asstes中的
	**/
	public SoundEffectParser(boolean isAssets){
		mIsAssets = isAssets;
	}
	
	@Override
	protected BaseResult parse(XmlPullParser xmlPrser) throws XmlPullParserException, IOException {
		
		SoundEffectResult result = new SoundEffectResult();
		int eventType = xmlPrser.getEventType();
		String tagName;
		SoundEffectItem item = null;
		
		while(eventType != XmlPullParser.END_DOCUMENT){
			tagName = xmlPrser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// status and returndesc match case-sensitively, while every other tag in this
				// chain matches ignoring case.
				if("status".equals(tagName)){
					result.setStatus(XmlResourceParserHelper.getTextValue(xmlPrser, tagName));
				}else if ("returndesc".equals(tagName)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(xmlPrser, tagName));
				} else if ("returncode".equalsIgnoreCase(tagName)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(xmlPrser, tagName));
				}else if("catchid".equalsIgnoreCase(tagName)){
					result.setCacheId(XmlResourceParserHelper.getTextValue(xmlPrser, tagName));
				}else if("total".equalsIgnoreCase(tagName)){
					String value = XmlResourceParserHelper.getTextValue(xmlPrser, tagName);
					// Integer.parseInt is not guarded here, so non-numeric text in total, start or
					// count throws NumberFormatException out of parse.
					result.setTotal(Integer.parseInt(value));
				}else if("start".equalsIgnoreCase(tagName)){
					String value = XmlResourceParserHelper.getTextValue(xmlPrser, tagName);
					result.setStart(Integer.parseInt(value));
				}else if("count".equalsIgnoreCase(tagName)){
					String value = XmlResourceParserHelper.getTextValue(xmlPrser, tagName);
					result.setCount(Integer.parseInt(value));
				}else if("soundeffect".equalsIgnoreCase(tagName)){
					// The item is added at once and stays the target of the field tags that
					// follow, so each id, name or path tag fills the most recently opened
					// soundeffect.
					item = new SoundEffectItem(mIsAssets);
					result.addItem(item);
				}else if("id".equalsIgnoreCase(tagName)){
					item.setId(XmlResourceParserHelper.getTextValue(xmlPrser, tagName));
				}else if("name".equalsIgnoreCase(tagName)){
					item.setName(XmlResourceParserHelper.getTextValue(xmlPrser, tagName));
				}else if("audiourl".equalsIgnoreCase(tagName)){
					item.setAudioPath(XmlResourceParserHelper.getTextValue(xmlPrser, tagName));
				}else if("picurl".equalsIgnoreCase(tagName)){
					item.setImagePath(XmlResourceParserHelper.getTextValue(xmlPrser, tagName));
				}else if("picurl_sel".equalsIgnoreCase(tagName)){
					item.setSelImagePath(XmlResourceParserHelper.getTextValue(xmlPrser, tagName));
				}else if("picname".equalsIgnoreCase(tagName)){
					item.setDrawableName(XmlResourceParserHelper.getTextValue(xmlPrser, tagName));
				}
				break;
				
			case XmlPullParser.END_TAG:
				// Returning at the closing result tag leaves any later content unread; without
				// that tag, the loop runs to the end of the document and returns what was
				// gathered.
				if ("result".equalsIgnoreCase(tagName)) {
					return result;
				}

				break;

			}
			eventType = xmlPrser.next();
			
		}
		
		
		return result;
	}

}
