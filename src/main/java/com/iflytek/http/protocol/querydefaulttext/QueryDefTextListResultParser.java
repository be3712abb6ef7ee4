/*
 * Parses the default-text XML into a QueryDefTextListResult. The main loop copies status, return
 * code and description, cache id and paging counts. On each textcategory, textcontent or anchor
 * start tag, it hands the same parser to a helper that reads that element's children until its end
 * tag. Each helper returns a new item: categories are appended, while content and anchor overwrite
 * the previous one. The main loop ends at the closing result tag or at the end of the document.
 */
package com.iflytek.http.protocol.querydefaulttext;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryDefTextListResultParser extends BaseResultParser {
    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        QueryDefTextListResult result = new QueryDefTextListResult();

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                // status, returncode and returndesc match case-sensitively; the other tags match
                // ignoring case.
                if ("status".equals(name)) {
                    result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
                }else if ("returncode".equals(name)) {
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
                }else if ("returndesc".equals(name)) {
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
                }else if ("cacheid".equalsIgnoreCase(name)) {
                    result.setCacheId(XmlResourceParserHelper.getTextValue(parser, "cacheid"));
                }else if ("total".equalsIgnoreCase(name)) {
                    // Non-numeric text makes Integer.parseInt throw NumberFormatException out of
                    // this method; the same holds for start and count.
                    int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "total"));
                    result.setTotal(total);
                }else if("start".equalsIgnoreCase(name)){
                    int start = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "start"));
                    result.setStart(start);
                }else if ("count".equalsIgnoreCase(name)) {
                    int count = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "count"));
                    result.setCount(count);
                }else if("textcategory".equalsIgnoreCase(name)){
                    // The helper returns with the parser on the textcategory end tag, but event
                    // still holds START_TAG. The result check below is therefore skipped, and
                    // next() steps past the element's end tag instead of re-reading its children.
                    result.addCategoryItem(parseCategoryItem(parser));
                }else if("textcontent".equalsIgnoreCase(name)){
                    // A second textcontent element would replace the first, since the result keeps
                    // only one.
                    result.setCurContent(parseContent(parser));
                }else if("anchor".equalsIgnoreCase(name)){
                    result.setDefaultAnchor(parseAnchor(parser));
                }
            }
            // Breaking here leaves the parser on the closing result tag; nothing after it is read.
            if (event == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
                break;
            }
            event = parser.next();
        }
        return result;
    }

    /**
     * Starts with the parser on the textcategory start tag and advances the shared parser until
     * that element's end tag or the end of the document. The texts of the id and name children go
     * into mId and mName, and other children are passed over. Both names match case-sensitively,
     * unlike the closing-tag check.
     */
    private QueryTextCategoryListResult.TextCategoryItem parseCategoryItem(XmlPullParser parser) throws XmlPullParserException, IOException{
        QueryTextCategoryListResult.TextCategoryItem item = new QueryTextCategoryListResult.TextCategoryItem();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("id".equals(name)) {
                    item.mId = XmlResourceParserHelper.getTextValue(parser, "id");
                }else if ("name".equals(name)) {
                    item.mName = XmlResourceParserHelper.getTextValue(parser, "name");
                }
            }
            // Breaking on the end tag, without calling next(), leaves the parser positioned for
            // the main loop to advance.
            if (event == XmlPullParser.END_TAG && "textcategory".equalsIgnoreCase(name)) {
                break;
            }

            event = parser.next();
        }
        return item;
    }

    /**
     * Same walk as parseCategoryItem, but it ends at the textcontent end tag and reads the id and
     * content children case-sensitively.
     */
    private QueryTextContentListResult.TextContentItem parseContent(XmlPullParser parser) throws XmlPullParserException, IOException{
        QueryTextContentListResult.TextContentItem item = new QueryTextContentListResult.TextContentItem();

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("id".equals(name)) {
                    item.mId = XmlResourceParserHelper.getTextValue(parser, "id");
                }else if ("content".equals(name)) {
                    item.mContent = XmlResourceParserHelper.getTextValue(parser, "content");
                }
            }
            if (event == XmlPullParser.END_TAG && "textcontent".equalsIgnoreCase(name)) {
                break;
            }

            event = parser.next();
        }
        return item;
    }

    /**
     * Reads the anchor element's id, name, sex, age, specialty, picurl and audiourl children into
     * a new AnchorItem. Only id matches case-sensitively, unrecognised children are skipped, and a
     * child that never appears leaves its field unset.
     */
    private QueryAnchorListResult.AnchorItem parseAnchor(XmlPullParser parser) throws XmlPullParserException, IOException{
        QueryAnchorListResult.AnchorItem item = new QueryAnchorListResult.AnchorItem();

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("id".equals(name)) {
                    item.mId = XmlResourceParserHelper.getTextValue(parser, "id");
                }else if ("name".equalsIgnoreCase(name)) {
                    item.mName = XmlResourceParserHelper.getTextValue(parser, "name");
                }else if ("sex".equalsIgnoreCase(name)) {
                    item.mSex = XmlResourceParserHelper.getTextValue(parser, "sex");
                }else if ("age".equalsIgnoreCase(name)) {
                    item.mAge = XmlResourceParserHelper.getTextValue(parser, "age");
                }else if ("specialty".equalsIgnoreCase(name)) {
                    item.mSpecialty = XmlResourceParserHelper.getTextValue(parser, "specialty");
                }else if ("picurl".equalsIgnoreCase(name)) {
                    item.mPicUrl = XmlResourceParserHelper.getTextValue(parser, "picurl");
                }else if ("audiourl".equalsIgnoreCase(name)) {
                    item.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, "audiourl");
                }
            }
            // Stopping on the anchor end tag returns control to parse, whose next() continues
            // after the element.
            if (event == XmlPullParser.END_TAG && "anchor".equalsIgnoreCase(name)) {
                break;
            }

            event = parser.next();
        }
        return item;
    }
}
