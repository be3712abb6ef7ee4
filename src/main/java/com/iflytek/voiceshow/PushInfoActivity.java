/*
 * Shows the push messages held by PushInfoListCache in a list and lets the user open them or mark
 * them read. onCreate builds the views, loads the cached list into the adapter, clears this app's
 * notifications and registers a receiver for "update_pushinfo_ui" that reloads the list. onDestroy
 * unregisters that receiver, so the two calls must stay paired across the lifecycle. Tapping a row
 * opens a tip dialog or the system browser, depending on the message's action id. Both a row tap
 * and the mark-all button then set read state 1, refresh the list and save the cache.
 */
package com.iflytek.voiceshow;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.iflytek.control.dialog.TipShowDialog;
import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult.PushInfo;
import com.iflytek.utility.CallSystemBrowserHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.data.PushInfoListCache;

import java.util.List;

public class PushInfoActivity extends CustomBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TipShowDialog.TipShowDialogListener {

    private Button mMarkAllMsgAlreadyReadBtn;
    private ListView mPushInfoListView;
    private TipShowDialog mPushInfoShowDialog;
    private List<PushInfo> mPushInfoList;
    private PushInfoListAdapter mPushInfoListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setCenterView(R.layout.pushinfo_layout);
        setMenuActTitle(R.string.push_message);
        
        initView();
        NotificationManager notificationManager = (NotificationManager) 
              getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, not only those tied to push messages.
        notificationManager.cancelAll();
        // Registered after initView, so the receiver's adapter check normally finds an adapter.
        registerReceiver(mPushInfoUpdateReceiver, new IntentFilter("update_pushinfo_ui"));
    }
    //刷新界面使得已读消息显示出来
    private BroadcastReceiver mPushInfoUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces mPushInfoList as well as the adapter's list, so later row clicks index the
            // reloaded list.
            mPushInfoList = PushInfoListCache.getInstance(PushInfoActivity.this).getPushInfoList(PushInfoActivity.this);
            if (mPushInfoListAdapter != null) {
                mPushInfoListAdapter.setList(mPushInfoList);
                mPushInfoListAdapter.notifyDataSetChanged();
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on return, picking up read-state changes made to the list's elements while
        // away.
        if (mPushInfoListAdapter != null) {
            mPushInfoListAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mPushInfoUpdateReceiver);
    }

    private void initView() {
        mMarkAllMsgAlreadyReadBtn = (Button) findViewById(R.id.mark_allmsg_already_read_btn);
        mPushInfoListView = (ListView) findViewById(R.id.pushinfo_listview);
        mMarkAllMsgAlreadyReadBtn.setOnClickListener(this);
        mPushInfoListView.setOnItemClickListener(this);
        
        mPushInfoList = PushInfoListCache.getInstance(this).getPushInfoList(this);
        // The adapter receives mPushInfoList, and the click handlers change read state on its
        // elements before calling notifyDataSetChanged.
        mPushInfoListAdapter = new PushInfoListAdapter(this, mPushInfoList);
        mPushInfoListView.setAdapter(mPushInfoListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as the list index.
        if (mPushInfoList != null && mPushInfoList.size() > 0) {
            PushInfo pushInfo = mPushInfoList.get(position);
            if (pushInfo != null) {
                String action = pushInfo.getActionId();
                // "3002" 为提示消息，"3001" 为链接消息
                if (action != null && !"3002".equalsIgnoreCase(action)) {
                    if ("3001".equalsIgnoreCase(action)) {
                        if(pushInfo.getDownloadUrl() == null || "".equalsIgnoreCase(pushInfo.getDownloadUrl())) {
                            showDialog(pushInfo.getTitle(),pushInfo.getContent());
                            IFlytekLog.e("PushInfoActivity", "服务器数据配错了");
                        } else {
                            CallSystemBrowserHelper.callBrowser(this, pushInfo.getDownloadUrl());
                        }
                    }
                } else {
                    // 对话框的标题与内容
                    showDialog(pushInfo.getTitle(), pushInfo.getContent());
                }
                // 设置阅读状态标志位
                pushInfo.setReadState(1);
                // 刷新列表
                mPushInfoListAdapter.notifyDataSetChanged();
                // 把消息保存到缓存文件中
                PushInfoListCache.getInstance(this).save(this);

            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the mark-all button is handled; other views that use this listener do nothing.
        if (v == mMarkAllMsgAlreadyReadBtn) {
            // With a null list the loop is skipped, but the adapter is still notified and the
            // cache is still saved.
            if (mPushInfoList != null) {
                for (PushInfo pushInfo : mPushInfoList) {
                    pushInfo.setReadState(1);
                }
            }
            // 刷新列表
            mPushInfoListAdapter.notifyDataSetChanged();
            // 把消息保存到缓存文件中
            PushInfoListCache.getInstance(this).save(this);
        }
    }

    private void showDialog(String title, String content) {
        if (mPushInfoShowDialog != null) {
            mPushInfoShowDialog = null;
        }
        // A new dialog is built on each call, with this activity as its listener, so its single
        // button reaches tipDlgOk.
        mPushInfoShowDialog = new TipShowDialog(this, 99, 1, "确定",
                null, null, this);
        if (mPushInfoShowDialog.isShowing()) {
            mPushInfoShowDialog.dismiss();
        }
        // 标题为空时用内容作标题
        String dialogtitle = (title == null || "".equals(title)) ? content : title;
        // For example, title "" with content "Hi" gives a dialog titled "Hi" whose message is also
        // "Hi".
        mPushInfoShowDialog.setTitle(dialogtitle);
        mPushInfoShowDialog.setMessage(content);
        mPushInfoShowDialog.show();

    }

    @Override
    public void tipDlgPositive(int msgCode) {

    }

    @Override
    public void tipDlgNegative(int msgCode) {

    }

    @Override
    public void tipDlgOk(int msgCode) {
        // Dismisses the dialog created by the most recent showDialog call.
        mPushInfoShowDialog.dismiss();
    }

}
