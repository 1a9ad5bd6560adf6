/*
 * UI tests for the screens reached from the home activity's bsr_home_wd tab: the feedback form, a
 * customer-service chat entry and two web pages. up() signs in a new user and opens that tab
 * before every test. Each step clicks through Screens and picks up the started activity with
 * Screens.next. Dialogs, started intents and WebView URLs are read back through Robolectric
 * shadows. The two feedback tests call advice(), which fills and sends the form, and then
 * dialog(), which checks and closes the reply.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;
import com.talvoria.actions.chars.DemoContext;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowMD5Helpor;

/** 我的：意见反馈、在线客服、网页 */
@RunWith(AppRunner.class)
public class WdServiceTest {
	private Activity home;

	@Before
	public void up() throws Exception {
		home = Users.home(Users.newMobile(), "pwd123");
		Screens.click(home.findViewById(R.id.bsr_home_wd));
		Screens.settle(1000);
	}

	/**
	 * Depth-first search, in child index order, for the first TextView whose whole text equals
	 * text; returns null when nothing matches.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/**
	 * The 意见反馈 row on the service screen is found by its label, not by id. The 1.5 s settle after
	 * pressing show_setting_layout gives the reply dialog time to appear before dialog() reads it.
	 */
	private Activity advice(String text) {
		Screens.click(home.findViewById(R.id.bsr_home_wd_yjfk_view));
		Activity service = Screens.next(3000);
		Screens.click(byText(service.findViewById(android.R.id.content), "意见反馈"));
		Activity advice = Screens.next(3000);
		((TextView) advice.findViewById(R.id.cne_wd_advice_edit)).setText(text);
		Screens.click(advice.findViewById(R.id.show_setting_layout));
		Screens.settle(1500);
		return advice;
	}

	/**
	 * Checks the newest dialog's message exactly, then presses its positive button and settles, so
	 * any finish() set off by that button has run before the caller checks isFinishing().
	 */
	private static AlertDialog dialog(String message) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(300);
		return d;
	}

	@Test
	public void feedback() {
		Activity advice = advice("希望多些周末的电影众筹");
		dialog("意见反馈成功！感谢您对本应用的关心与支持！");
		assertTrue(advice.isFinishing());
	}

	@Test
	public void emptyFeedbackRefused() {
		// Text made only of spaces must get the same refusal as empty input, and the form must
		// stay open.
		Activity advice = advice("   ");
		dialog("提交的意见不能为空，请输入有效的意见或建议！");
		assertFalse(advice.isFinishing());
	}

	@Test
	public void customerService() {
		Screens.click(home.findViewById(R.id.bsr_home_wd_yjfk_view));
		Activity service = Screens.next(3000);
		Screens.settle(2000);
		assertEquals("客服妹妹   客服小半", ((TextView) service.findViewById(R.id.kf_1_name)).getText().toString());
		Screens.click(service.findViewById(R.id.kf_1_view));
		Screens.settle(1000);
		// The chat intent must target the 32-char MD5 helper value of a fixed mobile number,
		// passed as its targetId query parameter.
		String id = ShowMD5Helpor.getMd532charLargerValue("13000002600");
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(id, chat.getData().getQueryParameter("targetId"));
		assertTrue(DemoContext.getInstance().getUserInfoById(id).getPortraitUri().toString().startsWith("http://"));
	}

	@Test
	public void webPages() {
		Screens.click(home.findViewById(R.id.bsr_home_wd_bzzx_view));
		Activity help = Screens.next(3000);
		assertEquals("http://m.helpsite.example/site/help", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		// 别人资料页上的直播链接
		String other = Users.signUp(Users.newMobile(), "pwd123");
		ShowDataApplyHelpor.getInstalls().doAddPersonBasicInfor(new Handler(Looper.getMainLooper()), other, "主播小鹿", "1998", "2", "165", "重庆市", "45",
				"4501", "渝中区", "重庆大学", "45001", "", "", "", "", "斗鱼", "www.douyu.example/77", "1.0", 1);
		Activity person = Screens.open(new Intent(home, ShowBsrPersonInforActivity.class).putExtra("FLAG_PERSON_ID", other));
		Screens.settle(2000);
		Screens.click(person.findViewById(R.id.person_infor_zbpt_view));
		Activity live = Screens.next(3000);
		assertEquals("http://www.douyu.example/77", shadowOf((WebView) live.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
