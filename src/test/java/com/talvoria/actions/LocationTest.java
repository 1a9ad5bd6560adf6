/*
 * Signs up an account and stores it as the remembered login so launch skips the guide. It then
 * checks that the point set in the location.point system property reaches the account's record
 * twice: once after the start screen settles, and again after a new point is set and the home
 * screen opens. The stored lat and lng are read by reflection from the static users map in
 * backend.Api.
 */
package com.talvoria.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.talvoria.utils.ShowFlagHelper;

/** 启动与进入首页时，定位替身的坐标经 GPS 广播上传到服务器 */
@RunWith(AppRunner.class)
public class LocationTest {

	@Test
	public void positionIsUploadedAtStartAndOnHome() throws Exception {
		String account = Users.signUp(Users.newMobile(), "123456");
		ApplicationModel.getInstalls().shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, false)
				.putString(ShowFlagHelper.FLAG_USER_ACCOUNT, account).putString(ShowFlagHelper.FLAG_USER_PASSWORD, "123456").commit();
		try {
			System.setProperty("location.point", "29.5630,106.5516");
			Screens.launch();
			Screens.settle(1000);
			// The stored value has six decimal places, so 29.5630 is expected as 29.563000.
			assertEquals("29.563000,106.551600", where(account));
			System.setProperty("location.point", "29.5430,106.4600");
			assertTrue(Screens.next(15000) instanceof ShowBsrHomeMainActivity);
			Screens.settle(1000);
			assertEquals("29.543000,106.460000", where(account));
		} finally {
			// Cleared in finally so the point cannot reach later tests in the same JVM, even when
			// an assertion fails.
			System.clearProperty("location.point");
		}
	}

	/** 服务器替身里存着的该用户坐标 */
	private static String where(String account) throws Exception {
		Field users = Class.forName("backend.Api").getDeclaredField("users");
		users.setAccessible(true);
		Object me = ((Map<?, ?>) users.get(null)).get(account);
		return field(me, "lat") + "," + field(me, "lng");
	}

	private static String field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (String) f.get(o);
	}
}
