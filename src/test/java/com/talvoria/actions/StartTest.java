/*
 * Launches the app as the launcher would and checks the first screen started within ten seconds:
 * the guide on a first run, or login once the first-run flag is cleared.
 */
package com.talvoria.actions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.talvoria.utils.ShowFlagHelper;

@RunWith(AppRunner.class)
public class StartTest {
	@Test
	public void firstRunOpensTheGuide() {
		Screens.launch();
		assertEquals(ShowBsrLeaderActivity.class, Screens.next(10000).getClass());
	}

	@Test
	public void laterRunWithoutAccountOpensLogin() {
		ApplicationModel.getInstalls().shared.edit().putBoolean(ShowFlagHelper.FLAG_IS_FRIST_IN_TAG, false).commit();
		Screens.launch();
		assertEquals(ShowLoginActivity.class, Screens.next(10000).getClass());
	}
}
