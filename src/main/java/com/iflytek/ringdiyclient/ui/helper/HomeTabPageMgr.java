/*
 * Turns an XML resource describing pages into initialized TabPageEntry objects. parserConfig walks
 * the XML with a pull parser and reads each page element's attributes. getClassName maps a
 * configured class name onto one of a fixed set of fragment class names. startLoadConfig
 * initializes each entry and drops those that come out invalid. The returned list keeps the XML
 * order, and NestedFragment uses that order for its tabs.
 */
package com.iflytek.ringdiyclient.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用于加载ViewPager的页面配置信息
 */
public class HomeTabPageMgr {

    private static final String RANKTOP_FRAGMENT_CLASS_NAME = "com.iflytek.ringres.ranktop.RingRankTopListFragment";
    private static final String RECOMMEND_FRAGMENT_CLASS_NAME = "com.iflytek.ringres.recommend.RecommendTabFragment";

    public static final String NESTED_FRAGMENT_CLASS_NAME = "com.iflytek.ringdiyclient.ui.NestedFragment";
    private static final String ALBUM_FRAGMENT_CLASS_NAME = "com.iflytek.ringres.album.AlbumListFragment";
    private static final String CATEGORY_FRAGMENT_CLASS_NAME = "com.iflytek.ringres.category.CategoryListFragment";
    private static final String SEARCH_FRAGMENT_CLASS_NAME = "com.iflytek.ringres.search.home.SearchHomeFragment";
    private static final String MINE_FRAGMENT_CLASS_NAME = "com.iflytek.kuyin.bizmine.minetab.MineTabFragment";
    private static final String VIDEORINGVIP_FRAGMENT_CLASS_NAME = "com.iflytek.kuyin.bizuser.vip.videoringvip.VideoRingVipFragment";
    private static final String CREATE_FRAGMENT_CLASS_NAME = "com.iflytek.ringdiyclient.ui.CreateFragment";
    private static final String H5_GIFT_FRAGMENT_CLASS_NAME = "com.iflytek.ringdiyclient.ui.H5GiftTabFragment";
    private static final String RECOMMEND_CATEGORY_FRAGMENT = "com.iflytek.ringres.recommend.RecommendCategoryFragment";
    private static final String MVRING_HOME_FRAGMENT = "com.iflytek.kuyin.bizmvring.mvringhome.MVRingHomeFragment";
    private static final String INFO_STREAM_FRAGMENT = "com.iflytek.kuyin.bizmvring.mvringhome.infostream.InfoStreamFragment";


    public static ArrayList<TabPageEntry> startLoadConfig(Context context, int configId) {
        // The parsed list is never null, but a bad resource id makes getXml throw to the caller.
        ArrayList<TabPageEntry> result = parserConfig(context, configId);
        if (result != null && !result.isEmpty()) {
            for (int i = 0; i < result.size(); ++i) {
                TabPageEntry tabPageEntry = result.get(i);
                tabPageEntry.init(context);
                // Removing an entry shifts the later ones down, so i is stepped back. Example:
                // with three pages where the second has no fragment, at i=1 the entry is removed
                // and i becomes 0, so the loop resumes at index 1 on the former third page and the
                // result holds two entries.
                if (!tabPageEntry.valid()) {
                    result.remove(i);
                    --i;
                }
            }
        }

        return result;
    }

    // 从xml中解析页面资料
    private static ArrayList<TabPageEntry> parserConfig(Context context, int rawResourceId) {
        Resources res = context.getResources();
        XmlResourceParser parser = res.getXml(rawResourceId);
        ArrayList<TabPageEntry> result = new ArrayList<>();

        try {
            int eventType = parser.getEventType();

            // The name is read before the switch, and for non-tag events it is null, which the
            // equalsIgnoreCase calls on constant strings accept.
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // Each page element, matched case-insensitively, yields one entry.
                        // Attribute names must match exactly, unknown attributes are ignored, and
                        // a missing attribute leaves its field null.
                        if ("page".equalsIgnoreCase(tagName)) {
                            TabPageEntry tabPage = new TabPageEntry();
                            int maxlen = parser.getAttributeCount();
                            for (int i = 0; i < maxlen; ++i) {
                                String attrName = parser.getAttributeName(i);
                                String attrValue = parser.getAttributeValue(i);
                                if ("name".equals(attrName)) {
                                    tabPage.name = attrValue;
                                } else if ("iconnor".equals(attrName)) {
                                    tabPage.iconNor = attrValue;
                                } else if ("iconsel".equals(attrName)) {
                                    tabPage.iconSel = attrValue;
                                } else if ("classname".equals(attrName)) {
                                    // An unrecognized value becomes the empty string here, so that
                                    // entry is dropped later as invalid.
                                    tabPage.className = getClassName(attrValue);
                                } else if ("layouttype".equals(attrName)) {
                                    tabPage.layoutType = attrValue;
                                }
                            }

                            result.add(tabPage);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        // A closing pages tag stops parsing early and returns the entries
                        // collected so far, and the finally block still closes the parser.
                        if ("pages".equalsIgnoreCase(tagName)) {
                            return result;
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            parser.close();
        }

        return result;
    }

    /**
     * Matches by suffix in this fixed order and returns the first hit, so both "MineTabFragment"
     * and the full MineTabFragment class name resolve to MINE_FRAGMENT_CLASS_NAME. A value that
     * matches none yields the empty string.
     */
    private static String getClassName(String name) {
        String className = "";
        if (RECOMMEND_FRAGMENT_CLASS_NAME.endsWith(name)) {
            className = RECOMMEND_FRAGMENT_CLASS_NAME;
        } else if (NESTED_FRAGMENT_CLASS_NAME.endsWith(name)) {
            className = NESTED_FRAGMENT_CLASS_NAME;
        } else if (ALBUM_FRAGMENT_CLASS_NAME.endsWith(name)) {
            className = ALBUM_FRAGMENT_CLASS_NAME;
        } else if (RANKTOP_FRAGMENT_CLASS_NAME.endsWith(name)) {
            className = RANKTOP_FRAGMENT_CLASS_NAME;
        } else if (CATEGORY_FRAGMENT_CLASS_NAME.endsWith(name)) {
            className = CATEGORY_FRAGMENT_CLASS_NAME;
        } else if (CREATE_FRAGMENT_CLASS_NAME.endsWith(name)) {
            className = CREATE_FRAGMENT_CLASS_NAME;
        } else if (SEARCH_FRAGMENT_CLASS_NAME.endsWith(name)) {
            className = SEARCH_FRAGMENT_CLASS_NAME;
        } else if (MINE_FRAGMENT_CLASS_NAME.endsWith(name)) {
            className = MINE_FRAGMENT_CLASS_NAME;
        } else if (VIDEORINGVIP_FRAGMENT_CLASS_NAME.endsWith(name)) {
            className = VIDEORINGVIP_FRAGMENT_CLASS_NAME;
        } else if (H5_GIFT_FRAGMENT_CLASS_NAME.endsWith(name)) {
            className = H5_GIFT_FRAGMENT_CLASS_NAME;
        } else if (RECOMMEND_CATEGORY_FRAGMENT.endsWith(name)) {
            className = RECOMMEND_CATEGORY_FRAGMENT;
        } else if (MVRING_HOME_FRAGMENT.endsWith(name)) {
            className = MVRING_HOME_FRAGMENT;
        } else if (INFO_STREAM_FRAGMENT.endsWith(name)) {
            className = INFO_STREAM_FRAGMENT;
        }
        return className;
    }
}
