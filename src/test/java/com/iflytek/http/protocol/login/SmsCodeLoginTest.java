package com.iflytek.http.protocol.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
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

/** Login by SMS code through the client, against the older program's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeLoginTest {

	private static final String CALLER = "13900000009";

	private OldServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = new OldServer(0).start();
		App.getInstance().init(RuntimeEnvironment.getApplication());
		ConfigInfo config = new ConfigInfo();
		config.setBaseUrl(mServer.getUrl());
		App.getInstance().saveConfig(config, false);
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private BaseResult send(BaseRequest request) throws Exception {
		final BaseResult[] result = new BaseResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		HttpRequestInvoker.execute(request, new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(BaseResult r, int requestTypeId) {
				result[0] = r;
				done.countDown();
			}

			@Override
			public void onHttpRequestError(int errorCode, int requestTypeId, String msg) {
				done.countDown();
			}
		}, request.getPostContent(), RuntimeEnvironment.getApplication());
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result[0];
	}

	private LoginRequest login(String token) {
		LoginRequest login = new LoginRequest();
		login.setLoginType(LoginRequest.LOGINTYPE_SMS);
		login.setCaller(CALLER);
		login.setToken(token);
		return login;
	}

	@Test
	public void onlyTheSentCodeLogsIn() throws Exception {
		RandomCodeRequest code = new RandomCodeRequest();
		code.setCaller(CALLER);
		code.setUse(RandomCodeRequest.RANDOM_USE_LOGIN);
		code.setCmd(RandomCodeRequest.RANDOM_CMD_GETSM);
		assertTrue(send(code).requestSuccess());
		String sms = mServer.lastSms(CALLER);

		assertTrue(send(login(sms + "0")).requestFailed());
		LoginResult logged = (LoginResult) send(login(sms));
		assertTrue(logged.requestSuccess());
		assertEquals(CALLER, logged.getUserBussnessInfo().getCaller());
		// Logged in, but the number holds neither carrier business.
		assertEquals("7019", logged.getReturnCode());
		assertFalse(logged.getUserBussnessInfo().isRingtoneUser());
	}
}
