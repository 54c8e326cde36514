/*
 * Drives the app's launch flow under Robolectric against the stub HTTP server that AppTestSupport
 * starts. The first test resolves the package's launcher intent and starts that screen. It waits
 * until MainActivity is requested, then checks that the stored GUID reached the server's record.
 * The retry test points the JVM-wide HTTP proxy at a local server that answers 500, counts GUID
 * uploads, then restores the proxy and advances the main looper clock so the delayed retry reaches
 * the normal server.
 */
package com.lanvirio.guoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.base.lib.base.BaseActivity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.AboutActivity;
import com.lanvirio.guoyin.ui.activity.MainActivity;
import com.lanvirio.guoyin.ui.activity.WelcomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

/** A1: the launcher, with no stored GUID, uploads one, stores it and opens MainActivity. */
public class AppStartTest extends AppTestSupport {

	@Test
	public void firstLaunchUploadsGuidAndOpensMain() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher entry must be WelcomeActivity, or the flow below would start from the wrong
		// screen.
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		start(WelcomeActivity.class, launch);
		final Intent[] next = {null};
		// nextStarted consumes the intent it returns, so the polled value is kept in the array for
		// the assertion that follows.
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		String guid = MyApplication.getUserinfo().getGuid();
		assertTrue(StubServer.state().guids.contains(guid));
	}

	@Test
	public void finishAllActiviesFinishesAnOpenScreen() {
		AboutActivity about = start(AboutActivity.class);
		BaseActivity.finishAllActivies();
		assertTrue(about.isFinishing());
	}

	/** A refused upload is tried again after a pause, not at once, and the splash goes on once one succeeds. */
	@Test
	public void failedUploadIsTriedAgainLater() throws Exception {
		AtomicInteger uploads = new AtomicInteger();
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", ex -> {
			// Only request bodies carrying the GUID upload type are counted, so other requests the
			// splash makes cannot raise the count.
			if (new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).contains("type=uploadGUID")) uploads.incrementAndGet();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		down.start();
		try {
			proxyTo(down.getAddress().getPort());
			start(WelcomeActivity.class);
			waitFor(() -> uploads.get() >= 1);
			// Two more settles give an immediate retry time to happen; the count still being 1
			// shows the retry waits.
			settle();
			settle();
			assertEquals(1, uploads.get());
		} finally {
			proxyTo(stub.port());
			down.stop(0);
		}
		// Lets three seconds pass on the main looper so the postponed upload runs, now against the
		// normal server.
		advance(3000);
		final Intent[] next = {null};
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(StubServer.state().guids.contains(MyApplication.getUserinfo().getGuid()));
	}

	/** Sends the app's HTTP through the given port from now on, closing the connections it keeps. */
	private static void proxyTo(int port) {
		System.setProperty("http.proxyPort", String.valueOf(port));
		// Pooled connections still lead to the old port, so they are evicted and new ones are
		// opened through the new port.
		client().connectionPool().evictAll();
	}
}
