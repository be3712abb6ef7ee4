/*
 * Result of a v2 script list query. BasePageResult supplies the status and paging fields, and
 * QueryScriptListParserV2 appends each parsed script through addItem in document order.
 */
package com.iflytek.http.protocol.scriptlistv2;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 脚本列表查询结果实体类
 */
public class QueryScriptListResultV2 extends BasePageResult
{
    //脚本列表
    private List<ScriptInfoV2> mScriptList = new ArrayList<ScriptInfoV2>();

    /**
     * 添加项
     * @param item
     */
    public void addItem(ScriptInfoV2 item) {
    	mScriptList.add(item);
    }

    /**
     * 获取脚本列表
     * @return
     */
    public List<ScriptInfoV2> getScriptList() {
    	// Returns the live list, not a copy.
    	return mScriptList;
    }

    /**
     * 获取脚本列表大小
     * @return
     */
    public int getScriptListSize(){
    	return mScriptList.size();
    }

}
