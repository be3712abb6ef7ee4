package com.iflytek.kuyin.bizringbase.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the ring-action tests share (not a test): the server stand-in with the program's request API
 * pointed at it, and ring rows of the program's own list item (RingItem) in an activity, driven by
 * a ring list presenter (AbstractRingPresenter) as the ring pages subclass it.
 */
public class RingRowFixture {
    public final KuyinServer server;
    public final BaseActivity activity;
    public final AbstractRingPresenter<IRingListView> presenter;
    /** The list view's calls as the presenter makes them: method name, and ":" and the size of a list handed on. */
    public final List<String> viewCalls = new ArrayList<>();
    private final List<RingResItem> mRings = new ArrayList<>();

    public RingRowFixture(String usid, String phone) throws Exception {
        server = StartExample.startKuyinServer();
        Application app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.usid = usid;
        user.phone = phone;
        UserMgr.getInstance().setUser(user);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IRingListView view = (IRingListView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IRingListView.class}, (p, m, a) -> {
                    viewCalls.add(m.getName() + (a != null && a.length > 0 && a[0] instanceof List ? ":" + ((List<?>) a[0]).size() : ""));
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        presenter = new AbstractRingPresenter<IRingListView>(activity, view, null) {
            @Override
            public List<RingResItem> getRingResItems() {
                return mRings;
            }

            @Override
            public AbsPBRequestParams createReqParams(boolean isRefresh, boolean isFirstPage) {
                return null;
            }
        };
    }

    /** A row of the ring list bound to a ring with this id, title and audio URL. */
    public RingItem row(String id, String title, String url) {
        RingResItem ring = new RingResItem();
        ring.id = id;
        ring.title = title;
        ring.url = url;
        mRings.add(ring);
        RingItem item = new RingItem(View.inflate(activity, R.layout.biz_rb_item_ring2, null), null);
        item.setPresenter(presenter);
        item.refreshView(ring, mRings.size() - 1, 0);
        return item;
    }

    public RingResItem ring(int position) {
        return mRings.get(position);
    }

    /** Puts a file into the server's file store and gives its URL. */
    public String upload(String path, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        c.getResponseCode();
        return server.getBaseUrl() + path;
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + StartExample.HANG_MS; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public void close() {
        server.stop();
        System.clearProperty("kuyin_api_base_url");
        UserMgr.getInstance().setUser(null);
    }
}
