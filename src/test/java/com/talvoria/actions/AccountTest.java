/*
 * Robolectric tests that drive the app through start-up, the guide pages, login, registration with
 * profile editing and an invite code, password reset, and WeChat login with phone binding, all
 * against the server that AppRunner starts. Helpers type into fields, read and confirm the latest
 * AlertDialog, and find views by their text. Screens.next waits up to a timeout for the next
 * activity to come to the front and returns null if none does. Each account comes from
 * Users.newMobile, and several assertions rely on the stored account id being the uppercase MD5 of
 * the mobile number. The app's SharedPreferences are shared state that a test sets before it
 * launches.
 */
package com.talvoria.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ApiServer;

import com.talvoria.actions.pages.ShowHomeEditInforActivity;
import com.talvoria.actions.pages.ShowbsrWelcome2MainViewActivity;
import com.talvoria.entry.ShowOnePersonInforEntry;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowMD5Helpor;

/** 启动、引导页、登录、注册、找回密码、第三方登录与绑定手机号 */
@RunWith(AppRunner.class)
public class AccountTest {
	private SharedPreferences shared;

	@Before
	public void up() throws Exception {
		// Taken from the application before each test, so edits made here are what the app reads
		// when it launches.
		shared = ApplicationModel.getInstalls().shared;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String dialogText() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	public static void dialogOk() {
		Screens.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
	}

	/**
	 * Depth-first search that returns the first TextView, Buttons included, whose text equals the
	 * argument exactly, or null if there is none.
	 */
	static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** 打开登录页（非首次启动） */
	private Activity login() {
		// Clearing the first-run flag skips the guide pages, so the launch ends on the login
		// screen.
		shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, false).commit();
		Screens.launch();
		Activity a = Screens.next(10000);
		assertEquals(ShowLoginActivity.class, a.getClass());
		return a;
	}

	/** 点获取验证码，再从替身的日志里读出验证码填上 */
	public static void code(Activity a, String mobile) {
		Screens.click(a.findViewById(R.id.btn_accept_yzm));
		// Lets the code request finish before the dialog is read.
		Screens.settle(1500);
		assertEquals("获取验证码成功！请注意接收验证码短信", dialogText());
		dialogOk();
		// Reads the code that ApiServer recorded for this number, so no real SMS is involved.
		type(a, R.id.register_yzm, ApiServer.lastSms(mobile));
	}

	private static void pick(int pos) {
		// The dialog opened by the last click holds this ListView, and pos is a row index.
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		shadowOf(l).performItemClick(pos);
		Screens.settle(200);
	}

