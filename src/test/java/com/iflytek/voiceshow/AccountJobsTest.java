package com.iflytek.voiceshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.iflytek.start.StartExample;
import com.iflytek.stubserver.old.OldServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.List;

/** Login, the carrier services it leads to, the More tab, share and the SMS helper service, from the program's start. */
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
        // The number field fills the width below the title.
        assertEquals(login.findViewById(R.id.menuact_content).getWidth(), login.findViewById(R.id.login_phone_num_sms_code).getWidth());
        // The SMS code's path alone, its fields saying what they take; no 帮助 on a screen without a tip of its own.
        assertNull(login.findViewById(R.id.login_btn_password));
        assertEquals("请输入验证码", ((EditText) login.findViewById(R.id.login_sms_code)).getHint().toString());
        assertFalse(texts(login), texts(login).contains("帮助"));
        ((EditText) login.findViewById(R.id.login_phone_num_sms_code)).setText("13800000001");
        click(login, R.id.input_sms_code_tip);
        enter(login, "13800000001", server.lastSms("13800000001"));
        assertTrue(App.getInstance().getConfig().isLogin());
        // The stand-in answers unsubscribed: the code's own path asks to open the DIY-ring service.
        RegisterDiyRingActivity register = opened(RegisterDiyRingActivity.class);
        assertTrue(texts(register), texts(register).contains("开通个性铃音业务后才能保存铃音"));
        assertTrue(texts(register), texts(register).contains("个性铃音业务服务协议"));
        // The one-key confirm is a purchase: the carrier refuses it.
        click(register, R.id.accept_diyring_protocol_checkbox);
        click(register, R.id.register_diyring_confirm);
        assertEquals("业务开通失败", ShadowToast.getTextOfLatestToast());
        assertFalse(App.getInstance().getConfig().isDiyRingUser());
    }

    /**
     * A login survives a restart, on a phone with no SIM and on one with a SIM, until a new SIM or a logout:
     * logout forgets the number and its password, and after the next start's config request my works asks for a login again.
     */
    @Test
    public void logoutAsksForLoginAgain() throws Exception {
        login("13800000002");
        restart();
        assertTrue(App.getInstance().getConfig().isLogin());
        // The user puts a SIM in.
        Shadows.shadowOf((TelephonyManager) frame.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        restart();
        assertFalse(App.getInstance().getConfig().isLogin());
        login("13800000002");
        restart();
        assertTrue(App.getInstance().getConfig().isLogin());
        click(frame, R.id.tablayout_more);
        click(tab(), R.id.more_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        restart();
        loginFromMyWorks();
    }

    /** Logs in by SMS code from a button of the latest list's first row. */
    private ClientLoginActivity loginFromRow(int button, String number) throws Exception {
        row(tab(), R.id.base_pulllist, 0).findViewById(button).performClick();
        settle();
        ClientLoginActivity login = opened(ClientLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_num_sms_code)).setText(number);
        click(login, R.id.input_sms_code_tip);
        enter(login, number, server.lastSms(number));
        return login;
    }

    /** A login started from a row's set-ring button carries on when its result comes back: the work becomes the phone's ringtone. */
    @Test
    public void loginFromSetRingCarriesOn() throws Exception {
        Uri before = RingtoneManager.getActualDefaultRingtoneUri(frame, RingtoneManager.TYPE_RINGTONE);
        ClientLoginActivity login = loginFromRow(R.id.ringitem_set_ring, "13800000002");
        login.finish();
        // The device hands the finished login's result to the frame that started it.
        Shadows.shadowOf(frame).receiveResult(login.getIntent(), Shadows.shadowOf(login).getResultCode(), null);
        settle();
        settle();
        assertNotEquals(before, RingtoneManager.getActualDefaultRingtoneUri(frame, RingtoneManager.TYPE_RINGTONE));
    }

    /** A number with the DIY service alone, logging in from a row's order, is led to the colour-ring sign-up; its one-key order is a purchase the carrier refuses. */
    @Test
    public void orderLoginLeadsToColourRingSignUp() throws Exception {
        server.subscribeDiy("13800000001");
        loginFromRow(R.id.ringitem_order, "13800000001");
        RegisterRingActivity register = opened(RegisterRingActivity.class);
        assertNull(register.findViewById(R.id.register_btn_no_caller));
        assertTrue(register.findViewById(R.id.register_ring_confirm).isShown());
        click(register, R.id.register_ring_confirm);
        assertEquals("彩铃业务开通失败", ShadowToast.getTextOfLatestToast());
    }

    /** Where the server announces password login, a number that is no ring-box user is told how the carrier opens the colour ring, or led to open it by number and SMS code. */
    @Test
    public void nonUserIsLedToOpenTheColourRingByNumber() throws Exception {
        server.setConfig("logintype", "1");
        restart();
        enter(loginFromMyWorks(), "13800000009", "123456");
        assertEquals("通过短信验证码开通", ShadowToast.getTextOfLatestToast());
        server.setConfig("openringtonetype", "1");
        restart();
        enter(loginFromMyWorks(), "13800000009", "123456");
        RegisterRingActivity register = opened(RegisterRingActivity.class);
        assertNull(register.findViewById(R.id.register_ring_confirm));
        assertEquals("13800000009", ((EditText) register.findViewById(R.id.register_phone_num)).getText().toString());
        assertTrue(register.findViewById(R.id.register_btn_no_caller).isShown());
        assertTrue(register.findViewById(R.id.register_get_sms_code).isShown());
        click(register, R.id.register_get_sms_code);
        assertNotNull(server.lastSms("13800000009"));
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
        AboutContentActivity about = opened(AboutContentActivity.class);
        View hotline = about.findViewById(R.id.service_info);
        assertTrue(hotline.isShown() && hotline.getHeight() > 0);
        assertTrue(texts(hotline), texts(hotline).contains("4000000000"));
        hotline.performClick();
        Intent dial = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        clickItem(tab(), 5); // Feedback
        FeedbackActivity feedback = opened(FeedbackActivity.class);
        assertEquals("请输入联系方式", ((EditText) feedback.findViewById(R.id.editfeedbackaddress)).getHint().toString());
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
        assertEquals("绑定新浪微博失败", ShadowToast.getTextOfLatestToast());
    }

    /** The SMS helper service the frame starts polls the push info on its alarm; the More tab lists it. */
    @Test
    public void pushPollingFillsTheMessages() throws Exception {
        smsHelper();
        fireAlarms(SMSHelperService.HANDLE_PUSHINFO_TASK);
        click(frame, R.id.tablayout_more);
        clickItem(tab(), 1); // Messages
        PushInfoActivity messages = opened(PushInfoActivity.class);
        assertTrue(texts(messages), texts(messages).contains("欢迎使用"));
    }

    /**
     * A voice preview that fails while the server can't be reached is logged; the SMS helper service
     * uploads the log on its daily timer, and keeps it for the next day while the upload fails.
     */
    @Test
    public void failedPreviewIsLoggedAndUploaded() throws Exception {
        click(frame, R.id.title_creat_text);
        CreateTextActivity create = opened(CreateTextActivity.class);
        ((EditText) create.findViewById(R.id.edit_tts_ring)).setText("今天不接电话");
        click(create, R.id.listen_tts_ring);
        GridView voices = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.anchor_grid);
        server.stop();
        voices.performItemClick(voices.getChildAt(0), 0, 0);
        settle();
        smsHelper();
        for (int day = 0; day < 2; day++) {
            if (day == 1) {
                server = new OldServer(URI.create(server.getUrl()).getPort()).start();
            }
            fireAlarms(SMSHelperService.CREATE_UPLOADLOG_DELAY_TIME);
            fireAlarms(SMSHelperService.START_UPLOADLOG_TASK);
        }
        List<String> logs = server.kept("exceptionlog", "log");
        assertTrue(logs.toString(), logs.size() > 0 && logs.get(logs.size() - 1).startsWith("tts|"));
    }

    private AccountManagementActivity account(String number) throws Exception {
        ClientLoginActivity login = loginFromMyWorks();
        ((EditText) login.findViewById(R.id.login_phone_num_sms_code)).setText(number);
        click(login, R.id.input_sms_code_tip);
        enter(login, number, server.lastSms(number));
        opened(RegisterDiyRingActivity.class);
        login.finish();
        clickItem(tab(), 0); // Account
        return opened(AccountManagementActivity.class);
    }

    /** A new nickname is kept by the server: the user's works come back with it. */
    @Test
    public void nicknameChangeReachesTheServer() throws Exception {
        AccountManagementActivity account = account("13800000001");
        click(account, R.id.my_nickname_layout);
        ModifyNickNameActivity modify = opened(ModifyNickNameActivity.class);
        assertTrue(modify.findViewById(R.id.title_tip).isShown());
        click(modify, R.id.title_tip);
        assertEquals("请输入新昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.edit_user_nickname)).setText("大明");
        click(modify, R.id.title_tip);
        assertTrue(modify.isFinishing());
        click(tab(), R.id.more_mywork);
        MyWorkActivity works = opened(MyWorkActivity.class);
        assertTrue(texts(works), texts(works).contains("大明"));
    }

    /** A photo from the camera becomes the user's icon on the server. */
    @Test
    public void cameraPhotoIsUploadedAsTheIcon() throws Exception {
        AccountManagementActivity account = account("13800000002");
        click(account, R.id.my_logo_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_camara).performClick();
        Intent camera = Shadows.shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(account).receiveResult(camera, Activity.RESULT_OK, photo);
        settle();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        String icon = App.getInstance().getConfig().getUserIconUrl();
        assertTrue(icon, icon.startsWith(server.getUrl() + "files/icon"));
    }

    /** A new nickname typed over the selected old one counts alone against the six characters a nickname takes. */
    @Test
    public void nicknameTypedOverTheOldOneFits() throws Exception {
        AccountManagementActivity account = account("13800000001");
        assertTrue(account.findViewById(R.id.my_nickname_layout).isShown());
        click(account, R.id.my_nickname_layout);
        EditText name = (EditText) opened(ModifyNickNameActivity.class).findViewById(R.id.edit_user_nickname);
        assertEquals("小明", name.getText().toString());
        name.getText().replace(0, name.length(), "小明的好朋友");
        assertEquals("小明的好朋友", name.getText().toString());
    }

    /** After a switch to another account, a picture picked from the gallery stays the icon when the screen comes back. */
    @Test
    public void pickedIconStaysAfterAccountSwitch() throws Exception {
        AccountManagementActivity account = account("13800000001");
        assertTrue(account.findViewById(R.id.title_tip).isShown());
        click(account, R.id.title_tip); // 切换账号
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(account);
        ClientLoginActivity login = opened(ClientLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_num_sms_code)).setText("13800000002");
        click(login, R.id.input_sms_code_tip);
        enter(login, "13800000002", server.lastSms("13800000002"));
        opened(RegisterDiyRingActivity.class);
        login.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(account);
        assertTrue(texts(account), texts(account).contains("13800000002"));

        assertTrue(account.findViewById(R.id.my_logo_image).isShown());
        click(account, R.id.my_logo_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_album).performClick();
        Intent gallery = Shadows.shadowOf(account).getNextStartedActivityForResult().intent;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(account);
        Uri picture = Uri.parse("content://media/external/images/media/8");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Shadows.shadowOf(account.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        Shadows.shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        ImageView logo = (ImageView) account.findViewById(R.id.my_logo_image);
        Drawable picked = logo.getDrawable();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(account);
        settle();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertSame(picked, logo.getDrawable());
    }

    /** A picture from the gallery is read through the content resolver and uploaded the same way. */
    @Test
    public void galleryPictureIsUploadedAsTheIcon() throws Exception {
        AccountManagementActivity account = account("13800000002");
        click(account, R.id.my_logo_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_album).performClick();
        Intent gallery = Shadows.shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Shadows.shadowOf(account.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        Shadows.shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        settle();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(App.getInstance().getConfig().getUserIconUrl().startsWith(server.getUrl() + "files/icon"));
    }

    /** A user without the DIY-ring service reads its intro from the server. */
    @Test
    public void serviceIntroListsItsRights() throws Exception {
        AccountManagementActivity account = account("13800000002");
        click(account, R.id.my_diy_opt2);
        BLIIntroActivity intro = opened(BLIIntroActivity.class);
        assertTrue(texts(intro), texts(intro).contains("开通业务后可以使用以下功能"));
        assertTrue(texts(intro), texts(intro).contains("把文字变成铃音"));
    }

    /** Sharing to a chat app opens the edit screen with the work's text; the chat app's stand-in is not installed. */
    @Test
    public void shareEditAsksToInstallTheChatApp() throws Exception {
        row(tab(), R.id.base_pulllist, 1).findViewById(R.id.ringitem_share).performClick();
        settle();
        ShareListActivity share = opened(ShareListActivity.class);
        clickItem(share, 4); // chat friends
        ShareNewEditActivity edit = opened(ShareNewEditActivity.class);
        assertTrue(((EditText) edit.findViewById(R.id.share_edit)).getText().toString().contains("祝您新年快乐，万事如意！"));
        assertTrue(edit.findViewById(R.id.title_tip).isShown());
        click(edit, R.id.title_tip);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有安装微信"));
    }

    /** Logs in by uplink SMS, as the server announces it, from a phone with a SIM. */
    private MOLoginActivity uplinkLogin() throws Exception {
        server.setConfig("smsup", "1");
        server.setConfig("smsupno", "10658000");
        restart();
        Shadows.shadowOf((TelephonyManager) frame.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        click(frame, R.id.tablayout_more);
        click(tab(), R.id.more_mywork);
        MOLoginActivity login = opened(MOLoginActivity.class);
        assertTrue(texts(login), texts(login).contains("10658000"));
        click(login, R.id.mo_login_btn);
        return login;
    }

    /** The server binds the SIM to the number the SMS came from; the SMS helper service finds it by the IMSI. */
    @Test
    public void uplinkSmsLogsTheSimIn() throws Exception {
        uplinkLogin();
        ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10658000", sms.getDestinationAddress());
        server.receiveSms("13800000005", sms.getText());
        smsHelper();
        for (int i = 0; i < 10 && !App.getInstance().getConfig().isLogin(); i++) {
            settle();
        }
        assertEquals("13800000005", App.getInstance().getConfig().getCaller());
        opened(RegisterDiyRingActivity.class);
    }

    /** An SMS that never reached the server: after its five queries the service gives the login up. */
    @Test
    public void unknownSimFailsAfterItsRetries() throws Exception {
        MOLoginActivity login = uplinkLogin();
        smsHelper();
        for (int i = 0; i < 25 && login.findViewById(R.id.mo_login_wait_tip).getVisibility() == View.VISIBLE; i++) {
            settle();
        }
        assertEquals(View.INVISIBLE, login.findViewById(R.id.mo_login_wait_tip).getVisibility());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(App.getInstance().getConfig().isLogin());
    }

    /** The user leaves the program and starts it again. */
    private void restart() throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(frame);
        frame = (VoiceShowFrameworkActivityGroup) StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
    }

    private SMSHelperService smsHelper;

    /** Runs the program's SMS helper service with the starts the program sent it so far, as the device does. */
    private void smsHelper() {
        ShadowApplication device = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        if (smsHelper == null) {
            smsHelper = Robolectric.setupService(SMSHelperService.class);
        }
        for (Intent start = device.getNextStartedService(); start != null; start = device.getNextStartedService()) {
            if (SMSHelperService.class.getName().equals(start.getComponent().getClassName())) {
                smsHelper.onStartCommand(start, 0, 1);
            }
        }
    }

    /** Time passes: the program's alarms for the action go off. */
    private void fireAlarms(String action) throws Exception {
        AlarmManager alarms = (AlarmManager) frame.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        settle();
    }
}
