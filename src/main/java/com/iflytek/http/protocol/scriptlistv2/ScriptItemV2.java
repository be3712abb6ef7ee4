/*
 * Holds one clip of a v2 script: type, id, audio URL, picture URL, name and text. parse fills an
 * instance from the children of one element and stops at that element's end tag. The copy
 * constructor duplicates every field, and ScriptInfoV2 uses it when copying or replacing its clip
 * list.
 */
package com.iflytek.http.protocol.scriptlistv2;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * v2 脚本项
 */
public class ScriptItemV2 implements Serializable{

    /**
     * Stays 0 when no itemtype tag is parsed.
     */
    private int mItemType;
    private String mItemId;
    private String mItemAudioUrl;
    private String mItemPicUrl;
    private String mItemName;
    private String mItemText;

    public ScriptItemV2() {

    }

    /**
     * Copies all six fields; since they are ints and strings, the copy shares nothing that can
     * change.
     */
    public ScriptItemV2( ScriptItemV2 that ){
        this.mItemType = that.mItemType;
        this.mItemId = that.mItemId;
        this.mItemAudioUrl = that.mItemAudioUrl;
        this.mItemPicUrl = that.mItemPicUrl;
        this.mItemName = that.mItemName;
        this.mItemText = that.mItemText;
    }

    public void setItemType( int type ){
        this.mItemType = type;
    }
    /**
     * Integer.parseInt throws NumberFormatException for null, blank or non-numeric text; for
     * example, "2" gives 2.
     */
    public void setItemType( String type ){
        this.mItemType = Integer.parseInt(type);
    }
    public int getItemType(){
        return mItemType;
    }

    public void setItemId( String itemId ){
        this.mItemId = itemId;
    }
    public String getItemId(){
        return this.mItemId;
    }

    public void setItemAudioUrl( String audioUrl ){
        this.mItemAudioUrl = audioUrl;
    }
    public String getItemAudioUrl(){
        return this.mItemAudioUrl;
    }

    public void setItemPicUrl( String picUrl ){
        this.mItemPicUrl = picUrl;
    }
    public String getItemPicUrl(){
        return this.mItemPicUrl;
    }

    public void setItemName( String name ){
        this.mItemName = name;
    }
    public String  getItemName(){
        return this.mItemName;
    }

    public void setItemText( String text ){
        this.mItemText = text;
    }
    public String getItemText(){
        return this.mItemText;
    }

    /**
     * tag must name the enclosing element, normally scriptitem. The loop returns at that element's
     * first end tag, matched case-insensitively, or at the end of the document with whatever
     * fields were read. Child tags are also matched case-insensitively, and unknown ones are
     * ignored.
     */
    public static ScriptItemV2 parse(XmlPullParser parser , String tag) throws XmlPullParserException, IOException {
        ScriptItemV2 item = new ScriptItemV2();
        int evtType = parser.getEventType();

        while( evtType!= XmlPullParser.END_DOCUMENT ){
            String _tag = parser.getName( );
            // Unnamed events such as text are stepped over, so the tag comparisons only ever see
            // element names.
            if( _tag==null ){
                evtType = parser.next();
                continue;
            }
            switch( evtType ){
                case XmlPullParser.START_TAG:{
                    if( "itemid".equalsIgnoreCase( _tag )){
                        item.setItemId(XmlResourceParserHelper.getTextValue(parser, _tag));
                    }else if( "itemaudiourl".equalsIgnoreCase(_tag)){
                        item.setItemAudioUrl(XmlResourceParserHelper.getTextValue(parser, _tag));
                    }else if( "itempicurl".equalsIgnoreCase(_tag) ){
                        item.setItemPicUrl(XmlResourceParserHelper.getTextValue(parser, _tag));
                    }else if( "itemtype".equalsIgnoreCase(_tag)) {
                        // Goes through the string overload, so a non-numeric itemtype aborts
                        // parsing of the whole response with NumberFormatException.
                        item.setItemType(XmlResourceParserHelper.getTextValue(parser, _tag));
                    } else if("itemname".equalsIgnoreCase( _tag )) {
                        item.setItemName(XmlResourceParserHelper.getTextValue(parser, _tag));
                    } else if("itemtext".equalsIgnoreCase( _tag )) {
                        item.setItemText(XmlResourceParserHelper.getTextValue(parser, _tag));
                    }
                }
                    break;

                case XmlPullParser.END_TAG:{
                    if( tag.equalsIgnoreCase(_tag) ){
                        return item;
                    }
                }
                    break;

            }
            evtType = parser.next();
        }
        return item;
    }
}
