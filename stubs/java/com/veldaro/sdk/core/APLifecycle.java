/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.core;

import android.app.Application;
import android.content.Context;

/** The SDK's hooks into the app's Application. */
public final class APLifecycle {
    private APLifecycle() {
    }

    public static void onApplicationAttachBaseContext(Context base, Application application) {
    }

    public static void onApplicationCreate(Application application) {
        APCore.setContext(application);
    }
}
