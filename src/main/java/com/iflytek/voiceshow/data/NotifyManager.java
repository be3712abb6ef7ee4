/*
 * Turns a list of push messages into one system notification with id 0, so each call replaces the
 * previous notification. A single message gets its own title, or its content when the title is
 * blank, plus an intent chosen from its action id. Several messages get a count-based title that
 * opens PushInfoActivity. getNotification builds the notification and getPendingIntent picks its
 * target.
 */
package com.iflytek.voiceshow.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult;
import com.iflytek.voiceshow.PushInfoActivity;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.SMSHelperService;

import java.util.List;

public class NotifyManager {

	public static void startNotify(Context context, List<QueryPushInfoResult.PushInfo> pushInfoList){
		
		if(pushInfoList == null || pushInfoList.size() <= 0){
			return;
		}
		NotificationManager mNotifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;
		if(pushInfoList.size() == 1){
			QueryPushInfoResult.PushInfo pushInfo = pushInfoList.get(0);
			// A single message flagged not to show in the notifier produces no notification at
			// all.
			if(pushInfo == null || !pushInfo.isDisplayByNotifier()){
				return;
			}
			String showTitle = pushInfo.getTitle();
			if(showTitle == null || "".equals(showTitle.trim())){
				showTitle = pushInfo.getContent();
			}
			notification = getNotification(context, context.getString(R.string.notification_ticker), context.getString(R.string.notification_ticker), showTitle, getPendingIntent(context, pushInfo));
		}else{
			Intent intent = new Intent();
			intent.setClass(context, PushInfoActivity.class);
			PendingIntent pendingInent = PendingIntent.getActivity(context, 0, intent, 0);
			// The notifcation_tip format string receives the message count, for example 3 when
			// three messages arrive.
			String title = String.format(context.getString(R.string.notifcation_tip), pushInfoList.size());
			notification = getNotification(context, context.getString(R.string.notification_ticker), context.getString(R.string.notification_ticker), title, pendingInent);
		}
		mNotifyManager.notify(0, notification);
	}
	
	private static Notification getNotification(Context context, String ticker, String title, String content, PendingIntent pendingIntent){
		
        Notification notification = new Notification(R.drawable.icon, ticker,System.currentTimeMillis());
        notification.setLatestEventInfo(context, title, content, pendingIntent);
        // Auto-cancel removes the notification once it is tapped; the default sound is added to
        // any defaults already set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        return notification;
	}
	
	private static PendingIntent getPendingIntent(Context context, QueryPushInfoResult.PushInfo pushInfo){
		PendingIntent pendingInent;
		
		Intent intent = new Intent();
		String actionId = pushInfo.getActionId();
		// A null action id is treated as empty, which matches neither code. Action 3001 goes to
		// the service only when the download URL is non-blank; otherwise it falls through to
		// PushInfoActivity like any other action.
		if(actionId == null){
			actionId = "";
		}
		// 3001: 打开浏览器, 3002: 打开消息界面
		if("3001".equalsIgnoreCase(actionId.trim()) && 
				pushInfo.getDownloadUrl() != null && !"".equals(pushInfo.getDownloadUrl().trim())){
			// The message reaches SMSHelperService through this static field; the intent itself
			// carries only the method extra.
			SMSHelperService.mNewPushInfo = pushInfo;
			intent.setClass(context, SMSHelperService.class);
			intent.putExtra("method", "open_browser");
			pendingInent = PendingIntent.getService(context, 0, intent, 0);
		}else if("3002".equalsIgnoreCase(actionId.trim())){
			intent.setClass(context, PushInfoActivity.class);
			pendingInent = PendingIntent.getActivity(context, 0, intent, 0);
		}else{
			intent.setClass(context, PushInfoActivity.class);
			pendingInent = PendingIntent.getActivity(context, 0, intent, 0);
		}
		
		return pendingInent;
	}
}
