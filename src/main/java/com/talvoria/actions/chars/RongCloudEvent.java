/*
 * Connects the app to the RongIM SDK through one shared instance that registers its user, group
 * and location providers, its conversation-list listener and its receive, send and connection
 * listeners. init builds the instance, and building it registers the providers and the list
 * listener; setLoginOtherListeners is a separate call on the instance from getInstance that adds
 * the receive, send and connection listeners and the input extensions. User profiles come from
 * DemoContext first; a missing one is fetched in the background and then written to both the SDK
 * cache and DemoContext. The list listener and the connection listener do not act directly; they
 * post codes to one Handler, which deletes the conversation or broadcasts an exit.
 */
package com.talvoria.actions.chars;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talvoria.actions.ApplicationModel;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

public final class RongCloudEvent {
    /**
     * Context given to the first init call, kept for the life of the singleton and used for toasts
     * and broadcasts that have no screen context.
     */
    private Context mContext;
    public final static String ACTION_DMEO_RECEIVE_MESSAGE = "action_demo_receive_message";

    public static final String ACTION_DMEO_AGREE_REQUEST = "action_demo_agree_request";
    /**
     * Conversation last long-pressed in the list; each long press overwrites it, and the -100
     * branch acts on whichever was stored last.
     */
    private UIConversation mconversation = null;
    /**
     * Created with the no-argument Handler constructor while the instance is built, so it runs on
     * the looper of the thread that called init. -12 comes from the connection listener and -100
     * from the delete confirmation dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == -11) {
                ShowFlagHelper.doShortToast(mContext, "当前网络不可用，请打开您的wifi或者数据！");
            } else if (msg.what == -12) {
                Intent exitIntent = new Intent("com.talvoria.actions.showexitoutbroadcast.actions");
                mContext.sendBroadcast(exitIntent);
            } else if (msg.what == -100) {
                if (mconversation != null) {
                    // The delete uses the stored conversation's own type and target id.
                    RongIM.getInstance().removeConversation(mconversation.getConversationType(), mconversation.getConversationTargetId());
                    // The toast uses the list screen's context saved with the conversation, not
                    // mContext.
                    ShowFlagHelper.doShortToast(conversationContext, "删除成功！");
                    // Status "2" is written here, while the background fetch below writes "1".
                    DemoContext.getInstance().updateUserInfos(mconversation.getConversationTargetId(), "2");
                }
            }
        }
    };
    /**
     * Context of the screen where the long press happened; it is set together with mconversation
     * so the later -100 message can show its toast there.
     */
    private Context conversationContext;

    private RongCloudEvent(Context context) {
        mContext = context;
        this.initDefaultListener();
    }

    private static RongCloudEvent mRongCloudInstance;

    /**
     * Double-checked locking, so only the first call builds the instance and keeps its context; a
     * later call with another context changes nothing.
     */
    public static void init(Context context) {

        if (mRongCloudInstance == null) {

            synchronized (RongCloudEvent.class) {

                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * 获取RongCloudEvent 实例。
     *
     * @return RongCloudEvent。
     */
    public static RongCloudEvent getInstance() {

        // Returns null until init has run, so callers such as locationProvider depend on init
        // coming first.
        return mRongCloudInstance;
    }

    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {

        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {

        this.mLastLocationCallback = lastLocationCallback;
    }

    /**
     * Set each time the SDK starts location and held until the next start replaces it, so code
     * elsewhere can deliver a chosen location later through getLastLocationCallback.
     */
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    private RongIM.UserInfoProvider userInfoProvider = new RongIM.UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String userId) {
            // A null userId or a missing DemoContext returns null without starting a fetch.
            if (null != userId && null != DemoContext.getInstance()) {
                /**优先在本地数据中查找**/
                UserInfo userInfo = DemoContext.getInstance().getUserInfoById(userId);
                if (userInfo == null) {
                    /**本地没找到从net网络中查找**/
                    MyUserInforAsyncTask myUserInforAsyncTask = new MyUserInforAsyncTask();
                    myUserInforAsyncTask.execute(userId);
                }
                return DemoContext.getInstance().getUserInfoById(userId);
            }
            return null;
        }
    };

    private RongIM.GroupInfoProvider groupInfoProvider = new RongIM.GroupInfoProvider() {
        @Override
        public Group getGroupInfo(String groupId) {
            // With no group map the answer is null; otherwise the group is looked up by id in the
            // map.
            if (DemoContext.getInstance().getGroupMap() == null) {
                return null;
            }
            Group group = (Group) DemoContext.getInstance().getGroupMap().get(groupId);
            return group;
        }
    };

    /**
     * 实现位置信息提供者&Provider的监听器
     */
    private RongIM.LocationProvider locationProvider = new RongIM.LocationProvider() {

        /**
         * 开始定位，保存地理位置发送的回调
         *
         * @param context
         * @param locationCallback 地理位置发送的回调
         */
        @Override
        public void onStartLocation(Context context, LocationCallback locationCallback) {
            // Stores the callback on the singleton, so only the most recent location request is
            // kept.
            RongCloudEvent.getInstance().setLastLocationCallback(locationCallback);
        }
    };

    /**
     *
     * 设置会话界面操作的监听器。
     */
    private RongIM.ConversationListBehaviorListener conversationListBehaviorListener = new RongIM.ConversationListBehaviorListener() {
        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
            // Returning false leaves portrait clicks to the SDK's default handling.
            return false;
        }

        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
            return false;
        }

        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation conversation) {
            // Both fields are stored before the dialog opens because the confirmation arrives
            // later as message -100, and the handler reads them there.
            mconversation = conversation;
            conversationContext = context;
            ShowFlagHelper.doSureDialog(context, "删除", "确定是否删除该条消息对话？", handler);
            // Returning true consumes the long press, so the SDK's own menu does not appear.
            return true;
        }

