package com.iflytek.kuyin.bizmvbase.ipc.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.ipc.floatview.FloatViewService;
import com.iflytek.kuyin.bizmvbase.view.ThemeShowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Call show on a call: my local show stored, the call-show service running; the system reports an
 * incoming call (telephony shadow + PHONE_STATE broadcast to the manifest's OutgoingCallBroadcast),
 * CallShowEvHandler gets it and the float-view service puts the show's ThemeShowView on screen;
 * the hang-up takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class CallShowOnCallTest {

    @Test
    public void incomingCallShowsMyLocalShowInTheFloatWindowUntilHangUp() throws Exception {
        freshSingletons();
        Application app = RuntimeEnvironment.getApplication();
        MvDetail mv = new MvDetail();
        mv.id = "mv2";
        mv.name = "Rain Piano";
        mv.srcType = 0;
        mv.picUrls = new ArrayList<>();
        mv.picUrls.add("http://127.0.0.1/files/mv2-1.jpg");
        File pic = new File(mv.getPicLocalPath(mv.picUrls.get(0)));
        pic.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertTrue(PhoneShowAPI.getInstance().saveShowIfNotExist(mv));
        PhoneShowAPI.getInstance().saveLocalShowId(app, "mv2");
        PhoneShowAPI.getInstance().setLocalShowOn(true);

        // The user has granted the overlay, as the permission guide asks.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // The services run in-process; the float service answers the program's bindService.
        FloatViewService floatService = Robolectric.buildService(FloatViewService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                floatService.onBind(new Intent(app, FloatViewService.class)));
        CallShowService callShow = Robolectric.buildService(CallShowService.class).create().get();

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000002");
        app.sendBroadcast(ring);

        for (long end = System.currentTimeMillis() + com.iflytek.start.StartExample.HANG_MS; shown() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(30);
        }
        assertEquals(1, shown());
        // the number-location database extracted on the first ring stays for the caller's city
        for (long end = System.currentTimeMillis() + com.iflytek.start.StartExample.HANG_MS; app.getDatabasePath("TelNo.db").length() == 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(30);
        }
        assertTrue(app.getDatabasePath("TelNo.db").length() > 0);
        // the foreground notification of the ringing service has a registered channel (SDK 26+)
        Notification note = shadowOf(callShow).getLastForegroundNotification();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(note.getChannelId()));

        // The call rings on until the show the call's real-time update sends (1.5 s in) is on its
        // way; then the hang-up: the system's IDLE names nobody; the window goes and stays gone.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(300);
        }
        assertEquals(0, shown());
    }

    private static int shown() {
        int n = 0;
        for (View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            n += find(v) ? 1 : 0;
        }
        return n;
    }

    private static boolean find(View v) {
        if (v instanceof ThemeShowView) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The call-show singletons outlive a test's application: start each test without them. */
    private static void freshSingletons() throws Exception {
        String[][] fields = {{"com.iflytek.kuyin.bizmvbase.PhoneShowAPI", "instance"},
                {"com.iflytek.kuyin.bizmvbase.database.PhoneShowDBHelper", "instance"},
                {"com.iflytek.kuyin.bizmvbase.update.task.PhoneShowUpdateManager", "instance"},
                {"com.iflytek.kuyin.bizmvbase.ipc.floatview.FloatViewLocalManager", "instance"},
                {"com.iflytek.kuyin.bizmvbase.services.PhoneNumberLocManager", "instance"},
                {"com.iflytek.kuyin.bizmvbase.services.PhoneShowAlertWindowManager", "mWindowManager"},
                {"com.iflytek.kuyin.bizmvbase.services.PhoneShowAlertWindowManager", "currentShowView"}};
        for (String[] f : fields) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
