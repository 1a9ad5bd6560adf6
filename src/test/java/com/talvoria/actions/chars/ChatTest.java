/*
 * Exercises chat from a logged-in home screen: the message tab's list and unread badge, chat
 * opened from a profile, deleting a message or a conversation, push notifications and links, being
 * logged in elsewhere, and chatting without a chat token. Incoming messages are fed through
 * RongIMClient.deliver, and Screens.settle runs the main looper so the app's listeners finish
 * before views, dialogs or toasts are read.
 */
package com.talvoria.actions.chars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brirador.swvl.widget.BadgeView;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.AppRunner;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.Screens;
import com.talvoria.actions.ShowBsrHomeMainActivity;
import com.talvoria.actions.ShowBsrHomeMainXxBroadcastReceiver;
import com.talvoria.actions.Users;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowMD5Helpor;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

/** 聊天页、私聊、删除会话、推送、被挤下线 */
@RunWith(AppRunner.class)
public class ChatTest {
	/** 客服账号：与其聊天无需先众筹 */
	private static final String STAFF = ShowMD5Helpor.getMd532charLargerValue("13000002600");

	/**
	 * Each call signs up a new mobile, so the test's own user differs from every sender it
	 * creates.
	 */
	private static Activity home() {
		return Users.home(Users.newMobile(), "123456");
	}

	/** 他人发来一条消息，如 SDK 投递 */
	private static void receive(String from, io.rong.imlib.model.MessageContent content) {
		// The sender id serves as both target and sender, as a private message from that account;
		// settling afterwards lets badges and lists update.
		RongIMClient.getInstance().deliver(ConversationType.PRIVATE, from, from, content);
		Screens.settle(1500);
	}

	/**
	 * Asserting exactly one child in the tab's container also catches a list added twice, which
	 * the reconnect check relies on.
	 */
	private static ListView chatTab(Activity home) {
		Screens.click(home.findViewById(R.id.bsr_home_xx));
		Screens.settle(1500);
		ViewGroup box = home.findViewById(R.id.bsr_show_home_xx_layout);
		assertEquals(1, box.getChildCount());
		return (ListView) box.getChildAt(0);
	}

	private static String row(ListView list, int i) {
		// Rows are compared through the adapter item's toString, so expected text must match it
		// exactly: name, two spaces, the unread count in brackets, a newline, then the last
		// message.
		return list.getAdapter().getItem(i).toString();
	}

