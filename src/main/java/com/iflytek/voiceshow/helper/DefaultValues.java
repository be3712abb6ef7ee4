/*
 * Keeps defaults read from the default_value XML resource in a lazily created singleton: a default
 * ring text and one anchor item. init opens the resource and passes it to parse, which walks the
 * events and writes each recognised start tag's text either into mRingContent or into the current
 * anchor; the parser is closed afterwards. setAnchorItem can replace the anchor at run time, so
 * getAnchorItem returns whichever item was set or parsed last.
 */
package com.iflytek.voiceshow.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.voiceshow.R;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DefaultValues
{
    /**
     * Stays null until a ring_content tag is parsed.
     */
    private String mRingContent = null;
    private static DefaultValues mInstance;
    /**
     * Created when an anchor start tag appears; the id, name and other field tags write into this
     * object, so they need an anchor tag before them in the resource.
     */
    private QueryAnchorListResult.AnchorItem mCurAnchor = null;

    public String getDefaultRingContent()
    {
        return mRingContent;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; no method here
     * clears it.
     */
    public static DefaultValues getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new DefaultValues();
        }
        return mInstance;
    }

    public QueryAnchorListResult.AnchorItem getAnchorItem()
    {
        return mCurAnchor;
    }

    /**
     * Replaces the parsed anchor with the caller's object as given.
     */
    public void setAnchorItem(QueryAnchorListResult.AnchorItem item)
    {
        this.mCurAnchor = item;
    }

    public void init(Context context)
    {
        // Errors from the XML or IO layers are caught below, so fields parsed before the failure
        // keep their values.
        XmlResourceParser parser = context.getResources().getXml(R.xml.default_value);
        try
        {
            parse(parser);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs in finally so the parser is released on both the normal and the exception path.
            parser.close();
        }
    }

    /**
     * Scans until END_DOCUMENT or the closing values tag, matching tag names without regard to
     * case and skipping unknown tags.
     */
    private void parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT)
        {
            String tag = parser.getName();

            if (tag != null)
            {
                if (event == XmlPullParser.START_TAG)
                {
                    if ("ring_content".equalsIgnoreCase(tag))
                    {
                        mRingContent = XmlResourceParserHelper.getTextValue(parser, "ring_content");
                    }
                    else if ("anchor".equalsIgnoreCase(tag))
                    {
                        // Each anchor tag starts a new item, so when the resource has several
                        // anchors only the last one remains.
                        mCurAnchor = new QueryAnchorListResult.AnchorItem();
                    }
                    else if ("id".equalsIgnoreCase(tag))
                    {
                        mCurAnchor.mId = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                    else if ("name".equalsIgnoreCase(tag))
                    {
                        mCurAnchor.mName = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                    else if ("sex".equalsIgnoreCase(tag))
                    {
                        mCurAnchor.mSex = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                    else if ("age".equalsIgnoreCase(tag))
                    {
                        mCurAnchor.mAge = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                    else if ("language".equalsIgnoreCase(tag))
                    {
                        mCurAnchor.mLanguage = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                    else if ("specialty".equalsIgnoreCase(tag))
                    {
                        mCurAnchor.mSpecialty = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                    else if ("picurl".equalsIgnoreCase(tag))
                    {
                        mCurAnchor.mPicUrl = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                    else if ("audiourl".equalsIgnoreCase(tag))
                    {
                        mCurAnchor.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, tag);
                    }
                }
                else if (event == XmlPullParser.END_TAG)
                {
                    // Ends the scan at the first closing values tag, ignoring anything after it.
                    if ("values".equalsIgnoreCase(tag))
                        break;
                }
            }
            event = parser.next();
        }
    }
}
