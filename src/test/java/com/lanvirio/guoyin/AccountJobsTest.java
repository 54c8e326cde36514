/*
 * Drives the app's account screens end to end under Robolectric, each test starting where a user
 * would and checking both the screens and the records in StubServer's shared state. Static helpers
 * write that state directly (accounts with password 123456, addresses, points, watch lists) and
 * log in through the real login screen. After that, next follows each intent the app started by
 * starting the requested activity, so a flow can continue across screens. forResult and crop hand
 * results back to a parent by hand, and js calls the web page's bridge by reflection. chartOfGold
 * binds a MarketService created here, which the @After method destroys.
 */
package com.lanvirio.guoyin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.lanvirio.guoyin.service.MarketService;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.*;
import com.lanvirio.guoyin.ui.entity.ScoreConvertEntity;
import com.lanvirio.guoyin.ui.view.WheelView;
import com.lanvirio.guoyin.utils.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import pl.droidsonroids.gif.GifDrawable;
import stub.StubServer;

/** Section A of the jobs (start and account), each run from the screen a user reaches it from. */
public class AccountJobsTest extends AppTestSupport {

	/** Starts the activity the app asked for last, checking its class. */
	static <T extends Activity> T next(Class<T> type) {
		// The one-element array lets the condition lambda keep the intent it fetched, since a
		// lambda may only read effectively final locals; the condition holds once nextStarted
		// returns a non-null intent.
		final Intent[] next = {null};
		waitFor(() -> (next[0] = nextStarted()) != null);
		// Only the target class name is compared, so the intent's extras and flags are passed on
		// to start unchecked.
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return start(type, next[0]);
	}

