/* Stand-in for the Tencent Weibo SDK's OAuthV2: the authorisation result handed back to the share screens; no Tencent Weibo sign-in exists here, so none is ever made. */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
    private String nick;
    private String name;

    public String getNick() {
        return nick;
    }

    public String getName() {
        return name;
    }
}
