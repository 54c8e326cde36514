/*
 * Checks the refusals and error paths of the account screens, and after each one reads
 * StubServer's state to see that nothing was saved: address form checks, registration, password
 * changes and resets, points exchange, leaving an edited profile, and an empty warning value. It
 * reuses AccountJobsTest's static helpers for accounts, addresses, login, SMS codes and dialogs.
 */
package com.lanvirio.guoyin;

import static com.lanvirio.guoyin.AccountJobsTest.account;
import static com.lanvirio.guoyin.AccountJobsTest.address;
import static com.lanvirio.guoyin.AccountJobsTest.dialog;
import static com.lanvirio.guoyin.AccountJobsTest.logIn;
import static com.lanvirio.guoyin.AccountJobsTest.password;
import static com.lanvirio.guoyin.AccountJobsTest.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.lanvirio.guoyin.ui.activity.AddAdressActivity;
import com.lanvirio.guoyin.ui.activity.AmendPasswordActivity;
import com.lanvirio.guoyin.ui.activity.ChangeInfoActivity;
import com.lanvirio.guoyin.ui.activity.EditWarningActivity;
import com.lanvirio.guoyin.ui.activity.ForgetPasswordActivity;
import com.lanvirio.guoyin.ui.activity.RegisterActivity;
import com.lanvirio.guoyin.ui.activity.ResetPasswordActivity;
import com.lanvirio.guoyin.ui.activity.ScoreConvertActivity;
import com.lanvirio.guoyin.utils.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The rules and error paths the account jobs rest on. */
public class AccountRulesTest extends AppTestSupport {

	@Test
	public void addressFormRefusesEachEmptyFieldInOrder() {
		account("9101", "13655551001");
		logIn("13655551001");
		AddAdressActivity add = start(AddAdressActivity.class);
		// Each entry fills the field whose refusal was just shown; the region entry confirms the
		// picker without touching it, and the last is null since the postcode is never filled.
		Runnable[] fill = {() -> type(add, R.id.et_name, "孙九"), () -> type(add, R.id.et_phone_number, "13012345678"), () -> {
			click(add, R.id.rl_address);
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		}, () -> type(add, R.id.et_particular, "三号"), null};
		String[] refused = {"姓名不能为空", "手机号码不能为空", "城市不能为空", "详细地址不能为空", "邮编不能为空"};
		// Step i taps add, expects refused[i] and then fills that field, so five taps give the
		// five messages in order, each with the form still open.
		for (int i = 0; i < refused.length; i++) {
			click(add, R.id.bt_add);
			assertEquals(refused[i], toast());
			assertFalse(add.isFinishing());
			if (fill[i] != null) fill[i].run();
		}
		// No address list exists for the user, so no add reached StubServer.
		assertNull(StubServer.state().addresses.get("9101"));
		// cancelling the picker leaves the region unset
		AddAdressActivity other = start(AddAdressActivity.class);
		click(other, R.id.rl_address);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		// Cancelling the picker on a fresh form leaves its region text empty.
		assertEquals("", text(other, R.id.address_tv));
	}

	@Test
	public void registerRefusesATakenPhoneAndAWrongCode() {
		RegisterActivity reg = start(RegisterActivity.class);
		// 13800000000 is already registered, so that refusal comes before any code check.
		type(reg, R.id.et_phone_number, "13800000000");
		type(reg, R.id.et_auth_code, "000000");
		type(reg, R.id.et_password_register, "abc123");
		type(reg, R.id.et_affirm_password_register, "abc123");
		click(reg, R.id.bt_register);
		waitForToast("手机号已注册");
		type(reg, R.id.et_phone_number, "13822223333");
		click(reg, R.id.auth_code);
		waitFor(() -> smsCode("13822223333") != null);
		// The wrong code always differs from the one sent: 111111 if the sent one is 000000, else
		// 000000.
		String wrong = smsCode("13822223333").equals("000000") ? "111111" : "000000";
		type(reg, R.id.et_auth_code, wrong);
		click(reg, R.id.bt_register);
		waitForToast("验证码错误或失效");
		assertNull(nextStarted());
		// No user with the new phone exists after the refusal.
		assertTrue(StubServer.state().users.values().stream().noneMatch(u -> u.get("userName").getAsString().equals("13822223333")));
	}

