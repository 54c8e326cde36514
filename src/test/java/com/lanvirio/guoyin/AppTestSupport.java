package com.lanvirio.guoyin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import com.base.lib.net.OkHttpHttpRequestCore;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.HubServer;
import stub.StubServer;

/** Starts the stand-ins once and points the app's host names at them; helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected static StubServer stub;

	@BeforeClass
	public static void startStub() throws Exception {
		if (stub == null) {
			HubServer.pollTimeoutMillis = 500;
			stub = StubServer.start(0);
		}
		// Each Robolectric sandbox has its own stand-in; point the JVM-wide proxy at this one.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.port()));
	}

	/**
	 * The app keeps its preferences in singletons; each test starts with a fresh application. And
	 * ButterKnife's click listeners ignore clicks until a posted runnable re-enables them; one left
	 * queued by an earlier test would swallow this test's first click.
	 */
	@Before
	public void resetSingletons() throws Exception {
		Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.set(null, true);
		for (String[] field : new String[][]{{"com.lanvirio.guoyin.user.UserInfo", "userinfo"},
				{"com.lanvirio.guoyin.user.UserInfo", "util"},
				{"com.lanvirio.guoyin.utils.SharePreferenceUtil", "instance"}}) {
			Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Lets the last requests answer while this test's screens stand, so none lands in the next test's start. */
	@After
	public void settleCalls() {
		settle();
	}

	/** Runs the main looper until the condition holds, failing after 15 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until every HTTP call the app made has answered and its result has run on the main looper. */
	protected static void settle() {
		Dispatcher calls = client().dispatcher();
		waitFor(() -> calls.runningCallsCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The OkHttp client every request of the app goes through. */
	protected static OkHttpClient client() {
		try {
			Method client = OkHttpHttpRequestCore.class.getDeclaredMethod("getClient");
			client.setAccessible(true);
			return (OkHttpClient) client.invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets delayed main-looper tasks run as if the given time had passed. */
	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** The activity the app asked to start last, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks, then lets the main looper run what the click posted. */
	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
