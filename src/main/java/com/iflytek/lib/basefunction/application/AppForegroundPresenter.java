package com.iflytek.lib.basefunction.application;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Which activity of the newer program is in front: the lib's base activities report each resume.
 */
public class AppForegroundPresenter {
    private static final AppForegroundPresenter INSTANCE = new AppForegroundPresenter();
    public WeakReference<Activity> curActivity = new WeakReference<>(null);

    public static AppForegroundPresenter getInstance() {
        return INSTANCE;
    }

    public void onActivityResumed(Activity activity) {
        curActivity = new WeakReference<>(activity);
    }
}
