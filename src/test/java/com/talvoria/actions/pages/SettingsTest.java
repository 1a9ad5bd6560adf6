/*
 * Tests the password change and logout flows on the settings screen. settings() goes from the home
 * screen's Mine tab to the settings activity. remend() logs in a new user, stores the phone in
 * preferences and opens the change-password screen, and pwds() fills the old, new and confirm
 * fields and submits. Typing, SMS code entry and dialog handling come from AccountTest helpers.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.talvoria.actions.AccountTest;
import com.talvoria.actions.AppRunner;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.ShowBsrHomeMainActivity;
import com.talvoria.actions.ShowLoginActivity;
import com.talvoria.actions.Users;
import com.talvoria.utils.ShowFlagHelper;

/** 设置里修改密码、退出登录 */
@RunWith(AppRunner.class)
public class SettingsTest {

	/** 首页 → 我的 → 设置 */
	private static Activity settings(Activity home) {
		Screens.click(home.findViewById(R.id.bsr_home_wd));
		Screens.settle(500);
		Screens.click(home.findViewById(R.id.bsr_home_wd_sz_view));
		Activity a = Screens.next(1000);
		assertEquals(ShowHomeWdSetActivity.class, a.getClass());
		return a;
	}

	private static Activity remend(String mobile, String pwd) {
		Activity home = Users.home(mobile, pwd);
		// commit() writes the mobile under FLAG_USER_PHONE synchronously, before the settings
		// screens open.
		ApplicationModel.getInstalls().shared.edit().putString(ShowFlagHelper.FLAG_USER_PHONE, mobile).commit();
		Activity set = settings(home);
		Screens.click(set.findViewById(R.id.cne_set_xgmm));
		Activity a = Screens.next(1000);
		assertEquals(ShowHomeWdSetRemendActivity.class, a.getClass());
		return a;
	}

	private static void pwds(Activity a, String old, String pwd, String sure) {
		AccountTest.type(a, R.id.cne_wd_set_remend_old_pwd, old);
		AccountTest.type(a, R.id.cne_wd_set_remend_new_pwd, pwd);
		AccountTest.type(a, R.id.cne_wd_set_remend_sure_pwd, sure);
		Screens.click(a.findViewById(R.id.cne_wd_set_remend_submit));
	}

	@Test
	public void changePasswordWithSmsCodeThenLogIn() {
		String mobile = Users.newMobile();
		Activity a = remend(mobile, "old");
		// A valid SMS code is filled in before the passwords; the wrong-password test does the
		// same, so only the old password differs.
		AccountTest.code(a, mobile);
		pwds(a, "old", "new8", "new8");
		Screens.settle(1500);
		assertEquals("密码修改成功！您的新密码为:new8", AccountTest.dialogText());
		AccountTest.dialogOk();
		// Confirming the success dialog must lead to the login screen, where the new password is
		// then used.
		a = Screens.next(1000);
		assertEquals(ShowLoginActivity.class, a.getClass());
		AccountTest.type(a, R.id.login_account, mobile);
		AccountTest.type(a, R.id.login_password, "new8");
		Screens.click(a.findViewById(R.id.btn_login_1));
		// Login is given up to 15000 ms to reach the home screen.
		assertEquals(ShowBsrHomeMainActivity.class, Screens.next(15000).getClass());
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		String mobile = Users.newMobile();
		Activity a = remend(mobile, "old");
		AccountTest.code(a, mobile);
		pwds(a, "bad", "new8", "new8");
		Screens.settle(1500);
		assertEquals("原密码错误", AccountTest.dialogText());
	}

	@Test
	public void newPasswordsThatDifferAreRefused() {
		String mobile = Users.newMobile();
		Activity a = remend(mobile, "old");
		// The code is an arbitrary literal; the mismatch dialog is checked with no settle, and no
		// screen may start within the next 300 ms.
		AccountTest.type(a, R.id.register_yzm, "123456");
		pwds(a, "old", "new8", "new9");
		assertEquals("您输入的新密与确定密码不一致！", AccountTest.dialogText());
		assertNull(Screens.next(300));
	}

	@Test
	public void logOutThenNextStartShowsLogin() {
		Activity set = settings(Users.home(Users.newMobile(), "pw"));
		Screens.click(set.findViewById(R.id.cne_set_tcdl));
		Activity a = Screens.next(1000);
		assertEquals(ShowLoginActivity.class, a.getClass());
		// After logout the login screen is started with FLAG_IS_HAS_EXIT set to true.
		assertTrue(a.getIntent().getBooleanExtra("FLAG_IS_HAS_EXIT", false));
		// Relaunching the app must still show login with the saved password filled in, not the
		// home screen.
		Screens.launch();
		a = Screens.next(10000);
		assertEquals(ShowLoginActivity.class, a.getClass());
		assertEquals("pw", ((TextView) a.findViewById(R.id.login_password)).getText().toString());
	}
}
