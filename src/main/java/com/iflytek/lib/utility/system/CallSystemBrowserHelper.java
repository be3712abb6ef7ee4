/*
 * Opens a URL with a VIEW intent in whichever app handles it, and returns whether an activity was
 * started.
 */
package com.iflytek.lib.utility.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallSystemBrowserHelper {

    /**
     * Opens the URL in the system browser; false when none can open it.
     */
    public static boolean callBrowser(Context context, String url) {
        if (context == null || url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The new-task flag lets a context that is not an activity, such as the application, start
        // the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
