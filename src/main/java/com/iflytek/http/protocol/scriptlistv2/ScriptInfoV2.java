/*
 * Models one v2 script: author, id, audio URL, anchor and an ordered list of clips, on top of the
 * fields inherited from ScriptAdditionalInfo. parse builds an instance from a script element and
 * delegates the anchor, the author and each scriptitem to their own parsers. The copy constructor
 * and replaceInfo both rebuild the clip list from fresh ScriptItemV2 copies. Both share the anchor
 * by reference, while only replaceInfo also shares the author.
 */
package com.iflytek.http.protocol.scriptlistv2;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.scriptlist.ScriptAdditionalInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * v2 脚本信息
 */
public class ScriptInfoV2 extends ScriptAdditionalInfo
{
    /**
     * 作者信息
     */
    public BaseUserInfo mAuthorInfo;

    /**
     * 脚本id
     */
    public String mId;

    /**
     * 音频url
     */
    public String mAudioUrl;

    /**
     * A null anchor, or one whose id is null, makes isSoundTrack return true.
     */
    public QueryAnchorListResult.AnchorItem mAnchor;

    /**
     * Filled in document order by parse through addClipItem; getClipList returns this list itself.
     */
    public List<ScriptItemV2> mClipList = new ArrayList<ScriptItemV2>();

    public ScriptInfoV2(){
    }

    /**
     * Author info is rebuilt through BaseUserInfo's copy constructor only when present, and stays
     * null otherwise. Clips are copied one by one, so edits to the copy's clips leave the source's
     * clips untouched.
     */
    public ScriptInfoV2( ScriptInfoV2 that ){
        super( that );

        if( null != that.mAuthorInfo )
            this.mAuthorInfo = new BaseUserInfo( that.mAuthorInfo );
        this.mId = that.mId;
        this.mAudioUrl = that.mAudioUrl;
        this.mAnchor = that.mAnchor;

        mClipList.clear( );
        List<ScriptItemV2> actors = that.getClipList();
        for (ScriptItemV2 actor: actors){
            mClipList.add(new ScriptItemV2(actor));
        }
    }

    /**
     * 用另一条脚本的数据替换当前数据
     * @param that
     */
    public void replaceInfo( ScriptInfoV2 that ){

        // Overwrites the inherited release, count, type, check and preset fields in place, then
        // the script's own fields.
        mReleaseTime = that.mReleaseTime;
        mRelease = that.mRelease;
        mUpCount = that.mUpCount;
        mDownCount = that.mDownCount;
        mStoreCount = that.mStoreCount;
        mShareCount = that.mShareCount;
        mTypeStr = that.mTypeStr;
        mType = that.mType;
        mCheckStatus = that.mCheckStatus;
        mIsPreset = that.mIsPreset;

        this.mScriptName = that.mScriptName;
        // Author and anchor are assigned by reference, so both scripts share those objects
        // afterwards.
        this.mAuthorInfo = that.mAuthorInfo;
        this.mId = that.mId;
        this.mAudioUrl = that.mAudioUrl;
        this.mAnchor = that.mAnchor;

        // The old clips are dropped before copying, so the result holds exactly the source's clips
        // rather than a merge of both lists.
        mClipList.clear( );
        List<ScriptItemV2> actors = that.getClipList();
        for (ScriptItemV2 actor: actors){
            mClipList.add(new ScriptItemV2(actor));
        }
    }

    public boolean isSoundTrack(){
        if( null == mAnchor || null == mAnchor.mId )
            return true;
        return false;
    }
    /**
     * An author object without a caller counts as no author info.
     */
    public boolean hasAuthorInfo(){
        if( null != mAuthorInfo && null != mAuthorInfo.mCaller )
            return true;
        return false;
    }

    public List<ScriptItemV2> getClipList(){
        return mClipList;
    }

    public void addClipItem(ScriptItemV2 item){
        mClipList.add(item);
    }

    public int getClipListSize(){
        return mClipList.size( );
    }

