package com.iflytek.kuyin.bizmvbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.ipc.callshow.CallShowService;
import com.iflytek.kuyin.bizmvbase.ipc.floatview.FloatViewService;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The phone-show store refreshed on a call: a stranger's number rings, the call-show service asks
 * the server for that number's net show (QueryMVContacts) and PhoneShowAPI keeps it in kuyin.db's
 * stranger and show tables; a number with no show stays without one.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneShowRefreshTest {

    @Test
    public void ringingStrangersNetShowIsFetchedIntoTheStore() throws Exception {
        freshSingletons();
        Application app = RuntimeEnvironment.getApplication();
        KuyinServer server = StartExample.startKuyinServer();
        try {
            // The float-view binder is registered with the shadow application, so a bindService
            // for this component receives it.
            FloatViewService floatService = Robolectric.buildService(FloatViewService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                    floatService.onBind(new Intent(app, FloatViewService.class)));
            Robolectric.buildService(CallShowService.class).create();

            ring(app, "13800000002");
            // Polls until a show is stored or HANG_MS of wall time passes; the sleep gives
            // non-looper threads time to finish their work.
            for (long end = System.currentTimeMillis() + StartExample.HANG_MS;
                 PhoneShowAPI.getInstance().getStrangerShow("13800000002") == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
            MvDetail show = PhoneShowAPI.getInstance().getStrangerShow("13800000002");
            // The null guard makes a missing show fail as an assertion instead of an exception.
            assertEquals("mv1", show == null ? null : show.id);
            ring(app, "13800000009");
            // No event signals that no show exists, so this loop always runs its full 3000 ms
            // before checking.
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
            assertNull(PhoneShowAPI.getInstance().getStrangerShow("13800000009"));
        } finally {
            server.stop();
            System.clearProperty("kuyin_api_base_url");
        }
    }

    /**
     * Sets both the shadow TelephonyManager's call state and the broadcast extras, then idles the
     * looper so the broadcast is delivered.
     */
    private static void ring(Application app, String number) throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The call-show singletons outlive a test's application: start each test without them. */
    private static void freshSingletons() throws Exception {
        // Each pair names a class and one of its static fields.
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
            // A null target works here only because every listed field is static.
            field.set(null, null);
        }
    }
}