	/**
	 * Confirms the newest AlertDialog with its positive button and waits for what that starts.
	 */
	private static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle(500);
	}

	@Test
	public void chatTabListsConversationsWithNamesBadgeAndReconnects() {
		String b = Users.signUp(Users.newMobile(), "123456");
		Activity home = home();
		// Logging in must connect chat as the same account stored in preferences.
		assertEquals(ApplicationModel.getInstalls().shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, ""), RongIM.getInstance().getCurrentUserId());
		receive(b, new TextMessage("你好"));
		TextView badge = badge(home.findViewById(R.id.bsr_home_xx));
		assertEquals("1", badge.getText().toString());
		ListView list = chatTab(home);
		String name = RongIM.getInstance().getUserInfo(b).getName();
		assertTrue(name.startsWith("139"));
		assertEquals(name + "  (1)\n你好", row(list, 0));
		assertNotNull(RongIM.getInstance().getUserInfo(b).getPortraitUri());
		// 断线后下拉重连，列表只有一份
		RongIMClient.getInstance().logout();
		((XRefreshView) list.getParent().getParent()).startRefresh();
		// Waits for the pull started after logout to reconnect and reload the list.
		Screens.settle(1500);
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
		ListView again = chatTab(home);
		assertEquals(name + "  (1)\n你好", row(again, 0));
	}

	/**
	 * Only a visible BadgeView among the tab's siblings counts, so a hidden badge fails the test
	 * as no badge.
	 */
	private static TextView badge(View tab) {
		ViewGroup parent = (ViewGroup) tab.getParent();
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i) instanceof BadgeView && parent.getChildAt(i).getVisibility() == View.VISIBLE) return (TextView) parent.getChildAt(i);
		throw new AssertionError("no badge");
	}

	@Test
	public void chatFromProfileShowsNameOpensProfileAndPhoto() {
		Activity home = home();
		// STAFF needs no earlier step before chatting, so the profile's chat button opens a
		// conversation at once.
		Activity profile = Screens.open(new Intent(home, ShowBsrPersonInforActivity.class).putExtra("FLAG_PERSON_ID", STAFF));
		Screens.settle(2000);
		Screens.click(profile.findViewById(R.id.person_infor_sl));
		Screens.settle(2000);
		Activity chat = Screens.next(3000);
		assertTrue(chat instanceof ShowConversationActivity);
		assertEquals("客服小半", ((TextView) chat.findViewById(R.id.show_title_name)).getText().toString());
		receive(STAFF, new ImageMessage(Uri.parse("http://127.0.0.1/x.png")));
		ListView messages = findList(chat.getWindow().getDecorView());
		assertEquals(2, messages.getAdapter().getCount()); // 提示小灰条 + 图片
		// getView with a null convertView builds row 1 fresh; the clicks below use its first two
		// children.
		ViewGroup image = (ViewGroup) messages.getAdapter().getView(1, null, messages);
		Screens.click(image.getChildAt(0)); // 头像
		// getNextStartedActivity removes the profile intent from the queue, so the next check sees
		// only the photo screen.
		Intent person = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(STAFF, person.getStringExtra("FLAG_PERSON_ID"));
		Screens.click(image.getChildAt(1)); // 图片
		assertTrue(Screens.next(1000) instanceof PhotoActivity);
		// 长按一条消息并确认即删除
		image.getChildAt(1).performLongClick();
		ok();
		assertEquals(1, RongIMClient.getInstance().getMessages(ConversationType.PRIVATE, STAFF).size());
	}

	/**
	 * Depth-first search returning the first ListView found, or null when the tree has none.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	@Test
	public void longPressDeletesConversation() {
		String b = Users.signUp(Users.newMobile(), "123456");
		Activity home = home();
		receive(b, new TextMessage("在吗"));
		ListView list = chatTab(home);
		// Calls the long-click listener directly with row 0's view, skipping touch handling.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals("确定是否删除该条消息对话？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		ok();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Deletion must remove the conversation from the client as well as from the visible list.
		assertNull(RongIMClient.getInstance().getConversation(ConversationType.PRIVATE, b));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void pushOpensChatTabAndPushLinkOpensChat() {
		Activity home = home();
		Context app = RuntimeEnvironment.getApplication();
		// A private push should post a notification; its content intent is then opened as a tap
		// would.
		app.sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_ARRIVED")
				.putExtra("message", new PushNotificationMessage(RongPushClient.ConversationType.PRIVATE)));
		Screens.settle(500);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tap = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		Activity opened = Screens.open(tap);
		assertTrue(opened instanceof ShowBsrHomeMainActivity);
		Screens.settle(1000);
		// Opening from the notification selects the message tab and loads its list once.
		assertTrue(opened.findViewById(R.id.bsr_home_xx).isSelected());
		assertEquals(1, ((ViewGroup) opened.findViewById(R.id.bsr_show_home_xx_layout)).getChildCount());
		Activity chat = Screens.open(new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://com.talvoria.actions/push_message?targetId=" + STAFF + "&title=客服小半")));
		assertTrue(chat instanceof ShowPushConversationActivity);
		assertEquals("与 客服小半 私聊", ((TextView) chat.findViewById(R.id.show_title_name)).getText().toString());
		// 极光推送的消息通知首页刷新通知数
		app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.talvoria.actions"));
		Screens.settle(300);
		boolean relayed = false;
		// Scans every broadcast sent so far, so the order and number of other broadcasts do not
		// matter.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			relayed |= ShowBsrHomeMainXxBroadcastReceiver.FLAG_JPUSH_IN_MESSAGE_TAG.equals(i.getAction());
		assertTrue(relayed);
	}

	@Test
	public void loggedInElsewhereShowsOfflineDialog() {
		home();
		RongIMClient.getInstance().kickedByOtherClient();
		Screens.settle(1000);
		assertEquals("下线通知", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void chatWithoutTokenAsksToLogInAgain() {
		Activity home = home();
		// With chat logged out and the stored token removed, the chat button has nothing to
		// connect with and must refuse with a toast.
		RongIMClient.getInstance().logout();
		ApplicationModel.getInstalls().shared.edit().remove(ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN).commit();
		Activity profile = Screens.open(new Intent(home, ShowBsrPersonInforActivity.class).putExtra("FLAG_PERSON_ID", STAFF));
		Screens.settle(2000);
		Screens.click(profile.findViewById(R.id.person_infor_sl));
		Screens.settle(2000);
		assertEquals("请重新登录后，在进行聊天！", ShadowToast.getTextOfLatestToast());
	}
}
