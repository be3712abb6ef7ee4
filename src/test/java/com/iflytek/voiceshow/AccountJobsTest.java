package com.iflytek.voiceshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: login, the carrier services it leads to, the More tab, share and the SMS helper service, from the program's start. */
public class AccountJobsTest extends OldJobs {

    private ClientLoginActivity loginFromMyWorks() throws Exception {
        click(frame, R.id.tablayout_more);
        click(tab(), R.id.more_mywork);
        return opened(ClientLoginActivity.class);
    }

    private static void enter(ClientLoginActivity login, String number, String code) throws Exception {
        ((EditText) login.findViewById(R.id.login_phone_num_sms_code)).setText(number);
        ((EditText) login.findViewById(R.id.login_sms_code)).setText(code);
        click(login, R.id.login_btn_sms_code);
    }

    @Test
    public void smsCodeLoginLeadsToOpeningTheCarrierService() throws Exception {
        ClientLoginActivity login = loginFromMyWorks();
        ((EditText) login.findViewById(R.id.login_phone_num_sms_code)).setText("13800000001");
        click(login, R.id.input_sms_code_tip);
        enter(login, "13800000001", server.lastSms("13800000001"));
        assertTrue(App.getInstance().getConfig().isLogin());
        // The stand-in answers unsubscribed: the code's own path asks to open the DIY-ring service.
        RegisterDiyRingActivity register = opened(RegisterDiyRingActivity.class);
        assertTrue(texts(register), texts(register).contains("开通个性铃音业务后才能保存铃音"));
        assertTrue(texts(register), texts(register).contains("个性铃音业务服务协议"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        ClientLoginActivity login = loginFromMyWorks();
        click(login, R.id.input_sms_code_tip);
        enter(login, "13800000001", "000000");
        assertFalse(App.getInstance().getConfig().isLogin());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreTabOpensHelpAboutAndFeedback() throws Exception {
        click(frame, R.id.tablayout_more);
        clickItem(tab(), 4); // Help
        HelpContentViewActivity help = opened(HelpContentViewActivity.class);
        assertTrue(texts(help), texts(help).contains("输入文字，选择主播和背景音乐"));
        clickItem(tab(), 6); // About
        opened(AboutContentActivity.class);
        clickItem(tab(), 5); // Feedback
        FeedbackActivity feedback = opened(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.editfeedbackcontent)).setText("很好用");
        click(feedback, R.id.feedbackcommit);
        assertTrue(feedback.isFinishing());
    }

    /** After a login: the user's works, the account, ordering a colour ring (a purchase) and setting the phone ring. */
    @Test
    public void loggedInUserSeesWorksAccountAndTheServiceToOpen() throws Exception {
        ClientLoginActivity login = loginFromMyWorks();
        ((EditText) login.findViewById(R.id.login_phone_num_sms_code)).setText("13800000002");
        click(login, R.id.input_sms_code_tip);
        enter(login, "13800000002", server.lastSms("13800000002"));
        opened(RegisterDiyRingActivity.class);
        login.finish();

        click(tab(), R.id.more_mywork);
        MyWorkActivity works = opened(MyWorkActivity.class);
        assertTrue(texts(works), texts(works).contains("祝您新年快乐，万事如意！"));
        clickItem(tab(), 0);
        AccountManagementActivity account = opened(AccountManagementActivity.class);
        assertTrue(texts(account), texts(account).contains("13800000002"));

        click(frame, R.id.tablayout_newest_list);
        row(tab(), R.id.base_pulllist, 0).findViewById(R.id.ringitem_order).performClick();
        settle();
        opened(RegisterDiyRingActivity.class);
        // Setting the phone ring needs no carrier service: the work becomes the phone's ringtone.
        Uri before = RingtoneManager.getActualDefaultRingtoneUri(frame, RingtoneManager.TYPE_RINGTONE);
        row(tab(), R.id.base_pulllist, 0).findViewById(R.id.ringitem_set_ring).performClick();
        settle();
        settle();
        assertNotEquals(before, RingtoneManager.getActualDefaultRingtoneUri(frame, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void updateCheckAnswersLatestVersion() throws Exception {
        click(frame, R.id.tablayout_more);
        clickItem(tab(), 3); // Check for updates
        settle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** The share SDKs are outside sign-in services: their stand-ins answer not installed. */
    @Test
    public void shareListsTargetsWhoseSdkIsNotInstalled() throws Exception {
        row(tab(), R.id.base_pulllist, 0).findViewById(R.id.ringitem_share).performClick();
        settle();
        ShareListActivity share = opened(ShareListActivity.class);
        assertTrue(texts(share), texts(share).contains("新浪微博"));
        clickItem(share, 0);
        assertEquals("Could not bind 新浪微博", ShadowToast.getTextOfLatestToast());
    }

    /** The SMS helper service the frame starts polls the push info on its alarm; the More tab lists it. */
    @Test
    public void pushPollingFillsTheMessages() throws Exception {
        ShadowApplication device = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        SMSHelperService service = Robolectric.setupService(SMSHelperService.class);
        for (Intent start = device.getNextStartedService(); start != null; start = device.getNextStartedService()) {
            if (SMSHelperService.class.getName().equals(start.getComponent().getClassName())) {
                service.onStartCommand(start, 0, 1);
            }
        }
        AlarmManager alarms = (AlarmManager) frame.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            alarm.operation.send();
        }
        settle();
        click(frame, R.id.tablayout_more);
        clickItem(tab(), 1); // Messages
        PushInfoActivity messages = opened(PushInfoActivity.class);
        assertTrue(texts(messages), texts(messages).contains("欢迎使用"));
    }
}
