/*
 * Holds the default-text response: a list of text categories, one current text content item and
 * one default anchor. QueryDefTextListResultParser fills all three, while status, cache id and
 * paging counts are set through the HasCacheResult setters.
 */
package com.iflytek.http.protocol.querydefaulttext;

import com.iflytek.http.protocol.HasCacheResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;

import java.util.ArrayList;
import java.util.List;

public class QueryDefTextListResult extends HasCacheResult {
    private List<QueryTextCategoryListResult.TextCategoryItem> mCategoryList;
    private QueryTextContentListResult.TextContentItem mCurContent;
    private QueryAnchorListResult.AnchorItem mDefaultAnchor;

    public QueryDefTextListResult(){
        mCategoryList = new ArrayList<QueryTextCategoryListResult.TextCategoryItem>();
    }

    /**
     * Replaces the list reference itself, so later addCategoryItem calls append to the list the
     * caller passed in.
     */
    public void setCategoryList(List<QueryTextCategoryListResult.TextCategoryItem> categoryList){
        mCategoryList = categoryList;
    }

    public void addCategoryItem(QueryTextCategoryListResult.TextCategoryItem item){
        mCategoryList.add(item);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<QueryTextCategoryListResult.TextCategoryItem> getCategoryList(){
        return mCategoryList;
    }

    /**
     * Only one content item is kept; a second call replaces the first, and getTextContent returns
     * null until one is set.
     */
    public void setCurContent(QueryTextContentListResult.TextContentItem item){
        mCurContent = item;
    }

    public QueryTextContentListResult.TextContentItem getTextContent(){
        return mCurContent;
    }

    /**
     * As with the content item, a later anchor overwrites the earlier one.
     */
    public void setDefaultAnchor(QueryAnchorListResult.AnchorItem item){
        mDefaultAnchor = item;
    }

    public QueryAnchorListResult.AnchorItem getDefaultAnchor(){
        return mDefaultAnchor;
    }
}