    /**
     * Reads from the current event up to the end tag named tag, which defaults to script when tag
     * is null or blank. If the document ends first, it returns whatever was filled so far. Unknown
     * tags are skipped.
     */
    public static ScriptInfoV2 parse(XmlPullParser parser , String tag) throws XmlPullParserException, IOException {
        ScriptInfoV2 info = new ScriptInfoV2();
        int evtType = parser.getEventType();

        if( null==tag || "".equals(tag.trim()) ) {
            tag = "script";
        }

        while( evtType!= XmlPullParser.END_DOCUMENT ){
            String _tag = parser.getName( );
            // Text and other unnamed events are skipped before the switch, so the comparisons
            // below always see a tag name.
            if( _tag==null ){
                evtType = parser.next();
                continue;
            }
            switch( evtType ){
                case XmlPullParser.START_TAG:{
                    if( "id".equalsIgnoreCase( _tag )) {
                        info.mId = XmlResourceParserHelper.getTextValue(parser, _tag);
                    }else if( "anchor".equalsIgnoreCase(_tag)){
                        info.mAnchor = QueryAnchorListResult.AnchorItem.parse( parser );

                    }else if( "audiourl".equalsIgnoreCase(_tag)){
                        info.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, _tag);

                    }else if( "scriptitem".equalsIgnoreCase(_tag) ){
                        // Each scriptitem adds one clip in order; ScriptItemV2.parse stops at the
                        // scriptitem end tag.
                        info.addClipItem( ScriptItemV2.parse(parser, _tag) );

                    }else if("releasetime".equalsIgnoreCase( _tag )) {
                        info.setReleaseTime(XmlResourceParserHelper.getTextValue(parser, _tag));

                    } else if("release".equalsIgnoreCase( _tag )) {
                        info.setRelease(XmlResourceParserHelper.getTextValue(parser, _tag));

                    } else if("upcount".equalsIgnoreCase( _tag )) {
                        String count = XmlResourceParserHelper.getTextValue(parser, _tag);
                        // The four counters and commit go through Integer.parseInt, so non-numeric
                        // text throws NumberFormatException out of parse.
                        info.setUpCount( Integer.parseInt( count ) );

                    } else if("downcount".equalsIgnoreCase( _tag )) {
                        String count = XmlResourceParserHelper.getTextValue(parser, _tag);
                        info.setDownCount(Integer.parseInt(count));

                    } else if("storecount".equalsIgnoreCase( _tag )) {
                        String count = XmlResourceParserHelper.getTextValue(parser, _tag);
                        info.setStoreCount(Integer.parseInt(count));

                    } else if("sharecount".equalsIgnoreCase( _tag )) {
                        String count = XmlResourceParserHelper.getTextValue(parser, _tag);
                        info.setShareCount(Integer.parseInt(count));

                    }else if("scripttype".equalsIgnoreCase(_tag)){
                        info.setType(XmlResourceParserHelper.getTextValue(parser, _tag));

                    }else if("checkstatus".equalsIgnoreCase(_tag)){
                        info.setCheckStatus(XmlResourceParserHelper.getTextValue(parser, _tag));

                    }else if("checkdesc".equalsIgnoreCase(_tag)){
                        info.setCheckStatusDesc(XmlResourceParserHelper.getTextValue(parser, _tag));

                    }else if("preset".equalsIgnoreCase(_tag)){
                        info.setPreset(XmlResourceParserHelper.getTextValue(parser, _tag));

                    }else if("commit".equalsIgnoreCase(_tag)){
                        info.setCommitStatus(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, _tag)));

                    }else if("scriptname".equalsIgnoreCase(_tag)){
                        info.setScriptName( XmlResourceParserHelper.getTextValue(parser, _tag) );

                    }else if( "author".equalsIgnoreCase(_tag) ||
                            "baseuserinfo".equalsIgnoreCase(_tag)){
                        // Both author and baseuserinfo elements fill the same field, so if both
                        // appear the later one wins.
                        info.mAuthorInfo = BaseUserInfo.parse(parser, _tag);
                    }
                }
                break;

                case XmlPullParser.END_TAG:{
                    // Compared with equalsIgnoreCase, so Script or SCRIPT also ends the element.
                    if( tag.equalsIgnoreCase(_tag) ){
                        return info;
                    }
                }
                break;
            }
            evtType = parser.next();
        }
        return info;
    }
}
