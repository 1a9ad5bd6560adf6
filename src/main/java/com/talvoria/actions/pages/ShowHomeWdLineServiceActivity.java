/*
 * Shows two customer-service contacts and opens a chat with one of them when it is tapped.
 * onCreate finds the views and then starts two AsyncTasks, one per hard-coded id string. Each task
 * hashes its string with ShowMD5Helpor and fetches user info. onPostExecute stores the result in
 * userInfo1 or userInfo2 and fills the matching avatar and name. doClickKfEvent uses that info
 * when present, or else falls back to the hashed id with a fixed name and an empty portrait.
 */
package com.talvoria.actions.pages;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.brirador.swvl.widget.RectFImageView;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowMD5Helpor;
import com.talvoria.utils.ShowRongIMChartHelpor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.rong.imlib.model.UserInfo;

public class ShowHomeWdLineServiceActivity extends ShowModelActivity {
    private Context context;
    private RectFImageView imageView1,imageView2;
    private TextView kf_1_name,kf_2_name;
    /**
     * Each stays null until its task returns a non-null result; doClickKfEvent checks for null to
     * pick the fallback chat target.
     */
    private UserInfo userInfo1,userInfo2;
    private String account;
    public ShowHomeWdLineServiceActivity() {
        this.context = ShowHomeWdLineServiceActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_home_wd_line_service);
        initView();
        addEvent();
    }
    private void initView() {
        doSetTitleBar(true,"在线客服",false);
        account=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
        imageView1 =(RectFImageView) findViewById(R.id.kf_1_imageview);
        imageView2 =(RectFImageView) findViewById(R.id.kf_2_imageview);
        kf_1_name =(TextView) findViewById(R.id.kf_1_name);
        kf_2_name =(TextView) findViewById(R.id.kf_2_name);
    }
    /**
     * Two separate task instances, so each keeps its own param; they may finish in either order
     * because onPostExecute routes by param, not by order.
     */
    private void addEvent() {
        new MyAsyTask().execute("13000002600");
        new MyAsyTask().execute("13000002601");

    }
    /**
     * 提交意见、建议
     * @param view
     */
    public void doAdviceEvent(View view){
        // The view is re-enabled as soon as startActivity returns, so the disable covers only this
        // call.
        view.setEnabled(false);
        startActivity(new Intent(context, ShowHomeWdAdviceActivity.class));
        view.setEnabled(true);
    }
    /**
     * handleMessage is empty, so any message the chat helper sends here is ignored.
     */
    private Handler handler=new Handler(){
      public void handleMessage(Message msg){

      }
    };
    /**
     * 点击客服请求聊天
     * @param view
     */
    public void doClickKfEvent(View view){
        view.setEnabled(false);
        // Any view id other than kf_1_view takes the second contact's branch.
        if (view.getId()==R.id.kf_1_view) {
            if (userInfo1!=null) {
                new ShowRongIMChartHelpor(shared, this, handler, userInfo1.getUserId(),
                        userInfo1.getName(), userInfo1.getPortraitUri().toString()).doChartEvent();
            }
            else {
                // The fallback id is hashed from the same string the first fetch task uses.
                new ShowRongIMChartHelpor(shared, this, handler, ShowMD5Helpor.getMd532charLargerValue("13000002600"),
                        "客服妹妹1", "").doChartEvent();
            }
        }
        else {
            if (userInfo2!=null) {
                new ShowRongIMChartHelpor(shared, this, handler, userInfo2.getUserId(),
                        userInfo2.getName(), userInfo2.getPortraitUri().toString()).doChartEvent();
            }
            else {
                new ShowRongIMChartHelpor(shared, this, handler, ShowMD5Helpor.getMd532charLargerValue("13000002601"),
                        "客服妹妹2", "").doChartEvent();
            }
        }
        view.setEnabled(true);
    }
    private class MyAsyTask extends AsyncTask<String, Void, UserInfo>{
        /**
         * The initial value is overwritten with strings[0] in doInBackground; onPostExecute reads
         * it, and any value other than the first id string fills the second slot.
         */
        private String param="13000002600";
        protected UserInfo doInBackground(String... strings) {
            param=strings[0];
            return ShowDataApplyHelpor.getInstalls().getFriendsUserInfo(account, ShowMD5Helpor.
                    getMd532charLargerValue(param), appVersion);
        }
        protected void onPostExecute(UserInfo result) {
            super.onPostExecute(result);
            // A null result leaves the layout's default avatar and name and the field null, so
            // taps use the fallback.
            if (result!=null) {
                if (param.equals("13000002600")) {
                    userInfo1=result;
                    Glide.with(context).load(result.getPortraitUri())
                            .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView1);
                    kf_1_name.setText("客服妹妹   "+result.getName());
                }
                else {
                    userInfo2=result;
                    Glide.with(context).load(result.getPortraitUri())
                            .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView2);
                    kf_2_name.setText("客服妹妹   "+result.getName());
                }
            }
        }
    }
}
