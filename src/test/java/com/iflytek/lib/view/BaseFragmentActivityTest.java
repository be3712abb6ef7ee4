package com.iflytek.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.webview.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * BaseFragmentActivity hosts the fragment named by "fragment_class_name", with the intent's
 * extras as its arguments, as the newer program opens its web page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    @Test
    public void hostsNamedFragmentWithExtrasAsArguments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
        intent.putExtra(WebViewFragment.KEY_WEBVIEW_TITLE, "保存视频教程");
        ActivityController<BaseFragmentActivity> controller =
                Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup();
        BaseFragmentActivity activity = controller.get();

        Fragment hosted = activity.getSupportFragmentManager()
                .findFragmentById(R.id.lib_view_fragment_container);
        assertTrue(hosted instanceof WebViewFragment);
        assertTrue(hosted.isResumed());
        TextView title = (TextView) hosted.getView().findViewById(R.id.core_biz_webview_title_tv);
        assertEquals("保存视频教程", title.getText().toString());
    }

    @Test
    public void finishesWithoutFragmentName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, intent)
                .setup().get();
        assertTrue(activity.isFinishing());
    }
}
