/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** Ad images come from the ad service, which is not here: every load fails. */
public final class ImageLoader {
    private ImageLoader() {
    }

    public interface Callback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    public static void load(Context context, String url, Callback callback) {
        callback.onFailed();
    }
}
