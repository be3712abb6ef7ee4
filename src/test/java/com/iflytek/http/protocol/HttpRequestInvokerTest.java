package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigInfoRequest;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.old.OldServer;
import com.iflytek.voiceshow.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A request of the older program through HttpRequestInvoker: packed, DES-encrypted under the
 * request's key, posted to the server stand-in and its reply parsed into the family's result; and
 * the error callback when no server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestInvokerTest {

	private Context mContext;
	private OldServer mServer;

	/** Records the one callback a request ends with. */
	private static class Listener implements HttpRequestListener {
		/**
		 * Counted down by whichever callback fires, so send can block until the request ends.
		 */
		final CountDownLatch mDone = new CountDownLatch(1);
		BaseResult mResult;
		/**
		 * Stays -1 unless the error callback runs, and then holds the request type id, not the
		 * error code.
		 */
		int mErrorType = -1;

		@Override
		public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
			mResult = result;
			mDone.countDown();
		}

		@Override
		public void onHttpRequestError(int errorCode, int requestTypeId, String msg) {
			mErrorType = requestTypeId;
			mDone.countDown();
		}
	}

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		mServer = new OldServer(0).start();
		App.getInstance().init(mContext);
		ConfigInfo config = ConfigInfo.load(mContext);
		config.setBaseUrl(mServer.getUrl());
		App.getInstance().saveConfig(config, false);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/**
	 * Fails the test if neither callback arrives within HANG_MS.
	 */
	private Listener send(BaseRequest request) throws InterruptedException {
		Listener listener = new Listener();
		HttpRequestInvoker.execute(request, listener, request.getPostContent(), mContext);
		assertTrue(listener.mDone.await(StartExample.HANG_MS, TimeUnit.MILLISECONDS));
		return listener;
	}

	private static LoadConfigInfoRequest login(String caller, String pwd) {
		LoadConfigInfoRequest request = new LoadConfigInfoRequest();
		request.setDownfrom("default");
		request.setLoginCaller(caller);
		request.setLoginPwd(pwd);
		return request;
	}

	@Test
	public void configRequestComesBackAsConfigWithTheUser() throws Exception {
		ConfigInfo config = (ConfigInfo) send(login("13800000001", "123456")).mResult;

		assertTrue(config.requestSuccess());
		assertEquals(mServer.getUrl(), config.getBaseUrl());
		assertTrue(config.isLogin());
		assertEquals("13800000001", config.getCaller());
		assertEquals("小明", config.getNickName());
	}

	@Test
	public void serverDownGivesRequestError() throws Exception {
		// Stopped before sending, so nothing answers at the base URL.
		mServer.stop();

		Listener listener = send(login("13800000001", "123456"));

		assertNull(listener.mResult);
		// A fresh request yields the type id expected on the error callback.
		assertEquals(new LoadConfigInfoRequest().getRequestTypeId(), listener.mErrorType);
	}
}
