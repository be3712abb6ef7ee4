package com.iflytek.kuyin.libad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;
import com.iflytek.kuyin.libad.listener.OnSplashAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /** The splash screen's ad (type 3, as SplashActivity asks for it): with no ad service it hears "no ad" and goes on. */
    @Test
    public void splashAdReportsNoAdToTheSplash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        AbstractAdApi adApi = ADApiFactory.getAdApi(3);
        adApi.initAd(activity, "app", false, "channel");
        adApi.loadSplashAd(activity, "splash", new LinearLayout(activity), new OnSplashAdListener() {
            @Override
            public void onAdLoadSuccess(int type, INativeAd ad) {
                heard.add("success");
            }

            @Override
            public void onAdLoadFailed(int type, int errorCode, String errorMsg) {
                heard.add("failed " + type + " " + errorMsg);
            }

            @Override
            public void onSplashAdPresent(int type) {
                heard.add("present");
            }

            @Override
            public void onSplashAdClicked(int type) {
                heard.add("clicked");
            }

            @Override
            public void onSplashAdDismissed(int type) {
                heard.add("dismissed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("failed 3 no ad"), heard);
    }

    /** A ring list's ad slot (type 8, as the ring lists ask for it): the ad service answers no ad, so the list keeps only its rows. */
    @Test
    public void listAdSlotShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        List<IAdAbleData> rows = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            rows.add(null);
        }
        AbstractAdApi adApi = ADApiFactory.getAdApi(8);
        adApi.initAd(activity, "app", false, "channel");
        adApi.loadListAds(activity, "ringlist", rows, 3, new OnListAdsListener() {
            @Override
            public void onAdLoadSuccess(int type) {
                heard.add("success");
            }

            @Override
            public void onAdLoadFailed(int type, int errorCode, String errorMsg) {
                heard.add("failed " + type);
            }

            @Override
            public void onAdClicked(int adDataType) {
                heard.add("clicked");
            }
        }, true, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("failed 8"), heard);
        assertEquals(10, rows.size());
    }
}
