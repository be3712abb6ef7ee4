/*
 * Chooses the response parser for a cached list from the cache type given at construction, hands
 * it the same pull parser, and returns whatever that parser produces. Each of the five types maps
 * to its own list parser. A null type yields null without reading the input.
 */
package com.iflytek.http.protocol.cache;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResultParser;
import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResultParser;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResultParser;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResultParser;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResultParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CacheParser extends BaseResultParser {
	private CacheRequest.CacheType mCacheType;

	public CacheParser(CacheRequest.CacheType type) {
		mCacheType = type;
	}

	@Override
	public BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// The null check comes first because a switch on a null enum throws NullPointerException.
		if (mCacheType != null) {
			switch (mCacheType) {
			case Type_Anchor_List:
				return new QueryAnchorListResultParser().parse(parser);
			case Type_BGMusic_List:
				return new QueryBGMusicListResultParser().parse(parser);
			case Type_Default_Example_List:
				return new QueryDefRingResultParser().parse(parser);
			case Type_Text_Category_List:
				return new QueryTextCategoryListResultParser().parse(parser);
			case Type_Text_Content_List:
				return new QueryTextContentListResultParser().parse(parser);
			}
		}
		// This line is reached only when the type is null, since every constant has its own case.
		return null;
	}
}
