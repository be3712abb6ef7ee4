/*
 * Drives the MV detail page end to end under Robolectric. Each test logs a user in through UserMgr
 * and asks the router's MV implementation to open a detail from mCaller. It picks up the started
 * activity with next() and waits for the MV's name to appear before touching anything. Assertions
 * read both the screen and the server: texts() collects every TextView, shown() finds a visible
 * dialog by class, and mv() reads a row of the server's "mvs" table. setUp starts the server and
 * registers MVRingInter before any routing; tearDown stops it, clears the base-URL property and
 * logs out, so no test inherits another's state.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import static com.iflytek.start.StartExample.idle;
import static com.iflytek.start.StartExample.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.share.KuyinShareDialog;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvring.inter.MVRingInter;
import com.iflytek.lib.view.CustomAlertDialog;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MV detail, opened as MVRingImpl.goMVDetail opens it (BaseFragmentActivity + fragment_class_name),
 * against the server stand-in: comment, collect, gifts (the coin gift refused without coins),
 * share, the owner's delete, and an unknown MV.
 */
@RunWith(RobolectricTestRunner.class)
public class MvDetailJobsTest {
    /**
     * Started anew for each test, so its tables hold only what the current test caused and get(0)
     * means the first row this test made.
     */
    private KuyinServer mServer;
    private Application mApp;
    /**
     * A bare, fully set-up activity acting as the one that calls goMVDetail; next() reads the
     * activity it started.
     */
    private Activity mCaller;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = StartExample.startKuyinServer();
        // Registered before any test goes through the router's MV implementation.
        new MVRingInter().register();
        mCaller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("kuyin_api_base_url");
        // UserMgr is a singleton that outlives the test, so the user is cleared to keep the next
        // test from starting logged in.
        UserMgr.getInstance().setUser(null);
    }

    @Test
    public void detailOfAnotherUsersMvTakesCommentsCollectGiftAndShare() throws Exception {
        // u1 is not mv2's owner (the owner tests log in as u2), so the share icon opens the share
        // dialog and not the more menu.
        login("u1");
        Router.getInstance().getMVRingImpl().goMVDetail(mCaller, "mv2");
        Activity detail = next();
        // The name comes from the server's detail response, so no button is tapped until the page
        // has loaded.
        waitUntil(() -> texts(detail).contains("Rain Piano"));

        // the buttons read their labels; the input row shows once 评论 is tapped
        assertTrue(texts(detail).containsAll(Arrays.asList("评论", "设为来电秀", "设为壁纸")));
        // The input row stays hidden until the comment label is tapped.
        assertFalse(detail.findViewById(R.id.input_llyt).isShown());

        // comment: open the input, type, send; the server keeps it and the count shows it
        detail.findViewById(R.id.mv_comment_tv).performClick();
        assertTrue(detail.findViewById(R.id.input_llyt).isShown());
        ((EditText) detail.findViewById(R.id.input_et)).setText("Lovely rain");
        detail.findViewById(R.id.send_comment_tv).performClick();
        // The comment count is shown with full-width parentheses, so the check must match "（1）"
        // exactly and not "(1)".
        waitUntil(() -> texts(detail).contains("（1）"));
        assertEquals("Lovely rain", mServer.getStore().rows("comments").get(0).getString("content"));

        // collect (tp 0 = add)
        detail.findViewById(R.id.mv_store_tv).performClick();
        // Collecting is asynchronous: poll until the server has stored the row, then check it
        // names mv2.
        waitUntil(() -> !mServer.getStore().rows("stores").isEmpty());
        assertEquals("mv2", mServer.getStore().rows("stores").get(0).getString("mvid"));

        // gifts: the coin gift is refused (no coins), the free one is sent
        detail.findViewById(R.id.flower_count_tv).performClick();
        Dialog gifts = shown(MVSendGiftDlg.class);
        ViewPager pager = gifts.findViewById(R.id.viewpager);
        // The gift grids are built only after the gift list loads, so poll; find() searches
        // depth-first and returns the first page's GridView.
        waitUntil(() -> find(pager, GridView.class) != null);
        GridView page = find(pager, GridView.class);
        assertEquals(2, page.getAdapter().getCount());
        // Position 1 is the coin gift. With no coins an alert dialog appears and the server's
        // flower count for mv2 stays 0.
        page.performItemClick(null, 1, 1);
        idle();
        assertNotNull(shown(CustomAlertDialog.class));
        assertEquals(0, mv("mv2").getLongValue("flowers"));
        page.performItemClick(null, 0, 0);
        // Position 0, the free gift, reaches the server and raises flowers from 0 to 1.
        waitUntil(() -> mv("mv2").getLongValue("flowers") == 1);

        // share
        detail.findViewById(R.id.share_iv).performClick();
        idle();
        // For a viewer who is not the owner the share icon opens KuyinShareDialog; for the owner,
        // in the tests below, it opens a popup menu with delete.
        assertNotNull(shown(KuyinShareDialog.class));
    }

    @Test
    public void ownerDeletesTheirMvFromTheMoreMenu() throws Exception {
        login("u2");
        Router.getInstance().getMVRingImpl().goMVDetail(mCaller, "mv2");
        Activity detail = next();
        waitUntil(() -> texts(detail).contains("Rain Piano"));
        detail.findViewById(R.id.share_iv).performClick();
        idle();
        // The latest popup on the application shadow is the more menu the owner's tap just opened.
        PopupWindow more = shadowOf(mApp).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.del_tv).performClick();
        idle();
        // Deleting asks for confirmation; dlg_ok on the newest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        // The page finishes once the delete succeeds, and after that mv() no longer finds mv2 on
        // the server.
        waitUntil(detail::isFinishing);
        assertNull(mv("mv2"));
    }

    @Test
    public void ownerDeletesTheirCommentAfterOpeningTheMoreMenu() throws Exception {
        login("u2");
        Router.getInstance().getMVRingImpl().goMVDetail(mCaller, "mv2");
        Activity detail = next();
        waitUntil(() -> texts(detail).contains("Rain Piano"));

        // open the more menu and leave it
        assertTrue(detail.findViewById(R.id.share_iv).isShown());
        detail.findViewById(R.id.share_iv).performClick();
        idle();
        PopupWindow more = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(more.isShowing());
        // Dismissed, so the popup found after the long-press can be told apart from this one.
        more.dismiss();
        idle();

        // post a comment
        detail.findViewById(R.id.mv_comment_tv).performClick();
        ((EditText) detail.findViewById(R.id.input_et)).setText("Lovely rain");
        detail.findViewById(R.id.send_comment_tv).performClick();
        waitUntil(() -> texts(detail).contains("（1）"));
        assertEquals(1, mServer.getStore().rows("comments").size());

        // scroll the list up to the comment below the video
        View list = detail.findViewById(R.id.recyclerview);
        // The comment row is not found until the list is scrolled by one full height.
        list.scrollBy(0, list.getHeight());
        // Poll because the row is bound only after the scroll has been laid out.
        waitUntil(() -> detail.findViewById(R.id.comment_tv) != null);

        // long-press it: the delete popup shows, and tapping it deletes the comment on the server
        TextView comment = detail.findViewById(R.id.comment_tv);
        assertEquals("Lovely rain", comment.getText().toString());
        assertTrue(comment.isShown());
        comment.performLongClick();
        idle();
        PopupWindow del = shadowOf(mApp).getLatestPopupWindow();
        // del != more proves the long-press opened a new popup and not the dismissed menu again.
        assertTrue(del != more && del.getContentView().isShown());
        // The popup's own content view is the delete action.
        del.getContentView().performClick();
        waitUntil(() -> mServer.getStore().rows("comments").isEmpty());
        // The server table empties first; the row then leaves the page once the list refreshes.
        waitUntil(() -> detail.findViewById(R.id.comment_tv) == null);
    }

    @Test
    public void unknownMvClosesTheDetailWithTheDeletedMessage() throws Exception {
        // No user is logged in and the server knows no "mv404", so the detail closes itself with
        // the deleted-MV toast.
        Router.getInstance().getMVRingImpl().goMVDetail(mCaller, "mv404");
        Activity detail = next();
        waitUntil(detail::isFinishing);
        assertEquals(mApp.getString(R.string.biz_mv_already_deleted), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Linear scan of the server's "mvs" rows by id; returns null when none matches, which the
     * delete test relies on.
     */
    private JSONObject mv(String id) {
        for (JSONObject row : mServer.getStore().rows("mvs")) {
            if (id.equals(row.getString("id"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the first shown dialog that is an instance of cls and still showing, so a dismissed
     * one is skipped; null when none.
     */
    private static Dialog shown(Class<? extends Dialog> cls) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Only usid is set, which is all these tests need to tell the owner from another user.
     */
    private static void login(String usid) {
        User user = new User();
        user.usid = usid;
        UserMgr.getInstance().setUser(user);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private Activity next() throws Exception {
        // Idle first so the startActivity posted by goMVDetail has run before StartExample.next
        // looks for it.
        idle();
        return StartExample.next(mCaller);
    }

    /**
     * Buttons are TextViews, so their labels (評 "评论" and the set buttons) appear here alongside
     * plain text.
     */
    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * A TextView is never descended into; EditText is a TextView too, so typed text is collected.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
