/*
 * Represents a push message parsed from JSON. parseObject fills the fields by hand, including a
 * map of link URLs and, for most kinds, a typed body. The mt, mst, type and version fields then
 * drive the classification methods that decide which messages are valid. For valid system
 * notifications and system messages, getPendingIntent and getDeletePendingIntent wrap the whole
 * object as a Serializable extra in a broadcast PendingIntent. The mst codes overlap between
 * message families, so an mst value only has meaning together with mt or type.
 */
package com.iflytek.corebusiness.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.lib.basefunction.json.JSONHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PushMessage implements Serializable {
    private static final long serialVersionUID = 947606745702142365L;

    public static final String MT_SYSTEM_NOTIFICATION = "1";
    public static final String MT_SYSTEM_MESSAGE = "2";
    public static final String MT_USER_MESSAGE = "3";
    private static final String TAG = "PushMessage";
    public static final String SUPPORT_MESSAGE_VERSION = "1.0"; // 支持的版本
    /**
     * The annotation names this field "v" for fastjson; parseObject reads "v" by hand as well.
     */
    @JSONField(name = "v")
    public String version;
    public String mt; // 消息类型定义
    public String id;
    public String uid;
    public int mst; // 消息子类型，该值决定其body体内容
    public int type; // 消息分类 MESSAGE_TYPE_*

    public String createTime;
    /**
     * title and content are left out of fastjson serialization, and parseObject never fills them;
     * they are set elsewhere if at all.
     */
    @JSONField(serialize = false)
    public String title;
    @JSONField(serialize = false)
    public String content;

    public static final int MESSAGE_TYPE_INTERACTIVE = 1; // 互动消息
    public static final int MESSAGE_TYPE_FANS_AND_FRIENDS = 2; // 粉丝与朋友通知
    public static final int MESSAGE_TYPE_VIP = 3; // VIP业务消息
    public static final int MESSAGE_TYPE_KU_EDITOR = 4; // 酷音编辑消息
    public static final int MESSAGE_TYPE_GOOD_THEME = 5; // 优质主题消息

    // 系统通知子类型
    public static final int TYPE_OPEN_SYSTEM_BROWSER = 3; // 打开系统浏览器
    public static final int TYPE_OPEN_INNER_BROWSER = 4; // 打开内部浏览器
    public static final int TYPE_RING_ALBUM = 5; // 铃声专辑
    public static final int TYPE_RING_CATEGORY = 6; // 铃声分类

    // 互动消息子类型
    public static final int TYPE_LEAVE_MESSAGE = 1; // 留言
    public static final int TYPE_LEAVE_MESSAGE_REPLY = 2; // 回复
    public static final int TYPE_MV_COMMENT = 3; // 评论
    public static final int TYPE_MV_COMMENT_REPLY = 4; // 评论回复
    public static final int TYPE_MV_SET = 7; // MV设彩铃
    public static final int TYPE_RING_COMMENT = 5; // 歌曲评论
    public static final int TYPE_RING_COMMENT_REPLY = 6; // 歌曲评论回复
    /**
     * TYPE_MV_SET and TYPE_RING_RANKTOP are both 7, so any check on either name matches the same
     * mst.
     */
    public static final int TYPE_RING_RANKTOP = 7; // 歌曲上榜

    // 粉丝与好友类型消息子类型
    public static final int TYPE_FLOWERS = 8; // 给我送花
    public static final int TYPE_LIKE = 9; // 喜欢我，关注我
    public static final int TYPE_JOIN = 10; // 新用户加入

    // VIP业务消息子类型
    public static final int TYPE_OPEN_MV_SUCCESS = 11; // 开通MV成功
    public static final int TYPE_OPEN_MV_FAIL = 12; // 开通MV失败
    public static final int TYPE_COLOR_RING_OPEN_SUCCESS = 13; // 彩铃开通成功
    public static final int TYPE_COLOR_RING_OPEN_FAIL = 14; // 彩铃开通失败

    public static final int TYPE_RENEW_FEE_SUCCESS = 15; // 续费成功
    public static final int TYPE_RENEW_FEE_FAIL = 16; // 续费失败

    public static final int TYPE_MV_WORKS_REJECT = 17; // 作品被驳回
    public static final int TYPE_COLOR_RING_SET_FAIL = 18; // 彩铃设置不成功

    // 酷音编辑消息子类型, KEY=4
    public static final int TYPE_MV_WORKS_CHOOSEN = 20; // MV作品被选中
    public static final int TYPE_RING_WORKS_CHOOSEN = 19; // 私房铃声作品被选中
    public static final int TYPE_USER_CHOOSEN = 21; // 用户被选中
    public static final int TYPE_USER_GET_TAG = 22; // 个人作品获得标签
    public static final int TYPE_RING_WORKS_GET_TAG = 23; // 私房铃声作品获得标签
    public static final int TYPE_MV_WORKS_GET_TAG = 24; // MV作品获得标签
    public static final int TYPE_RELEASE_MV_WORK = 25; // MV作品通过审核
    public static final int TYPE_RING_WORKS_REJECT = 26; // 私房铃声作品被驳回

    // 优质主题消息子类型, KEY=5
    public static final int TYPE_MV_ALBUM = 12; // MV专辑
    public static final int TYPE_MV_ACT = 13; // MV活动
    public static final int TYPE_MV_PHONE_SHOW_UPDATE = 14; // MV秀秀更新

    public static final String ACTION_PUSHMSG_CLICK = "com.iflytek.android.pushservice.action.notification.CLICK";
    public static final String ACTION_PUSHMSG_DELETE = "com.iflytek.android.pushservice.action.notification.DELETE";

    public static final String EXTRA_PUSH_MESSAGE = "push_message";
    public static final String MVSUBRES_APISERVICE = "QueryMVSubResApiService";
    public static final String MVCOLUMNDETAIL_APISERVICE = "QueryMVColumnDetailApiService";
    /**
     * The order matters: for each burl entry only the first key found here is stored.
     */
    public static final String[] mBurlKeys = { "QueryColDetailApiService",
            "QueryColRingsApiService", MVCOLUMNDETAIL_APISERVICE,
            MVSUBRES_APISERVICE };

    /**
     * bodyStr always keeps the raw "b" text, even when body is not parsed.
     */
    public String bodyStr;
    @JSONField(name = "b")
    public PushMsgBody body;

    public Map<String, String> burlMap;
    public User user;
    // 标识点击通知栏“关闭”UI是否显示
    public boolean dltShowing = false;

    /**
     * Any exception while parsing is caught, its stack trace is printed, and the result becomes
     * null, so callers must check for null.
     */
    public static PushMessage parseObject(String data) {
        PushMessage message = null;
        try {
            JSONObject json = JSON.parseObject(data);
            message = new PushMessage();
            message.version = json.getString("v");
            message.mt = json.getString("mt");
            message.id = json.getString("id");
            message.uid = json.getString("uid");

            // mst and type are read as strings first, so the JSON may hold them as numbers or as
            // quoted numbers.
            message.mst = NumberUtil.parseInt(json.getString("mst"));
            message.type = NumberUtil.parseInt(json.getString("type"));

            JSONArray array = json.getJSONArray("burl");// 超链地址
            if (ListUtils.isNotEmpty(array)) {
                message.burlMap = new HashMap<String, String>();
                // Each burl element is cast to JSONObject, so a non-object element throws and the
                // whole message becomes null. For example, [{"QueryColRingsApiService":"u1"}]
                // gives a burlMap of QueryColRingsApiService=u1. A later entry with the same key
                // overwrites an earlier one.
                for (Object obj : array) {
                    JSONObject tmp = (JSONObject) obj;
                    for (String key : mBurlKeys) {
                        if (tmp.containsKey(key)) {
                            message.burlMap.put(key, tmp.getString(key));
                            break;
                        }
                    }
                }
            }

            message.bodyStr = json.getString("b");

            // 彩铃开通失败的系统通知不解析body
            if (!(message.mst == PushMessage.TYPE_COLOR_RING_OPEN_FAIL && PushMessage.MT_SYSTEM_NOTIFICATION
                    .equals(message.mt))) {
                message.body = JSONHelper.parseObject(message.bodyStr,
                        PushMsgBody.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = null;
        }

        return message;
    }

    /**
     * Requires a logged-in user. A blank uid matches any logged-in user; otherwise uid must equal
     * the current user id.
     */
    public boolean isSameUser() {
        return UserMgr.getInstance().isLogin()
                && (StringUtil.isEmptyOrWhiteBlack(uid) || StringUtil
                .isSameText(UserMgr.getInstance().getUsId(), uid));
    }

    /**
     * Produces a click intent only when id is non-empty and the message is either a system
     * notification with mst 3 to 7 or a system message with mst 26. Otherwise it logs the reason
     * and returns null. FLAG_UPDATE_CURRENT makes a later call with the same request code replace
     * the extras of the existing intent.
     */
    public PendingIntent getPendingIntent(Context context) {
        if (StringUtil.isNotEmpty(id)) {
            if ((isSystemNotification() && isSystemNotificationValid())
                    || (isSystemMessage() && isSystemMessageValid())) {
                Intent intent = new Intent(ACTION_PUSHMSG_CLICK);
                intent.putExtra(EXTRA_PUSH_MESSAGE, this);

                return PendingIntent.getBroadcast(context,
                        getPendingIntentId(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Logger.log().e(TAG, "消息的类型不支持");
            }
        } else {
            Logger.log().e(TAG, "消息的id为空");
        }

        return null;
    }

    /**
     * Delete intents are built only for valid system notifications; system messages get a click
     * intent but no delete intent.
     */
    public PendingIntent getDeletePendingIntent(Context context) {
        if (StringUtil.isNotEmpty(id)) {
            if (isSystemNotification() && isSystemNotificationValid()) {
                Intent intent = new Intent(ACTION_PUSHMSG_DELETE);
                intent.putExtra(EXTRA_PUSH_MESSAGE, this);

                return PendingIntent.getBroadcast(context,
                        getPendingIntentId(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Logger.log().e(TAG, "消息的类型不支持");
            }
        } else {
            Logger.log().e(TAG, "消息的id为空");
        }

        return null;
    }

    /**
     * The numeric id is used as the request code, so repeated pushes with the same id update one
     * PendingIntent. The random value in 0–9998 is the default handed to parseInt, and it is also
     * used directly when id is empty.
     */
    private int getPendingIntentId() {
        if (StringUtil.isNotEmpty(id)) {
            return NumberUtil.parseInt(id, new Random().nextInt(9999));
        } else {
            return new Random().nextInt(9999);
        }
    }

    /**
     * 是否是系统通知
     */
    public boolean isSystemNotification() {
        return MT_SYSTEM_NOTIFICATION.equals(mt);
    }

    // 系统通知支持5种
    public boolean isSystemNotificationValid() {
        // Accepts mst 3, 4, 5, 6 and 7; the 7 comes from TYPE_RING_RANKTOP.
        return mst == TYPE_OPEN_SYSTEM_BROWSER
                || mst == TYPE_OPEN_INNER_BROWSER
                || mst == TYPE_RING_ALBUM
                || mst == TYPE_RING_RANKTOP
                || mst == TYPE_RING_CATEGORY;
    }

    /**
     * 是否是系统消息
     */
    public boolean isSystemMessage() {
        return MT_SYSTEM_MESSAGE.equals(mt);
    }

    public boolean isSystemMessageValid() {
        return mst == TYPE_RING_WORKS_REJECT; // 私房铃声作品被驳回
    }

    /**
     * 是否是用户消息
     */
    public boolean isUserMessage() {
        return MT_USER_MESSAGE.equals(mt);
    }

    /**
     * 判断是否无效的互动消息<br>
     * v=1.0<br>
     * mst=1、2、3、4、5、6、7、8、25<br>
     * type=1<br>
     */
    public boolean isInValidInteractiveMsg() {
        // Returns true unless all three hold: mst is one of 1–8 or 25, type is 1, and version is
        // "1.0". For example, mst 2 with type 1 and "v":"1.0" is valid (false), but the same
        // message with "v":"2.0" is invalid.
        return !((mst == TYPE_LEAVE_MESSAGE || mst == TYPE_LEAVE_MESSAGE_REPLY
                || mst == TYPE_MV_COMMENT || mst == TYPE_MV_COMMENT_REPLY
                || mst == TYPE_RING_COMMENT || mst == TYPE_RING_COMMENT_REPLY
                || mst == TYPE_MV_SET || mst == TYPE_FLOWERS
                || mst == TYPE_RELEASE_MV_WORK) && type == MESSAGE_TYPE_INTERACTIVE
                && SUPPORT_MESSAGE_VERSION.equals(version));
    }

    /**
     * 判断是否无效的粉丝与朋友消息<br>
     * v=1.0<br>
     * mst=9<br>
     * type=2<br>
     */
    public boolean isInValidFansAndFriendsMsg() {
        // Valid only with mst 9, type 2 and version "1.0"; any mismatch makes this true.
        return mst != TYPE_LIKE || type != MESSAGE_TYPE_FANS_AND_FRIENDS
                || !SUPPORT_MESSAGE_VERSION.equals(version);
    }

    /**
     * 判断是否无效的VIP业务消息<br>
     * v=1.0<br>
     * mst=17、26、11、12、15、16<br>
     * type=3<br>
     */
    public boolean isInValidVipMsg() {
        // Valid mst values are 11, 12, 15, 16, 17 and 26, together with type 3 and version "1.0".
        return !((mst == TYPE_MV_WORKS_REJECT
                || mst == TYPE_OPEN_MV_SUCCESS || mst == TYPE_OPEN_MV_FAIL
                || mst == TYPE_RENEW_FEE_SUCCESS || mst == TYPE_RENEW_FEE_FAIL
                || mst == TYPE_RING_WORKS_REJECT) && type == MESSAGE_TYPE_VIP
                && SUPPORT_MESSAGE_VERSION.equals(version));
    }

    /**
     * 判断是否无效的酷音编辑消息<br/>
     * v=1.0<br/>
     * mst=22、24、20、21<br/>
     * type=4<br/>
     */
    public boolean isInValidKuEditorMsg() {
        // Valid mst values are 20, 21, 22 and 24, together with type 4 and version "1.0".
        return !((mst == TYPE_USER_GET_TAG || mst == TYPE_MV_WORKS_GET_TAG
                || mst == TYPE_MV_WORKS_CHOOSEN || mst == TYPE_USER_CHOOSEN) && type == MESSAGE_TYPE_KU_EDITOR
                && SUPPORT_MESSAGE_VERSION.equals(version));
    }

    /**
     * 判断是否无效的优质主题消息<br/>
     * v=1.0<br/>
     * mst=3、4、5、6、7、12、13<br/>
     * type=5<br/>
     */
    public boolean isInValidSubjectMsg() {
        // Valid mst values are 3, 4, 5, 6, 7, 12 and 13, together with type 5 and version "1.0".
        // The 12 and 13 reuse numbers that mean MV-opening failure and color-ring success in the
        // VIP family.
        return !((mst == TYPE_MV_COMMENT || mst == TYPE_MV_COMMENT_REPLY
                || mst == TYPE_RING_COMMENT
                || mst == TYPE_RING_COMMENT_REPLY
                || mst == TYPE_RING_RANKTOP || mst == TYPE_MV_SET || mst == TYPE_MV_ALBUM
                || mst == TYPE_MV_ACT) && type == MESSAGE_TYPE_GOOD_THEME
                && SUPPORT_MESSAGE_VERSION.equals(version));
    }
}
