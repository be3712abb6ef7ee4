/*
 * Registers one receiver for several intent actions in a single call.
 */
package com.iflytek.lib.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class BroadcastHelper {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach the receiver, as well as the
        // app's own broadcasts.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
