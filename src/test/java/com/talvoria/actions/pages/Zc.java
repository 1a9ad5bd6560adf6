/*
 * Shared setup for draw tests: publish a 100-coin activity through the data helper, have one demo
 * account pay for every number, then poll until the owner's waiting-ticket list is non-empty.
 * Every helper reply goes to CAP, which keeps a copy in the static last, so a call's result can be
 * read as soon as it returns.
 */
package com.talvoria.actions.pages;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import backend.ApiServer;

import com.talvoria.utils.ShowDataApplyHelpor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 众筹测试的共用步骤：经数据助手发起、由演示用户余额全额支持，等开奖。 */
class Zc {
	/** 有 1000 金币的演示用户，全额支持后即中标者 */
	static final String FAN = "13000000001";
	static final String FAN_PWD = ApiServer.md5(FAN).substring(0, 8);
	static final ShowDataApplyHelpor H = ShowDataApplyHelpor.getInstalls();

	/** 收下助手发来的消息，不经主线程 */
	static Message last;
	/**
	 * sendMessage and sendMessageDelayed both end in sendMessageAtTime, so this override catches
	 * replies without queueing them or running the looper.
	 */
	static final Handler CAP = new Handler(Looper.getMainLooper()) {
		@Override
		public boolean sendMessageAtTime(Message m, long t) {
			last = Message.obtain(m);
			return true;
		}
	};

	static String publish(String account, String total, String description) {
		String end = new SimpleDateFormat("yyyy-MM-dd H:mm").format(new Date(System.currentTimeMillis() + 86400000L));
		return H.doSendZcAction(CAP, account, "29.5575", "106.5772", total, "45", "4501", "解放碑星光影城", "1001", "渝中区民权路28号5楼", end,
				description, "1.0");
	}

	/** 演示用户用余额买下 n 个号码 */
	static void support(String activityId, int n) {
		String fan = ApiServer.md5(FAN);
		backend.TestPay.topUp(fan, n);
		H.doCreateVoteInfor(CAP, fan, activityId, "", "" + n, "1.0", 30);
		// The create call must answer with what 30, and its obj is used as the vote id to confirm.
		// Any other reply, or a false confirm, fails with that message.
		if (last.what != 30 || !H.doSureVoteInfo(CAP, fan, last.obj.toString(), "1.0", -5)) {
			throw new AssertionError("vote: " + last.obj);
		}
	}

	/** 全额众筹并等到开奖，返回众筹 id */
	static String funded(String ownerAccount, String description) throws InterruptedException {
		String id = publish(ownerAccount, "100", description);
		support(id, 100);
		// At most 60 polls, 500 ms apart (about 30 s), for the draw to happen.
		for (int i = 0; i < 60; i++) {
			List<?> l = H.doGetMyWaitingTicketList(CAP, ownerAccount, 0, 10, "1.0", -1);
			if (l != null && !l.isEmpty()) {
				return id;
			}
			Thread.sleep(500);
		}
		throw new AssertionError("not drawn");
	}
}
