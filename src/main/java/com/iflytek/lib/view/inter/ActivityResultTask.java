package com.iflytek.lib.view.inter;

import android.content.Intent;

/**
 * What to do with the result of an activity started by BaseActivity.startActivityForResult.
 */
public interface ActivityResultTask {
    void execute(int resultCode, Intent data);
}