	/** Starts the screen asked for with a result, runs it, and hands its result back. */
	static <T extends Activity> void forResult(Activity parent, Class<T> type, Consumer<T> run) {
		T child = next(type);
		// The callback runs on the child before its result is read, so it must end with whatever
		// makes the child finish, such as a confirm or delete tap; otherwise the wait below never
		// ends.
		run.accept(child);
		waitFor(child::isFinishing);
		// The child's own start intent serves as the request, and the result code and data read
		// from the child's shadow after it finishes are delivered to the parent's
		// onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void logIn(String phone) {
		// Always types the password 123456, so it suits accounts made by account() and any other
		// stored with that password; it returns once the login screen is finishing.
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone_number, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.bt_login);
		waitFor(login::isFinishing);
	}

	/** The code the stand-in last "sent" by SMS to this phone. */
	static String smsCode(String phone) {
		// The prefix for phone 13655550005 is "SMS to 13655550005: " and the rest of the matching
		// line is the code; the loop keeps overwriting code, so the last matching line wins, and
		// no match gives null.
		String head = "SMS to " + phone + ": ", code = null;
		// The scan runs while holding the log object's monitor, so it never iterates alongside a
		// writer that locks the same object.
		synchronized (StubServer.log()) {
			for (String line : StubServer.log()) if (line.startsWith(head)) code = line.substring(head.length());
		}
		return code;
	}

	static JsonObject json(String... kv) {
		JsonObject o = new JsonObject();
		// Keys and values alternate, so an odd number of arguments fails on the last key with
		// ArrayIndexOutOfBoundsException; a repeated key keeps its last value because addProperty
		// replaces.
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	/** The named fields joined with "|". */
	static String fields(JsonObject o, String... keys) {
		StringBuilder b = new StringBuilder();
		// The separator is added only once the builder holds something, so values 1 and 2 give
		// "1|2", but an empty first value drops the separator ("" and "x" give "x"); a key missing
		// from the object makes get return null and the call fail.
		for (String k : keys) b.append(b.length() > 0 ? "|" : "").append(o.get(k).getAsString());
		return b.toString();
	}

	/** A plain account (password 123456) put straight into the stand-in, for jobs that change it. */
	static String account(String id, String phone) {
		// The stored password is the MD5 of 123456, the one logIn types; put replaces any account
		// already stored under the same id.
		StubServer.state().users.put(id, json("userId", id, "userName", phone, "password", MD5Util.getStringMD5("123456"),
				"userNick", "", "avatar", "", "userSignature", "", "type", "0"));
		// A zero balance is stored with the account so a points entry exists for it.
		StubServer.state().points.put(id, 0);
		return id;
	}

	static JsonObject address(String uid, String deliveryId, String person) {
		JsonObject a = json("deliveryId", deliveryId, "deliveryPerson", person, "deliveryPersonPhone", "13000000000", "postCode", "100000",
				"province", "北京市", "city", "北京市", "district", "东城区", "detailDelivery", "一号", "isDefault", "false");
		// Each user's list is created on first use as a CopyOnWriteArrayList, and the object
		// itself is returned so a test can later remove, re-add or read back that very instance.
		StubServer.state().addresses.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(a);
		return a;
	}

	static String password(String id) {
		// Returns the stored hash, which tests compare with MD5Util.getStringMD5 of the expected
		// password.
		return StubServer.state().users.get(id).get("password").getAsString();
	}

	static MaterialDialog dialog() {
		// Casts the last dialog shown, so this fails with ClassCastException if that dialog is not
		// a MaterialDialog.
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	/** The list's row for the position, after letting the list lay itself out. */
	static View row(ListView list, int position) {
		// Moves time 100 ms first so the list has laid out its rows.
		advance(100);
		// Children are indexed from the first visible position: position 11 with first visible 2
		// gives the child at index 9, and a position outside the visible rows gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	static void touch(View view, int action, long time, float y) {
		// Down time and event time are both the given time, x is fixed at 50 and meta state is 0,
		// so only the action and y differ between calls.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50, y, 0));
	}

	@Test
	public void a1StoredGuidOpensMainAfterThreeSeconds() {
		// With a guid set, the welcome screen must start nothing by 2900 ms and MainActivity by
		// 3100 ms.
		MyApplication.getUserinfo().setGuid("stored-guid");
		start(WelcomeActivity.class);
		advance(2900);
		assertNull(nextStarted());
		advance(200);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void a2MainTabsTitleAndBack() {
		MainActivity main = start(MainActivity.class);
		// Fragments 0 to 2 follow the home, market and live tabs, and each switch is checked as
		// showing the new fragment and hiding the one before.
		waitFor(() -> main.getFragment(0).isVisible());
		click(main, R.id.ll_market);
		waitFor(() -> main.getFragment(1).isVisible() && main.getFragment(0).isHidden());
		click(main, R.id.ll_live);
		waitFor(() -> main.getFragment(2).isVisible() && main.getFragment(1).isHidden());
		click(main, R.id.ll_home);
		waitFor(() -> main.getFragment(0).isVisible() && main.getFragment(2).isHidden());
		// logged out: the title offers 登录; the service tab opens the customer chat
		assertEquals("登录", text(main, R.id.tv_right));
		click(main, R.id.tv_right);
		next(LoginActivity.class);
		click(main, R.id.ll_service);
		next(CustomerChatActivity.class);
		// Back does not finish the main screen at once; only the confirm dialog's positive button
		// does.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals("是否退出51财经?", dialog().getContentView().getText().toString());
		dialog().getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void a2LoggedInTitleShowsAvatarAndStaffGetsServiceTab() {
		logIn("13700000000");
		// Built through a controller so the test can pause and resume MainActivity itself around
		// the logout.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		View avatar = main.findViewById(R.id.iv_circle_right);
		assertEquals(View.VISIBLE, avatar.getVisibility());
		// While logged in, the title shows the avatar view with the ic_default_head drawable and
		// hides the text on the right.
		assertEquals(R.mipmap.ic_default_head, shadowOf(((ImageView) avatar).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, main.findViewById(R.id.tv_right).getVisibility());
		avatar.performClick();
		MyCenterActivity center = next(MyCenterActivity.class);
		click(main, R.id.ll_service);
		// For this account the service tab shows fragment 3 in place and starts no chat screen,
		// unlike the logged-out case above.
		waitFor(() -> main.getFragment(3).isVisible() && main.getFragment(0).isHidden());
		assertNull(nextStarted());
		// staff logs out: back on Home once; the tab picked after that stays on later resumes
		settle();
		mc.pause();
		click(center, R.id.btn_logout);
		mc.resume();
		waitFor(() -> main.getFragment(0).isVisible() && main.getFragment(3).isHidden());
		click(main, R.id.ll_market);
		// A further pause and resume must not send the user back to Home: the market tab picked
		// after the logout stays visible.
		mc.pause().resume();
		advance(100);
		assertTrue(main.getFragment(1).isVisible());
	}

	@Test
	public void a3LogIn() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tv_right);
		LoginActivity login = next(LoginActivity.class);
		// A wrong password first gives the error toast and leaves the user logged out; the right
		// one then logs in user 1001.
		type(login, R.id.et_phone_number, "13800000000");
		type(login, R.id.et_password, "654321");
		click(login, R.id.bt_login);
		waitForToast("用户名或密码错误");
		assertFalse(MyApplication.getUserinfo().isLogined());
		type(login, R.id.et_password, "123456");
		click(login, R.id.bt_login);
		waitForToast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals("1001|小明", MyApplication.getUserinfo().getUserId() + "|" + MyApplication.getUserinfo().getUserNick());
	}

	@Test
	public void a4Register() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_register);
		RegisterActivity reg = next(RegisterActivity.class);
		type(reg, R.id.et_phone_number, "13811112222");
		// The code is read from StubServer's log by smsCode after waiting for it to appear there.
		click(reg, R.id.auth_code);
		waitFor(() -> smsCode("13811112222") != null);
		type(reg, R.id.et_auth_code, smsCode("13811112222"));
		type(reg, R.id.et_nickname, "新用户");
		type(reg, R.id.et_password_register, "abc123");
		type(reg, R.id.et_affirm_password_register, "abc123");
		click(reg, R.id.bt_register);
		// A successful registration starts MainActivity and stores the phone as the user name.
		next(MainActivity.class);
		assertEquals("13811112222|新用户", MyApplication.getUserinfo().getUserName() + "|" + MyApplication.getUserinfo().getUserNick());
	}

	@Test
	public void a5ForgotPasswordThenLogInWithTheNewOne() {
		// A fresh account is used because its password changes; the stored hash is checked before
		// logging in with the new password on the same login screen.
		String id = account("9005", "13655550005");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_forget_password);
		ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
		type(forget, R.id.forget_phoneNumber, "13655550005");
		click(forget, R.id.bt_forget_authcode);
		waitForToast("验证码获取成功");
		type(forget, R.id.et_forget_authcode, smsCode("13655550005"));
		type(forget, R.id.et_new_passwoed, "newpass5");
		type(forget, R.id.et_affiem_password, "newpass5");
		click(forget, R.id.bt_affirm);
		waitForToast("修改成功");
		assertTrue(forget.isFinishing());
		assertEquals(MD5Util.getStringMD5("newpass5"), password(id));
		type(login, R.id.et_phone_number, "13655550005");
		type(login, R.id.et_password, "newpass5");
		click(login, R.id.bt_login);
		waitForToast("登录成功");
		assertEquals(id, MyApplication.getUserinfo().getUserId());
	}

	@Test
	public void a6a7ChangePasswordFromMyCenterSafety() {
		String id = account("9007", "13655550007");
		logIn("13655550007");
		MyCenterActivity center = start(MyCenterActivity.class);
		click(center, R.id.rl_safe);
		// The code goes to the logged-in user's phone without the phone being typed on this
		// screen.
		click(next(SafeActivity.class), R.id.rl_amend_password);
		AmendPasswordActivity amend = next(AmendPasswordActivity.class);
		click(amend, R.id.bt_forget_authcode);
		waitForToast("获取验证码成功");
		type(amend, R.id.et_forget_authcode, smsCode("13655550007"));
		type(amend, R.id.et_old_passwoed, "123456");
		type(amend, R.id.et_new_passwoed, "changed7");
		type(amend, R.id.et_affiem_password, "changed7");
		click(amend, R.id.bt_affirm);
		waitForToast("修改成功");
		assertTrue(amend.isFinishing());
		assertEquals(MD5Util.getStringMD5("changed7"), password(id));
	}

	@Test
	public void a8ResetPasswordOfTheStoredAccount() {
		String id = account("9008", "13655550008");
		logIn("13655550008");
		// Only the code button is tapped, so the code is sent to the stored account's phone.
		click(start(SafeActivity.class), R.id.rl_reset_password);
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		click(reset, R.id.bt_forget_authcode);
		waitForToast("获取验证码成功");
		// this screen's first box takes the code sent to the stored phone
		type(reset, R.id.forget_phoneNumber, smsCode("13655550008"));
		type(reset, R.id.et_new_passwoed, "reset888");
		type(reset, R.id.et_affiem_password, "reset888");
		click(reset, R.id.bt_affirm);
		waitForToast("修改成功");
		assertTrue(reset.isFinishing());
		assertEquals(MD5Util.getStringMD5("reset888"), password(id));
	}

	@Test
	public void a9MyCenterShowsProfileClearsCacheAndLogsOut() throws Exception {
		logIn("13800000000");
		// A 1536-byte file in cacheDir/DataBase makes the shown cache size 1536 / 1024 = 1.5KB,
		// and 0B once cleared.
		File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DataBase");
		db.mkdirs();
		Files.write(new File(db, "kchart.db").toPath(), new byte[1536]);
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		// The avatar tap starts MyCenterActivity; pausing the main screen here lets its resume
		// after the logout be checked.
		mc.get().findViewById(R.id.iv_circle_right).performClick();
		mc.pause();
		MyCenterActivity center = next(MyCenterActivity.class);
		assertEquals("小明|稳健投资|1.5KB", text(center, R.id.tv_name) + "|" + text(center, R.id.tv_sign) + "|" + text(center, R.id.tv_fileSize));
		// an ordinary user has no live room or articles
		assertEquals(View.GONE, center.findViewById(R.id.rl_live).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.rl_article).getVisibility());
		click(center, R.id.rl_clean);
		assertEquals("清除成功", toast());
		assertEquals("0B", text(center, R.id.tv_fileSize));
		click(center, R.id.btn_logout);
		assertTrue(center.isFinishing());
		assertFalse(MyApplication.getUserinfo().isLogined());
		// Resuming MainActivity after the logout brings back the 登录 text in its title.
		mc.resume();
		assertEquals("登录", text(mc.get(), R.id.tv_right));
		assertEquals(View.VISIBLE, mc.get().findViewById(R.id.tv_right).getVisibility());
	}

	@Test
	public void a9AnalystSeesLiveAndArticles() {
		// The phone 13900000001 is logged in as an analyst, whose center shows the live room and
		// article entries; the article list receives 2001 as its id extra.
		logIn("13900000001");
		MyCenterActivity center = start(MyCenterActivity.class);
		assertEquals(View.VISIBLE, center.findViewById(R.id.rl_live).getVisibility());
		click(center, R.id.rl_article);
		assertEquals("2001", next(ArticleListActivity.class).getIntent().getStringExtra("id"));
		click(center, R.id.rl_live);
		// The room itself is driven in LiveJobsTest; started here without waiting for it, its smooth
		// scroll to the newest message once hung the run, waiting on a clock the test never moves.
		final Intent[] live = {null};
		// Same polling as in next, but the room is not started; only its intent's class is
		// checked.
		waitFor(() -> (live[0] = nextStarted()) != null);
		assertEquals(LiveDetailActivity.class.getName(), live[0].getComponent().getClassName());
	}

	/** Taps the item of the list dialog showing last. */
	static void choose(int position) {
		// Waits 100 ms so the dialog's RecyclerView has bound its holders;
		// findViewHolderForAdapterPosition gives null for an unbound position, which would fail
		// here.
		advance(100);
		dialog().getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	static void writePng(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		// A blank RGB picture of w × h pixels; the checks rely only on its size.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	/** Plays the crop app: writes a picture where the app asked and returns OK. */
	static void crop(Activity activity, Uri from, int size) throws Exception {
		Intent crop = nextStarted();
		// The request must carry the crop action and the exact source URI, joined with "|" so both
		// show in one failure message.
		assertEquals("com.android.camera.action.CROP|" + from, crop.getAction() + "|" + crop.getData());
		// The file goes to whatever EXTRA_OUTPUT the app put in the request, so the app finds a
		// size × size PNG where it asked; the result is OK with no data.
		writePng(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), size, size);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
	}

	@Test
	public void a10EditProfileAvatarFromCameraAndGallery() throws Exception {
		String id = account("9010", "13655550010");
		logIn("13655550010");
		// The center screen is built by a controller and paused while ChangeInfoActivity runs, so
		// its resume afterwards can be checked for the new values.
		ActivityController<MyCenterActivity> cc = Robolectric.buildActivity(MyCenterActivity.class).setup();
		cc.get().findViewById(R.id.iv_right).performClick();
		cc.pause();
		ChangeInfoActivity info = next(ChangeInfoActivity.class);
		type(info, R.id.et_nickname, "阿十");
		type(info, R.id.et_signature, "只做黄金");
		click(info, R.id.rl_head);
		// Item 0 of the head dialog leads to the camera, item 1 to the gallery.
		choose(0);
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera result is a 640 × 480 picture written at the URI the app gave, then cropped
		// to 480 × 480.
		writePng(new File(photo.getPath()), 640, 480);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		crop(info, photo, 480);
		click(info, R.id.rl_head);
		choose(1);
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
		// The gallery pick is a 300 × 200 file returned as the result's data URI, then cropped to
		// 200 × 200; the uploaded width of 200 checked below shows the last picture chosen is the
		// one sent.
		writePng(picked, 300, 200);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(info, Uri.fromFile(picked), 200);
		// The title's right text saves; the wait then polls StubServer and MyApplication until
		// nickname, signature and a non-empty avatar agree on both sides.
		info.getTitleView().getTvRight().performClick();
		JsonObject u = StubServer.state().users.get(id);
		waitFor(() -> fields(u, "userNick", "userSignature").equals("阿十|只做黄金") && !u.get("avatar").getAsString().isEmpty()
				&& MyApplication.getUserinfo().getAvatar().equals(u.get("avatar").getAsString())
				&& MyApplication.getUserinfo().getUserNick().equals("阿十") && MyApplication.getUserinfo().getUserSignature().equals("只做黄金"));
		String avatar = u.get("avatar").getAsString();
		// The stored image is looked up by the avatar URL's last path segment, the part after the
		// final '/'.
		byte[] png = StubServer.state().images.get(avatar.substring(avatar.lastIndexOf('/') + 1));
		assertEquals(200, ImageIO.read(new ByteArrayInputStream(png)).getWidth());
		// With nothing edited since the save, finish closes the screen at once.
		info.finish();
		assertTrue(info.isFinishing());
		cc.resume();
		assertEquals("阿十|只做黄金", text(cc.get(), R.id.tv_name) + "|" + text(cc.get(), R.id.tv_sign));
		ImageView head = cc.get().findViewById(R.id.iv_head);
		// the avatar shown is the picture the stand-in stored
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& shadowOf(((BitmapDrawable) head.getDrawable()).getBitmap()).getCreatedFromPath() != null);
		// The shown bitmap's source file must hold the very bytes StubServer stored, so the avatar
		// displayed is the uploaded one.
		assertArrayEquals(png, Files.readAllBytes(new File(shadowOf(((BitmapDrawable) head.getDrawable()).getBitmap()).getCreatedFromPath()).toPath()));
	}

	@Test
	public void a11AddressListAndDelete() {
		account("9011", "13655550011");
		address("9011", "a1", "张三");
		address("9011", "a2", "李四");
		logIn("13655550011");
		click(start(MyCenterActivity.class), R.id.rl_address);
		ListView lv = next(AddressActivity.class).findViewById(R.id.shouhuo_address_lv);
		waitFor(() -> lv.getCount() == 2);
		settle(); // the list loads twice (onCreate and onResume): a late answer would replace the rows
		assertEquals("李四", rowText(lv, 1, R.id.name_tv));
		assertEquals("北京市北京市东城区一号", rowText(lv, 1, R.id.address_tv));
		// Deleting row 0 removes address a1, leaving only a2 in both the list and StubServer.
		row(lv, 0).findViewById(R.id.delect_button).performClick();
		waitForToast("删除成功");
		assertEquals(1, lv.getCount());
		assertEquals(1, StubServer.state().addresses.get("9011").size());
		assertEquals("a2", StubServer.state().addresses.get("9011").get(0).get("deliveryId").getAsString());
	}

	/** Taps each wheel of the region picker the given number of items below its centre, then confirms. */
	static void pickRegion(int... items) {
		// Taken before the wait so the picker shown by the last tap is the one used.
		Dialog picker = ShadowDialog.getLatestDialog();
		advance(100);
		int[] wheels = {R.id.wv_province, R.id.wv_city, R.id.wv_district};
		for (int i = 0; i < items.length; i++) {
			WheelView wheel = picker.findViewById(wheels[i]);
			// Each item moves the tap a fifth of the wheel's height below the centre: for a
			// 500-pixel wheel and 2 items, y = 250 + 2 × 500 / 5 = 450; items[i] times the height
			// is an int product before the float division.
			float y = wheel.getHeight() / 2f + items[i] * wheel.getHeight() / 5f;
			long t = SystemClock.uptimeMillis();
			touch(wheel, MotionEvent.ACTION_DOWN, t, y);
			touch(wheel, MotionEvent.ACTION_UP, t + 50, y);
			// A second passes after each tap before the next wheel is touched.
			advance(1000);
		}
		// Wheels beyond the given counts are not tapped, so a call with one count changes only the
		// province wheel.
		picker.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void a12AddAddressWithTheRegionPicker() {
		account("9012", "13655550012");
		logIn("13655550012");
		click(start(AddressActivity.class), R.id.add_address_bt);
		AddAdressActivity add = next(AddAdressActivity.class);
		type(add, R.id.et_name, "王五");
		type(add, R.id.et_phone_number, "13012345678");
		type(add, R.id.et_particular, "天河路1号");
		type(add, R.id.et_postcode, "510000");
		click(add, R.id.checkBox);
		click(add, R.id.rl_address);
		// Taps of 2, 1 and 1 items on the province, city and district wheels give 广东省深圳市罗湖区.
		pickRegion(2, 1, 1);
		assertEquals("广东省深圳市罗湖区", text(add, R.id.address_tv));
		// a failed add keeps the form open to try again
		JsonObject user = StubServer.state().users.remove("9012");
		click(add, R.id.bt_add);
		waitForToast("添加失败");
		assertFalse(add.isFinishing());
		assertTrue(add.findViewById(R.id.bt_add).isEnabled());
		StubServer.state().users.put("9012", user);
		click(add, R.id.bt_add);
		waitForToast("添加地址成功");
		assertTrue(add.isFinishing());
		// The stored record holds each form field, with the ticked checkbox stored as isDefault
		// "true".
		assertEquals("王五|13012345678|510000|广东省|深圳市|罗湖区|天河路1号|true", fields(StubServer.state().addresses.get("9012").get(0),
				"deliveryPerson", "deliveryPersonPhone", "postCode", "province", "city", "district", "detailDelivery", "isDefault"));
	}

	@Test
	public void a13EditAnAddress() {
		account("9013", "13655550013");
		JsonObject a = address("9013", "a3", "赵六");
		logIn("13655550013");
		ListView lv = start(AddressActivity.class).findViewById(R.id.shouhuo_address_lv);
		waitFor(() -> lv.getCount() == 1);
		row(lv, 0).findViewById(R.id.edit_button).performClick();
		UpdateAddressActivity edit = next(UpdateAddressActivity.class);
		// The edit form starts from the row's values, with the region shown without the detail
		// line.
		assertEquals("赵六|北京市北京市东城区", text(edit, R.id.et_name) + "|" + text(edit, R.id.address_tv));
		type(edit, R.id.et_name, "赵七");
		type(edit, R.id.et_particular, "二号");
		click(edit, R.id.rl_address);
		// Only the province wheel is tapped, one item down, giving 上海市 上海市 黄浦区.
		pickRegion(1);
		// a failed update keeps the form open to try again
		StubServer.state().addresses.get("9013").remove(a);
		click(edit, R.id.bt_update);
		waitForToast("修改失败");
		assertFalse(edit.isFinishing());
		StubServer.state().addresses.get("9013").add(a);
		click(edit, R.id.bt_update);
		waitForToast("修改地址成功");
		assertTrue(edit.isFinishing());
		// postCode stays 100000 because it was never retyped.
		assertEquals("赵七|二号|上海市|上海市|黄浦区|100000", fields(a, "deliveryPerson", "detailDelivery", "province", "city", "district", "postCode"));
	}

	/** Drags the pull layout by dy pixels from its middle and lets go. */
	static void drag(View view, float dy) {
		// Moves in ten steps of dy / 10, 20 ms apart: for dy = 400 they reach y + 40, y + 80 … y +
		// 400, and the up comes at t + 220; positive dy pulls down, negative pulls up.
		float y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, t, y);
		for (int i = 1; i <= 10; i++) touch(view, MotionEvent.ACTION_MOVE, t + 20 * i, y + dy * i / 10);
		touch(view, MotionEvent.ACTION_UP, t + 220, y + dy);
	}

	@Test
	public void a14PointsListRefreshAndLoadMore() {
		account("9014", "13655550014");
		StubServer.state().points.put("9014", 260);
		List<JsonObject> done = StubServer.state().exchanges.computeIfAbsent("9014", k -> new CopyOnWriteArrayList<>());
		// Twelve exchanges dated the 11th to the 22nd, and only gifts 1 to 3 have a picture URL.
		for (int i = 1; i <= 12; i++) done.add(json("convertTitle", "礼品" + i, "convertPoints", "10", "convertTime", "2024-01-" + (10 + i) + " 10:00:00",
				"convertImgUrl", i <= 3 ? "http://app.example/img/goods_g1.png" : ""));
		logIn("13655550014");
		click(start(MyCenterActivity.class), R.id.rl_integral);
		ScoreActivity score = next(ScoreActivity.class);
		ListView lv = score.findViewById(R.id.listView);
		// The first page shows 10 rows with gift 12 first.
		waitFor(() -> lv.getCount() == 10);
		assertEquals("当前积分：260", text(score, R.id.tv_score));
		assertEquals("礼品12", rowText(lv, 0, R.id.tv_name));
		// pull down: the points and the first page again
		StubServer.state().points.put("9014", 250);
		drag(score.findViewById(R.id.pull_layout), 400);
		waitFor(() -> text(score, R.id.tv_score).equals("当前积分：250"));
		// Time passes so the refresh completes before the pull up starts.
		advance(1000);
		// at the bottom, pull up: the next page is added
		lv.setSelection(9);
		advance(100);
		drag(score.findViewById(R.id.pull_layout), -400);
		waitFor(() -> lv.getCount() == 12);
		assertEquals("礼品1", ((ScoreConvertEntity) lv.getAdapter().getItem(11)).convertTitle);
		// the oldest gifts have a picture, shown also in the rows reused from gifts without one
		lv.setSelection(11);
		assertEquals(View.VISIBLE, row(lv, 11).findViewById(R.id.iv_img).getVisibility());
	}

	/** The home tab's first banner, tapped once the banners have loaded. */
	static BannerDetailActivity openBanner() {
		MainActivity main = start(MainActivity.class);
		ViewPager banner = main.findViewById(R.id.vp_banner);
		// Waits for the banner adapter and a first page view, then 100 ms for layout, before
		// tapping it.
		waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
		advance(100);
		banner.getChildAt(0).performClick();
		BannerDetailActivity page = next(BannerDetailActivity.class);
		// The page counts as loaded once its WebView has received data through
		// loadDataWithBaseURL.
		waitFor(() -> shadowOf(page.<WebView>findViewById(R.id.web_deatil)).getLastLoadDataWithBaseURL() != null);
		return page;
	}

	/** Calls the page's JS bridge object "android" as the page's script would. */
	static Object js(BannerDetailActivity page, String method, Object... args) throws Exception {
		// The bridge object registered under the name "android" is read from the WebView's shadow.
		Object bridge = shadowOf(page.<WebView>findViewById(R.id.web_deatil)).getJavascriptInterface("android");
		// The first public method with the name is invoked with the arguments as given (an int 300
		// is boxed to Integer); overloads are not told apart, and an unknown name throws
		// NoSuchMethodException.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	@Test
	public void a14a16ExchangePointsFromTheBannerPage() throws Exception {
		account("9015", "13655550015");
		StubServer.state().points.put("9015", 500);
		address("9015", "a5", "钱八");
		logIn("13655550015");
		BannerDetailActivity page = openBanner();
		assertEquals("积分兑好礼", text(page, R.id.tv_title));
		// The loaded page holds the call toCostWin('金条纪念品',300,'g1'), which js then makes just as
		// the page's script would.
		assertTrue(shadowOf(page.<WebView>findViewById(R.id.web_deatil)).getLastLoadDataWithBaseURL().data.contains("toCostWin('金条纪念品',300,'g1')"));
		assertEquals(true, js(page, "toIsLogin"));
		js(page, "toCostWin", "金条纪念品", 300, "g1");
		ScoreConvertActivity convert = next(ScoreConvertActivity.class);
		waitFor(() -> text(convert, R.id.tv_need_score).equals("300积分(可用:500积分)"));
		assertEquals("金条纪念品", text(convert, R.id.tv_score_name));
		click(convert, R.id.rl_select_address);
		// The address list is opened for a result; tapping its only row hands that address back to
		// the exchange screen.
		forResult(convert, AddressActivity.class, pick -> {
			ListView lv = pick.findViewById(R.id.shouhuo_address_lv);
			waitFor(() -> lv.getCount() == 1);
			row(lv, 0).performClick();
		});
		assertEquals("北京市北京市东城区一号", text(convert, R.id.tv_address));
		click(convert, R.id.bt_convert);
		waitForToast("兑换成功");
		assertTrue(convert.isFinishing());
		// 500 − 300 leaves 200 points, and the exchange is recorded with gift g1 and address a5.
		assertEquals(200, (int) StubServer.state().points.get("9015"));
		assertEquals("g1|a5", fields(StubServer.state().exchanges.get("9015").get(0), "convertId", "deliveryId"));
	}

	@Test
	public void a16BannerBridgeWhenLoggedOut() throws Exception {
		BannerDetailActivity page = openBanner();
		assertEquals(false, js(page, "toIsLogin"));
		js(page, "toLoginWin");
		next(LoginActivity.class);
		js(page, "toRegWin");
		next(RegisterActivity.class);
		js(page, "toServerWin");
		next(CustomerChatActivity.class);
		// exchanging asks to log in first
		js(page, "toCostWin", "定制水杯", 100, "g2");
		assertNull(nextStarted());
		assertEquals("需要登录之后才能兑换积分，是否现在登录?", dialog().getContentView().getText().toString());
		dialog().getActionButton(DialogAction.POSITIVE).performClick();
		// The positive button starts LoginActivity for a result rather than as a plain start.
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void a16ServiceStaffGoesToTheServiceTab() throws Exception {
		logIn("13700000000");
		js(openBanner(), "toServerWin");
		// For the staff account the service call returns to MainActivity on fragment 3 instead of
		// opening the chat.
		MainActivity main = next(MainActivity.class);
		waitFor(() -> main.getFragment(3).isVisible() && main.getFragment(0).isHidden());
	}

	/** The page is loaded whole: as a data: URL it would end at a '#' and take '%' as an escape. */
	@Test
	public void a15About() {
		// The added paragraph holds a '#' colour and a '%' sign; the page must arrive with a null
		// base URL and end with the whole text.
		String given = StubServer.state().data.get("about").getAsString(), page = given + "<p style=\"color:#c00\">手续费 0.5%</p>";
		StubServer.state().data.addProperty("about", page);
		try {
			logIn("13800000000");
			click(start(MyCenterActivity.class), R.id.rl_about);
			AboutActivity about = next(AboutActivity.class);
			WebView web = about.findViewById(R.id.web_view);
			waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
			assertNull(shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith(page));
			assertEquals("关于我们", text(about, R.id.tv_title));
		} finally {
			// Restored in finally so the changed about text does not outlast this test even when
			// an assertion fails.
			StubServer.state().data.addProperty("about", given);
		}
	}

	@Test
	public void a18GifShowsTheLoadingAnimation() throws Exception {
		Drawable d = ((ImageView) start(GifActivity.class).findViewById(R.id.image)).getDrawable();
		assertTrue(d instanceof GifDrawable);
		// The expected size is read from the asset file itself, so the drawable's intrinsic size
		// must match the GIF in the assets.
		BufferedImage file = ImageIO.read(new File("src/main/assets/loading.gif"));
		assertEquals(file.getWidth() + "x" + file.getHeight(), d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight());
	}

	/**
	 * Static so the static chartOfGold can set it; null when no test started a service.
	 */
	private static ServiceController<MarketService> market;

	/** Stops the hub connection of a MarketService a test started. */
	@After
	public void stopMarket() {
		// Destroying the controller runs MarketService's onDestroy, and resetting the field keeps
		// a later test from destroying it twice.
		if (market != null) market.destroy();
		market = null;
	}

	/** Logs in a fresh account watching product 101 and opens its chart from the home tab. */
	static ChartActivity chartOfGold(String id, String phone) {
		account(id, phone);
		// The user's watch list holds only product 101 before the login.
		StubServer.state().watch.put(id, new CopyOnWriteArrayList<>(Collections.singletonList("101")));
		logIn(phone);
		// the platform's part: MarketService bound with its own binder
		market = Robolectric.buildService(MarketService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MarketService.class), market.get().onBind(null));
		RecyclerView products = start(MainActivity.class).findViewById(R.id.recyclerView);
		// More than one item must be listed before position 0 is tapped.
		waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 1);
		advance(100);
		products.findViewHolderForAdapterPosition(0).itemView.performClick();
		return next(ChartActivity.class);
	}

	@Test
	public void a17WarningsListAddEditDelete() {
		ChartActivity chart = chartOfGold("9017", "13655550017");
		chart.getTitleView().getTvRight().performClick();
		WarningListActivity list = next(WarningListActivity.class);
		ListView lv = list.findViewById(R.id.listView);
		List<JsonObject> stored = StubServer.state().warnings.computeIfAbsent("9017", k -> new CopyOnWriteArrayList<>());
		list.getTitleView().getTvRight().performClick();
		forResult(list, EditWarningActivity.class, add -> {
			// a new warning starts from the live price
			assertEquals(StubServer.price("101"), Double.parseDouble(text(add, R.id.et_price)), 50);
			type(add, R.id.et_price, "2100.5");
			click(add, R.id.bt_affirm);
		});
		waitFor(() -> lv.getCount() == 1);
		assertEquals("2100.5", rowText(lv, 0, R.id.tv_value));
		// The stored warning keeps product 101 and the typed price.
		assertEquals("101|2100.5", fields(stored.get(0), "varietyId", "ristEarlyWarningPrice"));
		row(lv, 0).performClick();
		forResult(list, EditWarningActivity.class, edit -> {
			assertEquals("2100.5", text(edit, R.id.et_price));
			type(edit, R.id.et_price, "2200.5");
			click(edit, R.id.bt_affirm);
		});
		waitFor(() -> "2200.5".equals(rowText(lv, 0, R.id.tv_value)));
		assertEquals("2200.5", stored.get(0).get("ristEarlyWarningPrice").getAsString());
		row(lv, 0).performClick();
		forResult(list, EditWarningActivity.class, edit -> click(edit, R.id.bt_delete));
		// Deleting empties StubServer's list by the time the child has finished and its result is
		// handed back.
		assertTrue(stored.isEmpty());
		// once the list is reloaded empty, the deleted value no longer alerts
		settle();
		int shown = ShadowDialog.getShownDialogs().size();
		// A quote whose sell price is 2200.5, the deleted value, is broadcast and the main looper
		// run; the count of shown dialogs must not grow.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MarketService.ACTION)
				.putExtra("data", MarketService.getData("{'Name':'XAUUSD','buy':2200,'sell':2200.5,'time':'2026-12-18 10:00:00','ext':''}")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void a17LivePriceAtAWarningAlerts() {
		// YuJingState starts as "0"; the test waits for it to become "1" once the alert shows.
		JsonObject w = json("ristEarlyWarningId", "w18", "varietyId", "101", "ristEarlyWarningPrice", "2345.5",
				"YuJingDate", "2024-01-01 10:00:00", "YuJingState", "0");
		StubServer.state().warnings.put("9018", new CopyOnWriteArrayList<>(Collections.singletonList(w)));
		ChartActivity chart = chartOfGold("9018", "13655550018");
		String first = text(chart, R.id.tv_price);
		// the hub is live once the stand-in's own price moves show
		waitFor(() -> !text(chart, R.id.tv_price).equals(first));
		// Setting the price to the warning's 2345.5 must show the alert dialog with that value.
		StubServer.setPrice("101", 2345.5);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && dialog().getContentView() != null
				&& "已达到风险预警值:2345.5".equals(dialog().getContentView().getText().toString()));
		waitFor(() -> "1".equals(w.get("YuJingState").getAsString()));
	}
}
