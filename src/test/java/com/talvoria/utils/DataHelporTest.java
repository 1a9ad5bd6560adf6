/*
 * Tests the app's data helpers directly, without screens. Replies arrive on box, a main-looper
 * Handler that copies each message into got. last() idles the main looper first, so queued replies
 * are delivered before the newest one is returned. The tests cover request signing, login, voting
 * with the draw, and the unpaid billing answer.
 */
package com.talvoria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.TestPay;

import com.talvoria.actions.AppRunner;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.Users;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowHomeZcEntry;

/** The rules the jobs rest on, through the app's two data helpers against the backend stand-in. */
@RunWith(AppRunner.class)
public class DataHelporTest {
	private final ShowDataApplyHelpor data = ShowDataApplyHelpor.getInstalls();
	private final List<Message> got = new ArrayList<Message>();
	private final Handler box = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The copy is needed because the looper recycles the original message once
			// handleMessage returns.
			got.add(Message.obtain(msg));
		}
	};

	private Message last() {
		shadowOf(Looper.getMainLooper()).idle();
		// Fails with an index error if nothing has been delivered yet.
		return got.get(got.size() - 1);
	}

	@Test
	public void signIsCheckedOnEveryRequest() throws Exception {
		assertNotNull(data.getUpdateAppStation("1.0"));
		// Posts straight to sys/getAppVersion under the api.host property, with a fixed
		// 32-hex-digit sign that the helper did not compute. The reply must contain the sign
		// error, even though every other field is well formed.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.host") + "sys/getAppVersion").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("sign=0123456789ABCDEF0123456789ABCDEF&platform=1&v=1.0&timestamp=1&apptype=1".getBytes("UTF-8"));
		}
		// With \A as the delimiter, Scanner returns the whole body as one token.
		String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(reply, reply.contains("签名错误"));
	}

	@Test
	public void registeredUserLogsInAndAWrongPasswordIsRefused() {
		String mobile = Users.newMobile();
		String account = Users.signUp(mobile, "abc123");
		// A password one character off: login returns false, and the box receives what -1.
		assertFalse(data.doLogin(ApplicationModel.getInstalls().shared, box, account, "abc124", "1.0", 1));
		assertEquals(-1, last().what);
		assertTrue(data.doLogin(ApplicationModel.getInstalls().shared, box, account, "abc123", "1.0", 1));
	}

	@Test
	public void votesTakeTicketNumbersPageAndTheDrawNamesTheHolder() throws Exception {
		String owner = Users.signUp(Users.newMobile(), "abc123"), fan = Users.signUp(Users.newMobile(), "abc123");
		String when = new SimpleDateFormat("yyyy-MM-dd H:00").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
		String id = data.doSendZcAction(box, owner, "106.5772", "29.5575", "100", "45", "4501", "解放碑星光影城", "1001", "渝中区民权路28号5楼", when, "一起看电影", "1.0");
		assertNotNull(id);
		TestPay.topUp(fan, 100);
		// rest holds 2, then 3 to 99. Together with the votes 0 and 1, that covers all 100 numbers
		// and fills the activity.
		StringBuilder rest = new StringBuilder("2");
		for (int n = 3; n < 100; n++) {
			rest.append(',').append(n);
		}
		for (String nums : new String[] {"0", "1", rest.toString()}) {
			data.doCreateVoteInfor(box, fan, id, nums, "", "1.0", 7);
			// The create reply's obj is the vote id confirmed next, and each confirm must return
			// true.
			assertTrue(data.doSureVoteInfo(box, fan, (String) last().obj, "1.0", -8));
		}
		ArrayList<ShowCityEntry> tickets = data.doGetVoteNumberList(box, fan, id, "1.0");
		assertEquals("0", tickets.get(0).getCityName());
		// The three votes, paged two at a time: page 0 holds 2 and page 1 holds the remaining 1.
		assertEquals(2, data.doGetVoteList(box, fan, id, 0, 2, "0", "106.5", "29.5", "1.0", 3).size());
		assertEquals(1, data.doGetVoteList(box, fan, id, 1, 2, "0", "106.5", "29.5", "1.0", 3).size());
		ShowHomeZcEntry detail = null;
		// Polls the detail up to 40 times, 500 ms apart (about 20 s), until status 2. The fan
		// holds every number, so the fan must be the one drawn.
		for (int i = 0; i < 40; i++) {
			detail = data.doGetZcHomeMainDetails(box, owner, "106.5", "29.5", id, "1.0");
			if ("2".equals(detail.getStatus())) {
				break;
			}
			Thread.sleep(500);
		}
		assertEquals("2", detail.getStatus());
		assertEquals(fan, detail.getLuckyDogAccount());
	}

	@Test
	public void billingAnswersUnpaid() {
		String owner = Users.signUp(Users.newMobile(), "abc123"), fan = Users.signUp(Users.newMobile(), "abc123");
		String when = new SimpleDateFormat("yyyy-MM-dd H:00").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
		String id = data.doSendZcAction(box, owner, "106.5772", "29.5575", "100", "45", "4501", "解放碑星光影城", "1001", "渝中区民权路28号5楼", when, "一起看电影", "1.0");
		// A vote that is created but never confirmed. Its payment status must come back with what
		// 9 and obj "0".
		data.doCreateVoteInfor(box, fan, id, "5", "", "1.0", 7);
		String voteID = (String) last().obj;
		assertNotNull(data.doGetAlipayInfo(box, fan, voteID, "1", "0", "1.0"));
		data.dogetVoteIDPayStatus(box, fan, voteID, "1.0", 9);
		assertEquals(9, last().what);
		assertEquals("0", last().obj);
	}
}
