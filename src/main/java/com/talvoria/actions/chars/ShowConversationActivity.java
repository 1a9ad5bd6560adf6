/*
 * Private one-to-one chat screen built on the RongIM conversation view. On create it checks the
 * SDK connection; if not connected, it reconnects with the stored token behind a progress dialog
 * and only runs addEvent after success. addEvent reads the peer id and title from the intent's
 * data URI, sets up the title bar, registers the behavior listener and adds a warning notice to an
 * empty conversation. Long-pressing a message saves it and asks for confirmation; the handler's
 * -100 branch then deletes it and shows a toast.
 */
package com.talvoria.actions.chars;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.utils.ShowFlagHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

/**
 *  融云的聊天界面（单人聊天）
 */
public class ShowConversationActivity extends ShowModelActivity {

    /**
     * Set when the activity is constructed; the callbacks and dialogs use it.
     */
    private Context context = this;
    private ProgressDialog pDialog = null;
    /**
     * Filled in by addEvent, so it stays null while a reconnect is pending; goSetting before then
     * passes null.
     */
    private String targetId;
    /**
     * Current user's id, used as the sender of the inserted warning notice.
     */
    private String uid;
    private io.rong.imlib.model.Message mmessage = null;
    /**
     * Static, so all instances share it: it records whose listener is registered. If screen A
     * opens, then B, and A is destroyed, the values differ and B's listener stays in place.
     */
    private static RongIM.ConversationBehaviorListener activeListener = null;


    /**
     * -200 exits through the model. -100 (the delete dialog's OK) deletes the long-pressed message stored in mmessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == -200) {


                model.exit();

            } else if (msg.what == -100) {

                if (mmessage != null) {

                    // Deletes the single stored message by its id.
                    RongIMClient.getInstance().deleteMessages(new int[]{mmessage.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {

                            ShowFlagHelper.doShortToast(context, "删除成功！");
                            RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 20, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {

                                @Override
                                public void onSuccess(List<io.rong.imlib.model.Message> messages) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // The SDK error text is added after the failure toast text.
                            ShowFlagHelper.doShortToast(context, "删除失败！" + errorCode.getMessage());
                        }
                    });
                }


            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_single_chart);

        initView();
    }

    private void initView() {

        // Any status other than CONNECTED, including connecting, leads to a reconnect.
        if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {

            // Without DemoContext there is no stored token, so the screen shows the failure dialog
            // instead of reconnecting.
            if (DemoContext.getInstance() != null) {

                //根据 token 重连
                String token = DemoContext.getInstance().getSharedPreferences().getString(ShowFlagHelper.FLAG_TOKEN_USER_RONGYUN, "");

                // If no token is stored, "" is passed to connect.
                reconnect(token);

            } else {

                ShowFlagHelper.doColsedDialog(context, "提示", "聊天服务启动失败！请退出应用后重新进入！", handler);

            }

        } else {

            addEvent();
        }
    }

    private void addEvent() {

        // Needs a data URI on the intent; a query of targetId=123&title=Ann gives targetId "123"
        // and title "Ann".
        targetId = getIntent().getData().getQueryParameter("targetId");
        uid = RongIM.getInstance().getCurrentUserId();


        String titleName = getIntent().getData().getQueryParameter("title");

        /*****动态设置标题
         * @boolean isShowGoBackImage -是否显示返回按钮
         * @String ConversationTitle  会话标题title
         * @boolean isShowRightTextImage - 是否显示右按钮
         * @String RightTextImage - 右按钮显示的文本内容
         */

        doSetTitleBar(true,titleName,true);

        /**
         * 动态设置右按钮显示的内容
         */
        doSetTitleBarSettingImage(-1,"Ta的资料");



        //初始化监听
        RongIM.setConversationBehaviorListener(conversationBehaviorListener);
        // Recorded so that onDestroy clears the SDK listener only while it is still this screen's.
        activeListener = conversationBehaviorListener;

