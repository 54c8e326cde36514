package com.lanvirio.guoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.base.lib.base.BaseActivity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.AboutActivity;
import com.lanvirio.guoyin.ui.activity.MainActivity;
import com.lanvirio.guoyin.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** A1: the launcher, with no stored GUID, uploads one, stores it and opens MainActivity. */
public class AppStartTest extends AppTestSupport {

	@Test
	public void firstLaunchUploadsGuidAndOpensMain() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		start(WelcomeActivity.class, launch);
		final Intent[] next = {null};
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
}
