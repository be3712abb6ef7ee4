/*
 * Holds the business permissions sent with the config reply, plus static helpers for a separate
 * integer permission bitmap. buildPermission turns the server's two permission strings into the
 * bitmap, and the check methods test single bits of it. parsePermission fills the instance fields
 * from the permission element, and ConfigInfoParser calls it. In both forms a negative value means
 * the permission has not been initialised.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BussnessPermission implements Serializable{

    /**
     * Each instance field starts at -1, which means no value was received; parsePermission
     * overwrites a field only when its tag is present.
     */
    private int mSaveDiyRing = -1;
    private int mDownloadRingring = -1;
    private int mSetColorRing = -1;
    private int mPost = -1;
   
    /**
     * 从服务器返回的信息来构建权限位图
     * @param ringtonePermission 来电秀是否有权限
     * @param diyRingPermission 彩铃DIY是否有权限
     * @return  权限位图 -1表示没有初始化
     */
    public static final int buildPermission(String ringtonePermission, String diyRingPermission) {
        // Worked cases: ringtone "1" with diy "0" gives 2, then bit 1 is added, giving 3. Both "1"
        // gives 2|4|1 = 7. Neither "1" leaves 0. A "-1" in either argument returns -1 at once,
        // whatever the other argument says.
        int permission = 0;
        if ("-1".equals(ringtonePermission) || "-1".equals(diyRingPermission)) {
            return -1;
        }

        if ("1".equals(ringtonePermission)) {
            permission = permission | 2;
        }

        if ("1".equalsIgnoreCase(diyRingPermission)) {
            permission = permission | 4;
        }
        
        // Bit 1 is set whenever ringtone or diy is granted, so checkCallerPermission is true
        // exactly when at least one of them is.
        if (permission != 0) {
            permission = permission | 1;
        }
        
        return permission;
    }
    
    /**
     * 位图是不是无效
     * @param permission 位图
     * @return 无效返回true
     */
    public static final boolean permissionIsInvalid(int permission) {
        // Only the sign matters: -1 from buildPermission and any other negative value count as
        // invalid, and 0 (nothing granted) is valid.
        if (permission < 0) {
            return true;
        }
        
        return false;
    }
    
    public static final boolean permissionIsValid(int permission) {
        return !permissionIsInvalid(permission);
    }
    
    /**
     * 有没有来电秀权限
     * @param permission 权限位图
     * @return 来电秀可以使用返回true，权限未初始化返回false
     */
    public static final boolean checkRingtonePermission(int permission) {
        if (permission < 0) {
            return false;
        }
        if ((permission & 2) != 0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * 通话录音有没有权限
     * @param permission 权限位图
     * @return 有权限返回true，权限未初始化返回false
     */
    public static final boolean checkCallerPermission(int permission) {
        if (permission < 0) {
            return false;
        }
        if ((permission & 1) != 0) {
            return true;
        }
        
        return false;
    }
    /**
     * 彩铃DIY有没有权限
     * @param permission 权限位图
     * @return 彩铃DIY可以使用返回true，权限未初始化返回false
     */
    public static final boolean checkDiyRingPermission(int permission) {
        if (permission < 0) {
            return false;
        }
        if ((permission & 4) != 0) {
            return true;
        }
        
        return false;
    }
    
    public static final boolean checkBothPermission(int permission) {
        if (permission < 0) {
            return false;
        }
        // Masking the low three bits and accepting 7 or 6 means bits 2 and 4 must both be set,
        // while bit 1 may be either value. Example: 7 and 6 pass, 3 and 5 fail.
        if ((permission & 0x7) == 0x7 || (permission & 0x7) == 0x6) {
            return true;
        }
        return false;
    }
    
    /**
     * Only the save and download fields are cleared; the color-ring and post permissions keep
     * their last values.
     */
    public void reset() {
        mSaveDiyRing = -1;
        mDownloadRingring = -1;
    }
    
    public void setSaveRingPermission(int permission) {
        mSaveDiyRing = permission;
    }
    
    public int getSaveRingPermission() {
        return mSaveDiyRing;
    }
    
    public void setDownloadRingingPermission(int permission) {
        mDownloadRingring = permission;
    }
    
    public int getDownloadRingingPermission() {
        return mDownloadRingring;
    }
    
    public void setSetColorRingPermission(int permission) {
        mSetColorRing = permission;
    }
    
    public int getSetColorRingPermission() {
        return mSetColorRing;
    }
    
    public void setPostPermission(int permission) {
        mPost = permission;
    }
    
    public int getPostPermission() {
        return mPost;
    }
    
    
    public static BussnessPermission parsePermission(XmlPullParser parser) throws XmlPullParserException, IOException {
        BussnessPermission permission = new BussnessPermission();
        
        int type = parser.getEventType();
        // Because parser.next() is in the loop update, the continue for nameless events such as
        // text still moves the parser forward.
        for (; type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            String tagName = parser.getName();
            if (tagName == null) {
                continue;
            }
            
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("saveringtone".equalsIgnoreCase(tagName)) {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        // Integer.parseInt throws NumberFormatException on non-numeric text, and
                        // that unchecked exception passes straight out of this method and the
                        // config parse.
                        permission.setSaveRingPermission(Integer.parseInt(value));
                    }else if ("downloadringing".equalsIgnoreCase(tagName)) {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        permission.setDownloadRingingPermission(Integer.parseInt(value));
                    } else if ("releasescript".equalsIgnoreCase(tagName)) {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        permission.setPostPermission(Integer.parseInt(value));
                    } else if ("setcolorring".equalsIgnoreCase(tagName)) {
                        String value = XmlResourceParserHelper.getTextValue(parser, tagName);
                        permission.setSetColorRingPermission(Integer.parseInt(value));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Returns at the closing permission tag so the caller's loop resumes right
                    // after this element; with no such tag, parsing runs to the end of the
                    // document.
                    if ("permission".equalsIgnoreCase(tagName)) {
                        return permission;
                    }
                    break;
                default:
                    break;
            }
        }
        
        return permission;
    }
}