        //获取最新的十条
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 10,
                new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {

                    @Override
                    public void onSuccess(List<io.rong.imlib.model.Message> list) {

                        // Only the emptiness of the result matters; a null or empty list of the
                        // requested 10 gets the notice. Because the notice is stored in local
                        // history, the next opening finds a message and adds no second notice.
                        if (list == null || list.size() == 0) {

                            //系统消息，小灰条通知
                            final InformationNotificationMessage message = new InformationNotificationMessage("请不要发骚扰信息，一经核实将永久封号");
                            // The "1:" prefix does not contain "2:", so tapping this notice does
                            // not start a call in onMessageClick.
                            message.setExtra("1:提示");
                            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, uid, message, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                                @Override
                                public void onSuccess(io.rong.imlib.model.Message sentMessage) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    //听融云单聊页面层的监听事件
    private RongIM.ConversationBehaviorListener conversationBehaviorListener = new RongIM.ConversationBehaviorListener() {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, final UserInfo userInfo) {

            if (userInfo != null) {
                // Public-service accounts open the SDK's profile page; every other user opens the
                // app's person-info screen.
                if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {

                    RongIM.getInstance().startPublicServiceProfile(context, conversationType, userInfo.getUserId());

                } else {
                    Intent in = new Intent(context, ShowBsrPersonInforActivity.class);
                    in.putExtra("FLAG_PERSON_ID",userInfo.getUserId());
                    context.startActivity(in);

                }

            }

            // Returns false after either navigation, leaving the SDK's own click handling in
            // place.
            return false;
        }


        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            // Returning true consumes portrait long presses, so the SDK's default action for them
            // is suppressed.
            return true;
        }

        @Override
        public boolean onMessageClick(final Context context, View view, io.rong.imlib.model.Message message) {

            if (message.getContent() instanceof InformationNotificationMessage) {
                InformationNotificationMessage infoMessage = (InformationNotificationMessage) message.getContent();
                if (infoMessage.getExtra().contains("2:")) {
                    // All "2:" substrings are removed, so an extra of "2:123" leaves "123" for the
                    // call dialog.
                    String phoneNumber = infoMessage.getExtra().replace("2:", "");
                    ShowFlagHelper.doCallPhoneDialogShow(context, phoneNumber);
                }
            } else if (message.getContent() instanceof ImageMessage) {

                // An image message is passed whole as an extra to PhotoActivity.
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("message", message);
                context.startActivity(intent);
            }

            // Returning false lets the SDK go on to handle every message click.
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {

            // Remembers the message and asks before the -100 branch deletes it. Returning true
            // suppresses the SDK's own long-press menu.
            mmessage = message;
            ShowFlagHelper.doSureDialog(context, "删除", "确定是否删除该条消息？", handler);

            return true;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s) {

            return false;
        }

    };

    @Override
    protected void onDestroy() {
        // A newer screen may have replaced the listener, so it is cleared only when it still
        // belongs to this instance.
        if (activeListener == conversationBehaviorListener) {
            RongIM.setConversationBehaviorListener(null);
            activeListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void goSetting(View v) {
        // Opens the person-info screen for the chat's peer.
        Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
        intent.putExtra("FLAG_PERSON_ID",targetId);
        startActivity(intent);

    }

    /**
     * 建立与融云服务器的连接
     *
     * @param token
     */
    private void reconnect(String token) {

        // The dialog is dismissed on success, on onError, or when connect throws; a token or
        // connect error also shows the "chat service failed" dialog.
        pDialog = ProgressDialog.show(context, "", "正在连接中...");

        try {
            // Connect callbacks may arrive off the main thread, so each one posts its dialog work
            // to the handler, which was created on the activity's thread.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            ShowFlagHelper.doColsedDialog(context, "提示", "聊天服务启动失败！请退出应用后重新进入！", handler);
                        }
                    });
                }

                @Override
                public void onSuccess(String userId) {

                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            pDialog.dismiss();

                            Intent intent = getIntent();

                            // addEvent runs only here, after the connection succeeds, so the title
                            // and listener are set up only on a live connection.
                            if (intent != null) {

                                addEvent();

                            }
                        }
                    });
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            ShowFlagHelper.doColsedDialog(context, "提示", "聊天服务启动失败！请退出应用后重新进入！", handler);
                        }
                    });
                }
            });
        } catch (Exception e) {

            // If connect throws, only the progress dialog is closed.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    pDialog.dismiss();
                }
            });

            e.printStackTrace();
        }
    }
}