	@Test
	public void passwordChangesRefuseWrongOldPasswordMismatchAndWrongCode() {
		String id = account("9102", "13655551002");
		logIn("13655551002");
		AmendPasswordActivity amend = start(AmendPasswordActivity.class);
		click(amend, R.id.bt_forget_authcode);
		waitForToast("获取验证码成功");
		String code = smsCode("13655551002");
		// Each case breaks one rule: a wrong old password, differing new passwords, then a code
		// other than the one sent.
		String[][] cases = {{code, "999999", "newpw1", "newpw1", "原始密码错误"}, {code, "123456", "newpw1", "newpw2", "修改密码不一致"},
				{code.equals("000000") ? "111111" : "000000", "123456", "newpw1", "newpw1", "验证码错误"}};
		for (String[] c : cases) {
			type(amend, R.id.et_forget_authcode, c[0]);
			type(amend, R.id.et_old_passwoed, c[1]);
			type(amend, R.id.et_new_passwoed, c[2]);
			type(amend, R.id.et_affiem_password, c[3]);
			click(amend, R.id.bt_affirm);
			waitForToast(c[4]);
			assertFalse(amend.isFinishing());
		}
		// forgotten password: a code sent for another purpose does not count
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		type(forget, R.id.forget_phoneNumber, "13655551002");
		type(forget, R.id.et_forget_authcode, code);
		type(forget, R.id.et_new_passwoed, "newpw1");
		type(forget, R.id.et_affiem_password, "newpw1");
		// Clearing toasts keeps the 验证码错误 from the last case above from satisfying the wait below.
		ShadowToast.reset();
		click(forget, R.id.bt_affirm);
		waitForToast("验证码错误");
		// The stored hash is still that of 123456, so no refused change went through.
		assertEquals(MD5Util.getStringMD5("123456"), password(id));
	}

	@Test
	public void passwordResetsWaitForTheNewPassword() {
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		type(forget, R.id.forget_phoneNumber, "13655551002");
		type(forget, R.id.et_forget_authcode, "123456");
		// With phone and code typed but no new password, the confirm button stays disabled; on
		// ResetPasswordActivity the first box takes the code, and the button is disabled with only
		// that filled.
		assertFalse(forget.findViewById(R.id.bt_affirm).isEnabled());
		ResetPasswordActivity reset = start(ResetPasswordActivity.class);
		type(reset, R.id.forget_phoneNumber, "123456");
		assertFalse(reset.findViewById(R.id.bt_affirm).isEnabled());
	}

	/** The exchange screen as the banner page's toCostWin opens it. */
	private static ScoreConvertActivity convert(String name, int cost, String id) {
		// The gift name, cost and id go in as extras named name, cost and id.
		return start(ScoreConvertActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScoreConvertActivity.class)
				.putExtra("name", name).putExtra("cost", cost).putExtra("id", id));
	}

	@Test
	public void exchangeNeedsEnoughPointsThenAnAddress() {
		account("9103", "13655551003");
		StubServer.state().points.put("9103", 120);
		address("9103", "a9", "周十");
		logIn("13655551003");
		ScoreConvertActivity convert = convert("金条纪念品", 300, "g1");
		waitFor(() -> text(convert, R.id.tv_need_score).equals("300积分(可用:120积分)"));
		click(convert, R.id.bt_convert);
		// 120 points do not cover 300, so this refusal comes before any address check.
		assertEquals("积分不足", toast());
		ScoreConvertActivity cup = convert("定制水杯", 100, "g2");
		waitFor(() -> text(cup, R.id.tv_need_score).equals("100积分(可用:120积分)"));
		click(cup, R.id.bt_convert);
		// 100 is within 120, so the next refusal is the missing address, and neither attempt
		// changed the points or recorded an exchange.
		assertEquals("请选择收货地址", toast());
		assertEquals(120, (int) StubServer.state().points.get("9103"));
		assertNull(StubServer.state().exchanges.get("9103"));
	}

	@Test
	public void leavingEditedProfileAsksAndCancelKeepsTheOldValues() {
		String id = account("9104", "13655551004");
		logIn("13655551004");
		ChangeInfoActivity info = start(ChangeInfoActivity.class);
		// An unedited profile screen finishes at once.
		info.finish();
		assertTrue(info.isFinishing());
		ChangeInfoActivity edited = start(ChangeInfoActivity.class);
		type(edited, R.id.et_nickname, "未保存");
		edited.finish();
		// After an edit, finish shows the save prompt instead; the negative button closes without
		// saving, so the nickname stays empty.
		assertFalse(edited.isFinishing());
		assertEquals("是否要保存修改", dialog().getContentView().getText().toString());
		dialog().getActionButton(DialogAction.NEGATIVE).performClick();
		assertTrue(edited.isFinishing());
		assertEquals("", StubServer.state().users.get(id).get("userNick").getAsString());
	}

	@Test
	public void warningNeedsAValue() {
		account("9105", "13655551005");
		logIn("13655551005");
		EditWarningActivity add = start(EditWarningActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditWarningActivity.class)
				.putExtra("varietyId", "101").putExtra("price", "").putExtra("isAdd", true));
		click(add, R.id.bt_affirm);
		assertEquals("请输入预警值", toast());
		assertFalse(add.isFinishing());
		assertNull(StubServer.state().warnings.get("9105"));
	}
}
