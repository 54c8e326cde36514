/*
 * Exercises LoginServer's request handling against a JDK HttpServer on loopback, which the app
 * reaches because the JVM-wide HTTP proxy points at it. Each test sets the status and body the
 * server returns, runs a login and polls the main looper until onFinish. It then checks what
 * onSuccess or onFailure recorded. The cases are a parsed success, a non-200 result_code, an HTTP
 * error status, unparsable JSON, and cancelAllRequest after calls were registered from several
 * threads at once.
 */
package com.lanvirio.guoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.server.LoginServer;
import com.lanvirio.guoyin.ui.entity.LoginEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** BaseHttpRequestServer through LoginServer against a real HTTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpRequestServerTest {
	private HttpServer server;
	/**
	 * volatile because the server's handler thread reads status and body, which the test thread
	 * writes just before each request.
	 */
	private volatile int status;
	private volatile String body;
	private LoginEntity success;
	/**
	 * Boxed so it stays null until onFailure runs, letting assertNull prove that no failure was
	 * reported.
	 */
	private Integer failureCode;
	private String failureText;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; the chosen port is read back below for the
		// proxy setting.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the UTF-8 body, not its character count, which
			// matters for the Chinese texts and escaped JSON.
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void login(int httpStatus, String reply) throws InterruptedException {
		status = httpStatus;
		body = reply;
		// An array, so the anonymous callback can set it; onFinish is the only signal the wait
		// loop below watches.
		final boolean[] done = {false};
		new LoginServer().login("13800000000", "pwd", new Callback<LoginEntity>() {
			@Override
			public void onSuccess(LoginEntity entity) {
				success = entity;
			}

			@Override
			public void onFailure(int code, String errMsg) {
				failureCode = code;
				failureText = errMsg;
			}

			@Override
			public void onFinish() {
				done[0] = true;
			}
		});
		// Polls for up to 10 s, idling the main looper each turn so callbacks posted there can
		// run. On timeout it simply returns, and the assertions then fail on the unset fields.
		long end = System.currentTimeMillis() + 10000;
		while (!done[0] && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void successIsParsedIntoTheEntity() throws Exception {
		// The result field holds JSON as an escaped string inside the outer object; the test
		// expects userId and userName to come out of that inner text.
		login(200, "{\"result\":\"{\\\"userId\\\":\\\"7\\\",\\\"userName\\\":\\\"13800000000\\\"}\",\"reason\":\"ok\",\"result_code\":200}");
		assertEquals("7", success.userId);
		assertEquals("13800000000", success.userName);
		assertNull(failureCode);
	}

	@Test
	public void resultCodeOtherThan200IsPassedOn() throws Exception {
		// An HTTP 200 carrying result_code 404 must reach onFailure with that code, not onSuccess.
		login(200, "{\"result\":\"\",\"reason\":\"wrong\",\"result_code\":404}");
		assertNull(success);
		assertEquals(Integer.valueOf(404), failureCode);
	}

	@Test
	public void httpErrorStatusFailsWithCodeZero() throws Exception {
		// A 500 status reports failure code 0 with the library's server-error text rather than the
		// body the server sent.
		login(500, "oops");
		assertEquals(Integer.valueOf(0), failureCode);
		assertEquals("服务器内部错误", failureText);
	}

	@Test
	public void unparsableJsonIsAParseError() throws Exception {
		// A 200 reply whose body is not JSON must also give code 0, but with the parse-error text
		// instead.
		login(200, "{not json");
		assertEquals(Integer.valueOf(0), failureCode);
		assertEquals("数据解析错误", failureText);
	}

	@Test
	public void cancelAllRequestCancelsCallsTrackedFromSeveralThreads() throws Exception {
		// Four threads each pass 5000 calls to getCallback at the same time, so all 20000 must be
		// tracked despite concurrent additions. The calls are never executed, so localhost is not
		// contacted.
		LoginServer server = new LoginServer();
		OkHttpClient client = new OkHttpClient();
		List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 5000; i++) {
					Call call = client.newCall(new Request.Builder().url("http://localhost/").build());
					calls.add(call);
					server.getCallback(call, null);
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		// Every call added from any thread must come out cancelled; a call lost from tracking
		// would fail the loop below.
		server.cancelAllRequest();
		for (Call call : calls) {
			assertTrue(call.isCanceled());
		}
	}
}
