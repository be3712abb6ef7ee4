/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** The SDK's landing-page screen; here the landing page opens in the system's browser. */
public final class APADViewActivity {
    private APADViewActivity() {
    }

    public static void open(Activity activity, String url, String title, String slotId) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
