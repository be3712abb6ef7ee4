/*
 * Turns a share-account XML list into CommunityAccount objects with a pull parser. The stream
 * overload builds a namespace-aware parser that reads UTF-8 and passes it to the parser overload.
 * That overload walks the events, creating a new account at each item start tag and filling it
 * from the text of known child tags. It stops at the end of share_account_list or of the document.
 */
package com.iflytek.voiceshow.sharehelper;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareAccountListParser {
    public List<CommunityAccount> parse(InputStream inStream) throws XmlPullParserException, IOException{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inStream, "utf-8");
		return parse(parser);
	}

    protected List<CommunityAccount> parse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        List<CommunityAccount> accounts = new ArrayList<CommunityAccount>();
        int eventType = xmlPullParser.getEventType();
        // Holds the most recently opened item; field tags are applied to it, so each must appear
        // after an item start tag.
        CommunityAccount account = null;
        while(eventType != XmlPullParser.END_DOCUMENT){
            String name = xmlPullParser.getName();
            // Events without a name, such as text between tags, are skipped here.
            if (name == null) {
                eventType = xmlPullParser.next();
                continue;
            }
            switch(eventType){
            case XmlPullParser.START_TAG: 
            	// "item" is matched case-sensitively, while the field tags ignore case.
            	if ("item".equals(name)) {
                    account = new CommunityAccount();
                    accounts.add(account);
                }
            	else if ("id".equalsIgnoreCase(name))
            		account.setId(XmlResourceParserHelper.getTextValue(xmlPullParser, name));
            	else if ("logo".equalsIgnoreCase(name))
            		account.setLogoPath(XmlResourceParserHelper.getTextValue(xmlPullParser, name));
            	else if ("logofrom".equalsIgnoreCase(name))
            		account.setLogoFrom(XmlResourceParserHelper.getTextValue(xmlPullParser, name));
            	else if ("shareweb_name".equalsIgnoreCase(name))
            		account.setShareWebName(XmlResourceParserHelper.getTextValue(xmlPullParser, name));
            	else if ("bind_url".equalsIgnoreCase(name))
            		account.setBindUrl(XmlResourceParserHelper.getTextValue(xmlPullParser, name));
            	else if ("nick_name".equalsIgnoreCase(name))
            		account.setUserName(XmlResourceParserHelper.getTextValue(xmlPullParser, name));
                else if ("passwd".equalsIgnoreCase(name))
                    account.setPassword(XmlResourceParserHelper.getTextValue(xmlPullParser, name));
                else if ("status".equalsIgnoreCase(name)) {
                    // getTextValue moves the parser onto the text and returns null if the closing
                    // tag comes first.
                    String statusVal = XmlResourceParserHelper.getTextValue(xmlPullParser, name);
                    boolean status = false;
                    try {
                        // parseBoolean yields true only for "true" in any case; null, "1" or "yes"
                        // all give false.
                        status = Boolean.parseBoolean(statusVal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    account.setBindStatus(status);
                }

            	break;
            case XmlPullParser.END_TAG: 
            	// Returns as soon as the list closes, so anything after share_account_list is
            	// never read.
            	if ("share_account_list".equalsIgnoreCase(name))
                    return accounts;
                break;
            }
            eventType = xmlPullParser.next();
        }
        return accounts;
    }

}
