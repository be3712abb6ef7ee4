/*
 * Result of a help query: the common BaseResult status fields plus the help text taken from the
 * helpcontent element.
 */
package com.iflytek.http.protocol.help;

import com.iflytek.http.protocol.BaseResult;

public class QueryHelp extends BaseResult{

    private String  helpcontent;

    public String getHelpcontent() {
        return helpcontent;
    }

    public void setHelpcontent(String helpcontent) {
        this.helpcontent = helpcontent;
    }
    
    
}