        @Override
        public boolean onConversationClick(Context context, View view, UIConversation conversation) {

            MessageContent messageContent = conversation.getMessageContent();

            //系统的好友，群消息由这里消费，其余交给默认处理
            return !(messageContent instanceof TextMessage) && messageContent instanceof ContactNotificationMessage;
        }
    };


    /**
     * 融云SDK事件监听处理
     *
     */

    private RongIMClient.OnReceiveMessageListener messageListener = new RongIMClient.OnReceiveMessageListener() {


        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int i) {

            // Sent for every incoming message before any type check.
            Intent broadcastIntent = new Intent("com.talvoria.actions.showrongyunpushmessagebroadcast.actions");
            mContext.sendBroadcast(broadcastIntent);

            MessageContent messageContent = message.getContent();
            if (messageContent instanceof InformationNotificationMessage) {//小灰条通知
                // For a gray information notice, the sender's profile is fetched again so the
                // local store and the SDK cache are refreshed.
                new MyUserInforAsyncTask().execute(message.getSenderUserId());
            }
            return false;
        }
    };

    private RongIM.OnSendMessageListener sendMessageListener = new RongIM.OnSendMessageListener() {
        @Override
        public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
            // Returns the message unchanged, so every message is sent as built.
            return message;
        }

        @Override
        public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // The toast needs both the FAILED status and the blacklist error code; other send
            // failures pass here without a toast.
            if (message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED
                    && sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {

                ShowFlagHelper.doShortToast(mContext,"你在对方的黑名单中");
            }

            return false;
        }
    };

    private RongIMClient.ConnectionStatusListener connectionStatusListener = new RongIMClient.ConnectionStatusListener() {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {

            // Only a kick by another device is handled; the handler then broadcasts the exit
            // action from its own thread.
            if (RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT == status) {

                /****被其他设备挤下线，通知退出当前账号**/

                handler.sendEmptyMessage(-12);

            }
        }
    };

    /**
     *  融云初始化的监听事件
     */

    public void setLoginOtherListeners() {

        /**
         * 设置接收消息的监听器。
         */

        RongIM.getInstance().getRongIMClient().setOnReceiveMessageListener(messageListener);

        //设置发送消息的监听器
        RongIM.getInstance().setSendMessageListener(sendMessageListener);

        //设置监听融云网络状态监听器
        RongIM.getInstance().getRongIMClient().setConnectionStatusListener(connectionStatusListener);


        // Both arrays hold image and camera entries. Private chats get the first array, and the
        // other three conversation types share the second, so four types use two arrays.
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()), //相机
        };
        InputProvider.ExtendProvider[] otherProvider = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()), //相机


        };
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, otherProvider);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.GROUP, otherProvider);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, otherProvider);


    }

    /**
     *  融云开启初始化的监听事件
     */
    private void initDefaultListener() {
        /**
         * 设置用户信息的提供者，页面会根据用户Id 获取用户信息.
         */

        RongIM.setUserInfoProvider(userInfoProvider, true);//设置用户信息提供者。

        /**
         * 设置群组信息的提供者，页面会根据群组Id 获取群组信息
         */

        RongIM.setGroupInfoProvider(groupInfoProvider, true);//设置群组信息提供者。

        /**
         * 设置地理位置提供者
         */

        RongIM.setLocationProvider(locationProvider);//设置地理位置提供者。


        /**
         * 设置会话列表界面操作的监听器。
         */

        RongIM.setConversationListBehaviorListener(conversationListBehaviorListener);//设置会话列表界面操作的监听器。

        //消息内容携带用户属性开关
        RongIM.getInstance().setMessageAttachedUserInfo(true);



    }

    /**
     *  融云拿到用户信息的方法
     *  好友列表数据获取的异步任务
     */


    private class MyUserInforAsyncTask extends AsyncTask<String, Void, UserInfo> {
        public MyUserInforAsyncTask() {
            super();
        }

        @Override
        protected UserInfo doInBackground(String... params) {
            // Runs off the UI thread: it reads the signed-in account from shared preferences, with
            // "" as the default, and sends it with the app version and the requested friend id in
            // params[0].
            String userId = ApplicationModel.getInstalls().shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
            String appVersion = ApplicationModel.getInstalls().appVersion;
            UserInfo userInfo = ShowDataApplyHelpor.getInstalls().getFriendsUserInfo(userId, params[0], appVersion);
            return userInfo;
        }

        @Override
        protected void onPostExecute(UserInfo result) {
            // A null result is dropped. Otherwise the SDK cache is refreshed first, and then
            // DemoContext updates an existing id or inserts a new one, both with status "1".
            if (result != null) {
                RongIM.getInstance().refreshUserInfoCache(result);
                if (DemoContext.getInstance() != null) {

                    if (DemoContext.getInstance().hasUserId(result.getUserId()))
                        DemoContext.getInstance().updateUserInfos(result.getUserId(), "1");
                    else
                        DemoContext.getInstance().insertOrReplaceUserInfo(result, "1");
                }

            }
        }
    }
}