	@Test
	public void startLogsInWithStoredAccount() {
		String mobile = Users.newMobile();
		String account = Users.signUp(mobile, "pw1");
		// A stored account and password, with the first-run flag cleared, make the start screen
		// log in without any input.
		shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, false).putString(ShowFlagHelper.FLAG_USER_ACCOUNT, account)
				.putString(ShowFlagHelper.FLAG_USER_PASSWORD, "pw1").commit();
		Screens.launch();
		Activity home = Screens.next(15000);
		assertEquals(ShowBsrHomeMainActivity.class, home.getClass());
		// This extra tells the home screen that it was reached by automatic login.
		assertTrue(home.getIntent().getBooleanExtra("FLAG_IS_LOGIN_ENTER", false));
	}

	@Test
	public void startWithoutNetworkStays() {
		// With no active network the start screen shows a toast and stays where it is.
		shadowOf((ConnectivityManager) ApplicationModel.getInstalls().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity a = Screens.launch();
		assertEquals("您当前的网络暂不可用，请检测网络是否通畅", ShadowToast.getTextOfLatestToast());
		// A null result means no activity followed within 1.5 seconds.
		assertNull(Screens.next(1500));
		assertFalse(a.isFinishing());
	}

	/** 真机上越界拖动会拉出边缘效果；Robolectric默认的影子让它什么都不做 */
	@Implements(EdgeEffect.class)
	public static class GlowEdgeEffect {
		@Implementation
		protected int getCurrentEdgeEffectBehavior() {
			return 0;
		}
	}

	@Test
	@Config(shadows = GlowEdgeEffect.class)
	public void guideSwipedPastLastPageOpensLogin() {
		Screens.launch();
		Activity a = Screens.next(10000);
		assertEquals(ShowBsrLeaderActivity.class, a.getClass());
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		// Four pages; the test jumps to the last one without animation so that the swipe below
		// pulls past its end.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3, false);
		Screens.settle(100);
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		// Drags left from x=300 to x=20 in steps of 20 over 400 ms, which overscrolls the last
		// page by 280 px; the guide answers this by opening login.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int x = 280; x >= 20; x -= 20) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 20, y, 0));
		assertEquals(ShowLoginActivity.class, Screens.next(3000).getClass());
		// Finishing the guide writes the first-run flag as false; the default of true would show
		// if the flag had never been written.
		assertFalse(shared.getBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, true));
	}

	@Test
	public void loginWithMobileAndPassword() {
		String mobile = Users.newMobile();
		Users.signUp(mobile, "pw2");
		Activity a = login();
		type(a, R.id.login_account, mobile);
		type(a, R.id.login_password, "pw2");
		Screens.click(a.findViewById(R.id.btn_login_1));
		assertEquals(ShowBsrHomeMainActivity.class, Screens.next(15000).getClass());
		// A successful login stores the mobile number under FLAG_USER_PHONE.
		assertEquals(mobile, shared.getString(ShowFlagHelper.FLAG_USER_PHONE, ""));
	}

	@Test
	public void loginRefusesMalformedNumberAndEmptyPassword() {
		Activity a = login();
		// Four digits fail the number format check before the password is examined.
		type(a, R.id.login_account, "1234");
		type(a, R.id.login_password, "x");
		Screens.click(a.findViewById(R.id.btn_login_1));
		assertEquals("您输入的手机号码格式不正确，请输入的正确的手机号码", dialogText());
		dialogOk();
		type(a, R.id.login_account, Users.newMobile());
		type(a, R.id.login_password, "");
		Screens.click(a.findViewById(R.id.btn_login_1));
		assertEquals("请输入您的密码！", dialogText());
		// After either validation failure the login screen stays open.
		assertNull(Screens.next(500));
	}

	@Test
	public void registerCompleteProfileAndEnterInviteCode() {
		// The inviter is created first so that its invite code is valid.
		String inviter = Users.signUp(Users.newMobile(), "pw");
		String mobile = Users.newMobile();
		Screens.launch();
		Activity a = Screens.next(10000);
		Screens.click(a.findViewById(R.id.btn_register));
		a = Screens.next(1000);
		assertEquals(ShowRegisterActivity.class, a.getClass());
		type(a, R.id.register_account, mobile);
		code(a, mobile);
		type(a, R.id.register_password, "pw3");
		Screens.click(a.findViewById(R.id.btn_register_1));
		Screens.settle(1500);
		assertEquals("恭喜您注册成功，快去修改头像即可获赠1金币", dialogText());
		dialogOk();
		a = Screens.next(1000);
		assertEquals(ShowHomeEditInforActivity.class, a.getClass());
		// The second child of the sex group gives sex "1", which is checked against the server
		// below.
		Screens.click(((ViewGroup) a.findViewById(R.id.wd_edit_sex)).getChildAt(1));
		Screens.click(a.findViewById(R.id.wd_edit_age));
		// Row 20 of the age list; only a birthday of at least four characters is checked
		// afterwards.
		pick(20);
		Screens.click(a.findViewById(R.id.wd_edit_city));
		// The city and school lists are given time to load before a row is picked.
		Screens.settle(1000);
		pick(0);
		Screens.click(a.findViewById(R.id.wd_edit_collage));
		Screens.settle(1000);
		pick(0);
		// Read after picking, so the server's copy can be compared with what the screen showed.
		String city = ((TextView) a.findViewById(R.id.wd_edit_city)).getText().toString();
		String school = ((TextView) a.findViewById(R.id.wd_edit_collage)).getText().toString();
		Screens.click(a.findViewById(R.id.btn_submit_1));
		a = Screens.next(10000);
		assertEquals(ShowbsrWelcome2MainViewActivity.class, a.getClass());
		String account = ShowMD5Helpor.getMd532charLargerValue(mobile);
		// Calls the data helper directly to read the saved profile back from the server, keyed by
		// the MD5 account id.
		ShowOnePersonInforEntry p = ShowDataApplyHelpor.getInstalls().doGetPersonBasicInfor(new Handler(Looper.getMainLooper()), account, "1.0");
		assertEquals("1", p.getSex());
		assertEquals(city, p.getCity());
		assertEquals(school, p.getSchool());
		assertTrue(p.getBirthday().length() >= 4);
		// The invite code is the first six characters of ApiServer's md5 of "invite" followed by
		// the inviter's account.
		type(a, R.id.gift_edittext, ApiServer.md5("invite" + inviter).substring(0, 6));
		Screens.click(byText(a.getWindow().getDecorView(), "确定"));
		Screens.settle(1500);
		assertEquals("邀请成功，您将获得奖励！", dialogText());
		dialogOk();
		Activity home = Screens.next(5000);
		assertEquals(ShowBsrHomeMainActivity.class, home.getClass());
		// This extra marks that the home screen was reached from registration.
		assertTrue(home.getIntent().getBooleanExtra("FLAG_FROM_REGISTER_TAG", false));
	}

	@Test
	public void registerTakesEveryMobileRangeButNoPipe() {
		Screens.launch();
		Activity a = Screens.next(10000);
		Screens.click(a.findViewById(R.id.btn_register));
		a = Screens.next(1000);
		// A number containing a pipe is refused by the format check before any code is sent.
		type(a, R.id.register_account, "1|123456789");
		Screens.click(a.findViewById(R.id.btn_accept_yzm));
		assertEquals("您输入的手机号码格式不正确，请输入的正确的手机号码", dialogText());
		dialogOk();
		// Keeps the generated digits but forces the prefix 199, showing that this range gets a
		// code.
		String mobile = "199" + Users.newMobile().substring(3);
		type(a, R.id.register_account, mobile);
		code(a, mobile);
	}

	@Test
	public void inviteCodeEmptyIsRefused() {
		// Opened directly with no logged-in user; only the empty-code check is under test.
		Activity a = Screens.open(new android.content.Intent(ApplicationModel.getInstalls(), ShowbsrWelcome2MainViewActivity.class));
		Screens.click(byText(a.getWindow().getDecorView(), "确定"));
		assertEquals("请输入邀请码或者直接选择跳过", ShadowToast.getTextOfLatestToast());
		// An empty code leaves the screen in place.
		assertNull(Screens.next(300));
	}

	@Test
	public void resetForgottenPasswordThenLogIn() {
		String mobile = Users.newMobile();
		Users.signUp(mobile, "old");
		Activity a = login();
		Screens.click(a.findViewById(R.id.btn_unmenber_password));
		a = Screens.next(1000);
		assertEquals(ShowGetPasswordActivity.class, a.getClass());
		type(a, R.id.register_account, mobile);
		code(a, mobile);
		type(a, R.id.register_password, "new4");
		Screens.click(a.findViewById(R.id.btn_submit_1));
		Screens.settle(1500);
		// The dialog echoes the new password back.
		assertEquals("修改密码成功！请记住您修改的密码为new4", dialogText());
		dialogOk();
		assertEquals(ShowBsrHomeMainActivity.class, Screens.next(5000).getClass());
		// With the exit flag set, the next launch stops at login with the saved password filled
		// in, instead of logging in by itself.
		shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_HAS_EXIT, true).commit();
		a = login();
		assertEquals("new4", ((TextView) a.findViewById(R.id.login_password)).getText().toString());
		Screens.click(a.findViewById(R.id.btn_login_1));
		assertEquals(ShowBsrHomeMainActivity.class, Screens.next(15000).getClass());
	}

	@Test
	public void wechatLoginThenBindMobileWhenGated() {
		// Supplies a unique id and a nickname, in id:name form, for the WeChat login to pick up,
		// so the account is new.
		System.setProperty("sharesdk.user", "wx" + System.nanoTime() + ":微信用户");
		Activity a = login();
		Screens.click(a.findViewById(R.id.bsr_login_wx_1));
		Activity home = Screens.next(10000);
		assertEquals(ShowBsrHomeMainActivity.class, home.getClass());
		Screens.click(home.findViewById(R.id.bsr_home_wd));
		// Opening this tab without a bound phone asks the user to bind one.
		assertEquals("您还没有绑定手机号，是否现在去绑定？", dialogText());
		dialogOk();
		a = Screens.next(1000);
		assertEquals(ShowLoginSSDKRegisterActivity.class, a.getClass());
		String mobile = Users.newMobile();
		type(a, R.id.register_account, mobile);
		code(a, mobile);
		type(a, R.id.register_password, "pw6");
		Screens.click(a.findViewById(R.id.btn_register_1));
		assertEquals(ShowHomeEditInforActivity.class, Screens.next(10000).getClass());
		assertEquals(mobile, shared.getString(ShowFlagHelper.FLAG_USER_PHONE, ""));
		// After binding, the stored account becomes the MD5 of the mobile number.
		assertEquals(ShowMD5Helpor.getMd532charLargerValue(mobile), shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, ""));
	}

	@Test
	public void boundWechatAccountLogsInAgainAtStart() {
		String id = "wx" + System.nanoTime();
		System.setProperty("sharesdk.user", id + ":微信用户");
		String mobile = Users.newMobile();
		Users.signUp(mobile, "pw7");
		ShowDataApplyHelpor h = ShowDataApplyHelpor.getInstalls();
		Handler none = new Handler(Looper.getMainLooper());
		String open = ShowMD5Helpor.getMd532charLargerValue(id);
		// Through the data helper and without any UI, this logs in with the WeChat id, requests an
		// SMS code, and then binds the mobile number and password to that id.
		h.doSSDKLogin(shared, none, open, "1", ShowMD5Helpor.getMd532charLargerValue(id), "1.0", 1);
		h.doSendMsgByPhone(none, mobile, "3", "u", "", "1.0");
		h.doBundleMobile(none, mobile, "pw7", open, open, "1", "u", ApiServer.lastSms(mobile), ShowMD5Helpor.getMd532charLargerValue(id), "1.0", 11);
		// Clearing every preference removes the saved login, so only the binding held on the
		// server can restore the account.
		shared.edit().clear().commit();
		Activity a = login();
		Screens.click(a.findViewById(R.id.bsr_login_wx_1));
		assertEquals(ShowBsrHomeMainActivity.class, Screens.next(15000).getClass());
		// Signing in with the bound WeChat id brings back the bound mobile number.
		assertEquals(mobile, shared.getString(ShowFlagHelper.FLAG_USER_PHONE, ""));
		// A second launch logs in again at start without any click.
		Screens.launch();
		assertEquals(ShowBsrHomeMainActivity.class, Screens.next(15000).getClass());
	}
}
