/*
 * UI tests for the settings, version and about screens reached from the home activity's
 * bsr_home_wd tab. Each test starts at a new user's home with that tab open. open() clicks a view
 * and returns the activity that click started, and results are read from toasts, dialogs and
 * WebView URLs through Robolectric shadows.
 */
package com.talvoria.actions.pages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.AppRunner;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.Users;

/** 我的：设置、版本、关于我们 */
@RunWith(AppRunner.class)
public class WdSetTest {
	private Activity home;

	@Before
	public void up() throws Exception {
		home = Users.home(Users.newMobile(), "pwd123");
		Screens.click(home.findViewById(R.id.bsr_home_wd));
		Screens.settle(1000);
	}

	private Activity open(Activity from, int id) {
		Screens.click(from.findViewById(id));
		return Screens.next(3000);
	}

	@Test
	public void settings() throws Exception {
		Activity set = open(home, R.id.bsr_home_wd_sz_view);
		// A file planted under bsr/ on external storage; after cne_set_qlhc it must be gone, which
		// shows the cache clear reached that folder.
		File old = new File(Environment.getExternalStorageDirectory(), "bsr/old.jpg");
		old.getParentFile().mkdirs();
		old.createNewFile();
		Screens.click(set.findViewById(R.id.cne_set_qlhc));
		Screens.settle(2500);
		assertEquals("系统缓存文件已经清理完成！", ShadowToast.getTextOfLatestToast());
		assertFalse(old.exists());

		Screens.click(set.findViewById(R.id.cne_set_reflush));
		Screens.settle(1500);
		assertEquals("当前版本已经是最新版本", ShadowToast.getTextOfLatestToast());

		Screens.settle(1000);
		Activity version = open(set, R.id.cne_set_about);
		assertEquals(ShowHomeWdAboutsActivity.class, version.getClass());
		String text = ((TextView) version.findViewById(R.id.textView1)).getText().toString();
		// The shown text is used as the failure message, so a mismatch prints what the screen
		// held.
		assertTrue(text, text.endsWith("  V " + ApplicationModel.getInstalls().appVersion));
	}

	@Test
	public void aboutUs() {
		Activity about = open(home, R.id.bsr_home_wd_gywm_view);
		assertEquals(ShowHomeWdAboutActivity.class, about.getClass());
		Activity web = open(about, R.id.cne_set_about_syxy);
		assertEquals("http://m.sample-site.example/site/agreement.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(ShowHomeWdAboutsActivity.class, open(about, R.id.cne_set_about_gycne).getClass());
	}

	@Test
	public void rateWithoutStoreRefused() {
		Activity about = open(home, R.id.bsr_home_wd_gywm_view);
		// With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
		// that no activity resolves, as a device without a store app would; the test expects that
		// case to raise the refusal dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Screens.click(about.findViewById(R.id.cne_set_about_qpf));
		// Read with no settle: the dialog must already be up when the click returns.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("未能在您的手机上找到android应用商城！不能进行评论！", shadowOf(d).getMessage().toString());
	}
}
