/*
 * Holds one script of the list replies: its id, author, text, audio address and description, on
 * top of the metadata inherited from ScriptAdditionalInfo. parseScriptInfo builds a new instance
 * from a pull parser and routes the inherited tags through the base setters. replaceInfo and the
 * copy constructor take over every field of another instance, the base fields by way of copy.
 */
package com.iflytek.http.protocol.scriptlist;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A script of the lists: tags id, author (caller, nickname, picurl), textcontent, audiourl,
 * scriptdesc and those of ScriptAdditionalInfo (scriptname, releasetime, release, upcount,
 * downcount, storecount, sharecount, scripttype, checkstatus, checkdesc, preset, commit).
 */
public class ScriptInfo extends ScriptAdditionalInfo {

	private static final long serialVersionUID = 1L;

	private String mId;
	private BaseUserInfo mAuthorInfo;
	private String mTextContent;
	private String mAudioUrl;
	private String mScriptDesc;

	public ScriptInfo() {
	}

	public ScriptInfo(ScriptInfo that) {
		replaceInfo(that);
	}

	/**
	 * Reads from the current "script" start tag to its end tag.
	 */
	public static ScriptInfo parseScriptInfo(XmlPullParser parser) throws XmlPullParserException, IOException {
		ScriptInfo info = new ScriptInfo();
		// The loop ends on the script end tag, or at the end of the document if none comes. The
		// parser is left on that end tag, so the caller's next step moves past it.
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				// Tags are matched by name at any depth, and the first matching branch wins; a
				// repeated tag overwrites the earlier value.
				if ("id".equalsIgnoreCase(tag)) {
					info.mId = XmlResourceParserHelper.getTextValue(parser, tag);
				} else if ("author".equalsIgnoreCase(tag)) {
					// The author element is handed to BaseUserInfo.parse with the parser on its
					// start tag, and the result is stored as returned.
					info.mAuthorInfo = BaseUserInfo.parse(parser, tag);
				} else if ("textcontent".equalsIgnoreCase(tag)) {
					info.mTextContent = XmlResourceParserHelper.getTextValue(parser, tag);
				} else if ("audiourl".equalsIgnoreCase(tag)) {
					info.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, tag);
				} else if ("scriptdesc".equalsIgnoreCase(tag)) {
					info.mScriptDesc = XmlResourceParserHelper.getTextValue(parser, tag);
				} else if ("scriptname".equalsIgnoreCase(tag)) {
					info.setScriptName(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("releasetime".equalsIgnoreCase(tag)) {
					info.setReleaseTime(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("release".equalsIgnoreCase(tag)) {
					info.setRelease(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("upcount".equalsIgnoreCase(tag)) {
					// upcount, downcount, storecount, sharecount and commit go through
					// Integer.parseInt. An empty or non-numeric value therefore throws
					// NumberFormatException out of this method, and no ScriptInfo is returned.
					info.setUpCount(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag)));
				} else if ("downcount".equalsIgnoreCase(tag)) {
					info.setDownCount(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag)));
				} else if ("storecount".equalsIgnoreCase(tag)) {
					info.setStoreCount(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag)));
				} else if ("sharecount".equalsIgnoreCase(tag)) {
					info.setShareCount(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag)));
				} else if ("scripttype".equalsIgnoreCase(tag)) {
					info.setType(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("checkstatus".equalsIgnoreCase(tag)) {
					info.setCheckStatus(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("checkdesc".equalsIgnoreCase(tag)) {
					info.setCheckStatusDesc(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("preset".equalsIgnoreCase(tag)) {
					info.setPreset(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("commit".equalsIgnoreCase(tag)) {
					info.setCommitStatus(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag)));
				}
			} else if (eventType == XmlPullParser.END_TAG && "script".equalsIgnoreCase(tag)) {
				break;
			}
			eventType = parser.next();
		}
		return info;
	}

	/** Takes over the data of that script, the same script fetched again. */
	public void replaceInfo(ScriptInfo that) {
		// Base fields come first through copy, then this class's own. The author object is shared
		// by reference with that script, not duplicated, so changes to it are seen through both.
		copy(that);
		mId = that.mId;
		mAuthorInfo = that.mAuthorInfo;
		mTextContent = that.mTextContent;
		mAudioUrl = that.mAudioUrl;
		mScriptDesc = that.mScriptDesc;
	}

	public String getId() {
		return mId;
	}

	public BaseUserInfo getAuthorInfo() {
		return mAuthorInfo;
	}

	/** The author's icon, once loaded. */
	public Bitmap getUserIcon() {
		// Null when no author element was read.
		return mAuthorInfo != null ? mAuthorInfo.getUserIcon() : null;
	}

	public String getTextContent() {
		return mTextContent;
	}

	public String getAudioUrl() {
		return mAudioUrl;
	}

	public String getScriptDesc() {
		return mScriptDesc;
	}
}
