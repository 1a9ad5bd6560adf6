/*
 * Shows another user's profile page and runs the follow, invite, report and private-chat actions
 * offered from it. Each network call runs on a new background thread through ShowDataApplyHelpor
 * or ShowDataDtApplyHelpor. Results come back as integer message codes to one Handler, which
 * updates the views on the UI thread. The fields entry, reportList, reportContent, isCanCharSatues
 * and pDialog are shared between those threads, the handler and the click listener. onCreate must
 * run initView before addEvent, because addEvent attaches listeners to the views that initView
 * finds and then starts the first load.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.swvl.widget.CircularImage;
import cn.brirador.swvl.widget.RectFImageView;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowNearPersonEntry;
import com.talvoria.entry.ShowOnePersonInforEntry;
import com.talvoria.helpor.ShowPhotoFoldScalePopHelpor;
import com.talvoria.seatview.FlowLayout;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowRongIMChartHelpor;
import com.talvoria.utils.ShowSpinnerHelpor;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他人的主页
 */
public class ShowBsrPersonInforActivity extends ShowModelActivity {

    /**
     * doLoadDataEvent moves this switcher to its next child before loading, and doShowContentView
     * moves it back once the profile is filled in.
     */
    private ViewSwitcher viewSwitcher;

    // 自己的Account
    private String account;

    // 其他人的ID
    private String otherAccount;

    // 其他人昵称
    private String otherNickName;

    // 他人头像
    private String otherAvater;

    // 是否隐藏底部按钮
    private boolean isHidderButton;

    // 头像
    private CircularImage zc_item_image;

    // 私聊按钮
    private View person_infor_sl;

    // 邀请按钮
    private View person_infor_yq;

    // 举报按钮
    private View bsr_jb_view;

    // 配图区域
    private View person_show_photos_view;

    // 直播平台View
    private View person_infor_zbpt_view;

    // 直播平台View-分隔线
    private View person_infor_zbpt_spit;

    // 其他人头像列表
    private List<RectFImageView> imageList;

    // 正在发起的众筹地点
    private TextView person_infor_zzfq_place;

    // 所在城市和区域
    private TextView person_infor_dx;

    // 发起和成功众筹次数
    private TextView person_infor_fqzc;

    // 直播平台
    private TextView person_infor_zbpt;

    // 在线和距离
    private TextView person_infor_date2dis;

    // 他的名称
    private TextView person_infor_mc;

    // 他的年龄
    private TextView person_infor_age;

    // 他的身高
    private TextView person_infor_lenght;

    // 关注
    private TextView person_infor_gz;

    // 个人标签列表
    private FlowLayout flowLayout;

    // 图片加载
    private ImageLoader imageLoader;

    // 个人信息实体
    private ShowOnePersonInforEntry entry = null;

    // 点击头像弹出大图
    private ShowPhotoFoldScalePopHelpor scalePopHelpor = null;

    // 举报内容列表
    private List<ShowCityEntry> reportList;

    // 举报理由选择对话框
    private ShowSpinnerHelpor helpor;

    // 是否可以聊天的状态
    private String isCanCharSatues;

    // ratingBar的 用户评级
    private RatingBar person_infor_ratingbar;

    // 评级布局
    private View person_infor_ratingbar_layout;

    // 评级的分隔线
    private View person_infor_ratingbar_spit;

    // 其他人的动态次数
    private TextView person_infor_dtcount;

    // 认证图片
    private ImageView zc_item_tag_mc_image;

    // 弹出大图所依附的标题栏View
    private View basicView;

    // 动态布局
    private View person_infor_dt_layout;

    // 等待对话框
    private ProgressDialog pDialog = null;

    // 验证图片的头部标题
    private View zc_item_tag_mc_image_header;

    // 举报的理由内容
    private String reportContent = "";

    // 处理分线程返回的Handler
    private Handler handler = new Handler() {
        // Dispatches on msg.what. Most negative codes carry an error text in msg.obj, and their
        // positive partner means success. The pairs are 2 for invite, 6/-6 for the chat check,
        // 80/-80 for loading report reasons, 85/-85 for reporting and 90/-90 for follow. Codes 0,
        // 11, -81 and -104 start the next step of a flow. Every branch that dismisses pDialog
        // assumes a do… method has shown it first.
        @Override
        public void handleMessage(Message msg) {
            // Unlike the other error dialogs, this one is given the handler itself rather than
            // null.
            if (msg.what == -1) {
                // 异常
                doColsedDialog(context, "" + msg.obj.toString(), handler);
            } else if (msg.what == -300) {
                // 结束页面
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 0) {
                // 展示实体内容
                doShowContentView();
            } else if (msg.what == -2) {
                // Error text is shown as a short toast here rather than a dialog.
                pDialog.dismiss();
                ShowFlagHelper.doShortToast(context, msg.obj.toString());
            } else if (msg.what == 2) {
                // 邀请成功
                pDialog.dismiss();
                doColsedDialog(context, "邀请成功！", null);
            } else if (msg.what == -80) {
                //举报异常
                pDialog.dismiss();
                doColsedDialog(context, "" + msg.obj.toString(), null);
            } else if (msg.what == 80) {
                //加载举报窗体
                pDialog.dismiss();
                // The reason chooser is given -81 as its result code, so the chosen reason comes
                // back to the -81 branch below as msg.obj.
                helpor.doShowAlertDialog(context, "举报理由", reportList, handler, -81);
            } else if (msg.what == -81) {
                //去举报
                reportContent = msg.obj.toString();
                doReportEvent();
            } else if (msg.what == -85) {
                //举报异常
                pDialog.dismiss();
                doColsedDialog(context, "" + msg.obj.toString(), null);
            } else if (msg.what == 85) {
                //举报成功
                pDialog.dismiss();
                ShowFlagHelper.doShortToast(context, "举报成功！");
            } else if (msg.what == -6) {
                // 获取是否可聊天的异常
                pDialog.dismiss();
                doColsedDialog(context, "" + msg.obj.toString(), null);
            } else if (msg.what == 6) {
                // 申请是否可以聊天接口
                pDialog.dismiss();
                // Caching the status lets later taps on the chat button skip the server check; the
                // listener only calls doAdjustChart while this field is empty.
                isCanCharSatues = msg.obj.toString();
                // Re-enters the handler with code 11 so that cached and fresh statuses go through
                // the same branch.
                handler.sendEmptyMessage(11);
            } else if (msg.what == 11) {
                // 根据聊天状态处理
                if ("0".equals(isCanCharSatues)) {
                    // Status "0" opens the chat directly with the other user's account, nickname
                    // and avatar as set by doShowContentView.
                    new ShowRongIMChartHelpor(shared, ShowBsrPersonInforActivity.this, handler, otherAccount, otherNickName, otherAvater).doChartEvent();
                } else if ("1".equals(isCanCharSatues)) {
                    // Statuses "1", "2" and any other value show a confirmation dialog wired to
                    // this handler. The -104 branch below acts on it, using the same cached status
                    // to pick the action.
                    ShowFlagHelper.doSureDialog(context, getString(R.string.default_chart_need_fqzc), "发起众筹", "取消", handler);
                } else if ("2".equals(isCanCharSatues)) {
                    ShowFlagHelper.doSureDialog(context, getString(R.string.default_chart_need_vote), "投TA一金币", "取消", handler);
                } else {
                    ShowFlagHelper.doSureDialog(context, getString(R.string.default_chart_need_yq), "发起邀请", "取消", handler);
                }
            } else if (msg.what == -105) {
                //聊天异常
            } else if (msg.what == -104) {
                // 点击弹出对话框的操作
                if ("1".equals(isCanCharSatues)) {
                    // 发起众筹
                    Intent fqzcIntent = new Intent(context, ShowBsrHomeFbzc1Activity.class);
                    // The "1" confirmation opens the form for starting a new crowdfunding
                    // activity.
                    startActivity(fqzcIntent);
                } else if ("2".equals(isCanCharSatues)) {
                    // 查看众筹
                    if (entry != null && StringUtils.notEmpty(entry.getActivityID())) {
                        // Only opens the activity detail when the loaded profile has an activity
                        // id; otherwise the confirmation does nothing.
                        Intent intent = new Intent(context, ShowBsrHomeZcAllDetailActivity.class);
                        intent.putExtra("FLAG_CHOICE_ACTIVITYID", entry.getActivityID());
                        startActivity(intent);
                    }
                } else {
                    // 发起邀请
                    doSendYqEvent();
                }
            } else if (msg.what == -90) {
                // 关注异常
                pDialog.dismiss();
                ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), null);
            } else if (msg.what == 90) {
                // 关注成功
                pDialog.dismiss();
                ShowFlagHelper.doShortToast(context, "关注成功");
                // Changes the button in place instead of reloading the profile, which matches the
                // state doShowContentView sets for an already-followed user.
                person_infor_gz.setText("已关注");
                person_infor_gz.setEnabled(false);
            }
        }
    };

    // 标签背景的颜色值
    private int[] images = new int[]{
            R.color.tag1, R.color.tag2, R.color.tag3, R.color.tag4,
            R.color.tag5, R.color.tag6, R.color.tag7, R.color.tag8,
            R.color.tag9, R.color.tag10, R.color.tag11, R.color.tag12};

    /**
     * A single listener serves every clickable view on the page and branches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zc_item_image://点击头像弹出大图
                    // Needs both a loaded entry and a non-empty main avatar. otherAvater is only
                    // filled from the first entry of the avatar list, so a user with no avatars
                    // gets the not-found dialog.
                    if (entry != null && StringUtils.notEmpty(otherAvater)) {
                        if (otherAccount.equals(account)) {
                            //编辑头像
                            Intent intent = new Intent(context, ShowBsrHomeWdEditActivity.class);
                            // On your own profile the avatar opens the editor. Request code 2 is
                            // what onActivityResult checks before reloading.
                            startActivityForResult(intent, 2);
                        } else {
                            // Index 0 is the main avatar. The three thumbnails below pass 1, 2 and
                            // 3, matching doLoadZjfkList, which fills slot i from avatar i + 1.
                            scalePopHelpor.doShowPopWindowNearPersonEntry(
                                    context, basicView, entry.getAvatars(), 0);
                        }

                    } else {
                        ShowFlagHelper.doColsedDialog(context, "提示", "未能找到该图片！", null);
                    }
                    break;
                case R.id.bsr_jb_view://举报
                    if (account.equals(otherAccount)) {
                        ShowFlagHelper.doShortToast(context, "自己不能举报自己");
                    } else {
                        doLoadReportContent();
                    }
                    break;
                case R.id.imageView1://点击头像弹出大图
                    // doLoadZjfkList attaches this listener only to slots it has tagged. The tag
                    // is "-1" when that avatar's URL was empty.
                    String avaterStr1 = v.getTag().toString();
                    if ("-1".equals(avaterStr1)) {
                        ShowFlagHelper.doColsedDialog(context, "提示", "未能找到该图片！", null);
                    } else {
                        scalePopHelpor.doShowPopWindowNearPersonEntry(
                                context, basicView, entry.getAvatars(), 1);
                    }
                    break;
                case R.id.imageView2://点击头像弹出大图
                    String avaterStr2 = v.getTag().toString();
                    if ("-1".equals(avaterStr2)) {
                        ShowFlagHelper.doColsedDialog(context, "提示", "未能找到该图片！", null);
                    } else {
                        scalePopHelpor.doShowPopWindowNearPersonEntry(
                                context, basicView, entry.getAvatars(), 2);
                    }
                    break;
                case R.id.imageView3://点击头像弹出大图
                    String avaterStr3 = v.getTag().toString();
                    if ("-1".equals(avaterStr3)) {
                        ShowFlagHelper.doColsedDialog(context, "提示", "未能找到该图片！", null);
                    } else {
                        scalePopHelpor.doShowPopWindowNearPersonEntry(
                                context, basicView, entry.getAvatars(), 3);
                    }
                    break;
                case R.id.person_infor_gz://关注
                    // "1" means already followed. doShowContentView also disables the button in
                    // that state, so this toast covers taps that get through anyway.
                    if ("1".equals(entry.getIsFollowed())) {
                        ShowFlagHelper.doShortToast(context, "您已经关注过Ta了");
                    } else {
                        doGzEvent(v);
                    }
                    break;
                case R.id.person_infor_zzfq_place://正在发起的众筹
                    // The place text is only clickable in effect when the profile carries an
                    // activity id.
                    if (entry != null && StringUtils.notEmpty(entry.getActivityID())) {
                        Intent intent = new Intent(context, ShowBsrHomeZcAllDetailActivity.class);
                        intent.putExtra("FLAG_CHOICE_ACTIVITYID", entry.getActivityID());
                        startActivity(intent);
                    }
                    break;
                case R.id.person_infor_dt_layout://动态
                    Intent personDtIntent = new Intent(context, ShowDtListActivity.class);
                    // These two extras make the post list show the other user's posts instead of
                    // the viewer's own.
                    personDtIntent.putExtra("FLAG_IS_FROM_OTHER", true);
                    personDtIntent.putExtra("FLAG_DT_OTHER_ACCOUNT", otherAccount);
                    startActivity(personDtIntent);
                    break;
                case R.id.person_infor_zbpt_view:
                    //防止暴力点击
                    v.setEnabled(false);
                    if (entry != null && StringUtils.notEmpty(entry.getOffenSiteURL())) {
                        String offensiteUrl = entry.getOffenSiteURL();
                        Intent zbIntent = new Intent(context, ShowWebViewActivity.class);
                        if (offensiteUrl.contains("://")) {
                            zbIntent.putExtra("FLAG_URL_TAG", offensiteUrl);
                        } else {
                            zbIntent.putExtra("FLAG_URL_TAG", "http://" + offensiteUrl);
                        }
                        // The platform name becomes the web page title.
                        zbIntent.putExtra("FLAG_TITLE_NAME", entry.getOffenSite());
                        startActivity(zbIntent);
                    } else {
                        ShowFlagHelper.doShortToast(context, "对方暂未填写直播地址");
                    }
                    // startActivity returns at once, so the row is enabled again before this click
                    // finishes.
                    v.setEnabled(true);
                    break;
                case R.id.person_infor_ratingbar_layout://跳转到评级界面
                    Intent pjRecordIntent = new Intent(context, ShowPjRecordPageActivity.class);
                    pjRecordIntent.putExtra("FLAG_OTHER_ACCOUNT", otherAccount);
                    startActivity(pjRecordIntent);
                    break;
                case R.id.person_infor_sl://私信
                    // The first tap asks the server whether chatting is allowed. Later taps reuse
                    // the cached status through message 11.
                    if (StringUtils.empty(isCanCharSatues)) {
                        doAdjustChart();
                    } else {
                        handler.sendEmptyMessage(11);
                    }
                    break;
                case R.id.person_infor_yq://发起邀请
                    doSendYqEvent();
                    break;
            }
        }
    };

    /**
     * Loads the layout, then finds the views, then wires them and starts loading; this order is
     * required.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_other_person_infor);
        initView();
        addEvent();
    }

    /**
     * initView：控件初始化
     */
    private void initView() {
        doSetTitleBar(true, "个人中心", false);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        // An empty string when no account is stored in the shared preferences.
        account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
        // The profile to show is passed in by the caller under FLAG_PERSON_ID.
        otherAccount = getIntent().getStringExtra("FLAG_PERSON_ID");
        // The bottom action buttons are hidden when the profile is your own or matches this fixed
        // account id.
        if ("15243361B702B4394CC8D201A2AA34CF".equals(otherAccount) || otherAccount.equals(account)) {
            isHidderButton = true;
        } else {
            isHidderButton = false;
        }
        zc_item_image = (CircularImage) findViewById(R.id.zc_item_image);
        person_infor_sl = findViewById(R.id.person_infor_sl);
        person_infor_yq = findViewById(R.id.person_infor_yq);
        bsr_jb_view = findViewById(R.id.bsr_jb_view);
        person_infor_zzfq_place = (TextView) findViewById(R.id.person_infor_zzfq_place);
        person_infor_dx = (TextView) findViewById(R.id.person_infor_dx);
        person_infor_fqzc = (TextView) findViewById(R.id.person_infor_fqzc);
        person_infor_zbpt = (TextView) findViewById(R.id.person_infor_zbpt);
        person_infor_date2dis = (TextView) findViewById(R.id.person_infor_date2dis);
        person_infor_mc = (TextView) findViewById(R.id.person_infor_mc);
        person_infor_age = (TextView) findViewById(R.id.person_infor_age);
        person_infor_lenght = (TextView) findViewById(R.id.person_infor_lenght);
        person_infor_dtcount = (TextView) findViewById(R.id.person_infor_dtcount);
        zc_item_tag_mc_image = (ImageView) findViewById(R.id.zc_item_tag_mc_image);
        flowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        person_infor_gz = (TextView) findViewById(R.id.person_infor_gz);
        // The follow button and the rating row get their listeners here; addEvent wires the rest.
        person_infor_gz.setOnClickListener(listener);
        person_show_photos_view = findViewById(R.id.person_show_photos_view);
        // Three thumbnail slots in fixed order. Slot i shows avatar i + 1 of the loaded list,
        // because avatar 0 goes to the round head image.
        imageList = new ArrayList<RectFImageView>();
        imageList.add((RectFImageView) findViewById(R.id.imageView1));
        imageList.add((RectFImageView) findViewById(R.id.imageView2));
        imageList.add((RectFImageView) findViewById(R.id.imageView3));
        person_infor_ratingbar_layout = findViewById(R.id.person_infor_ratingbar_layout);
        person_infor_ratingbar_layout.setOnClickListener(listener);
        person_infor_ratingbar = (RatingBar) findViewById(R.id.person_infor_ratingbar);
        imageLoader = ImageLoader.getInstance();
        basicView = findViewById(R.id.show_title_layout);
        // Both helpers are created once and reused for every photo popup and every report-reason
        // chooser.
        scalePopHelpor = new ShowPhotoFoldScalePopHelpor();
        helpor = new ShowSpinnerHelpor();
        if (this.isHidderButton) {
            //查看自己或系统账号的信息时隐藏底部按钮
            findViewById(R.id.person_infor_bottom_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.person_infor_bottom_layout).setVisibility(View.VISIBLE);
        }
        person_infor_dt_layout = findViewById(R.id.person_infor_dt_layout);
        person_infor_dt_layout.setOnClickListener(listener);

        zc_item_tag_mc_image_header = findViewById(R.id.zc_item_tag_mc_image_header);
        person_infor_zbpt_view = findViewById(R.id.person_infor_zbpt_view);
        person_infor_zbpt_spit = findViewById(R.id.person_infor_zbpt_spit);
        person_infor_ratingbar_spit = findViewById(R.id.person_infor_ratingbar_spit);
    }

    /**
     * addEvent:基础事件初始化
     */
    private void addEvent() {
        // Wires the remaining clickable views, then starts the first profile load. It must follow
        // initView, whose findViewById results these calls use.
        zc_item_image.setOnClickListener(listener);
        bsr_jb_view.setOnClickListener(listener);
        person_infor_sl.setOnClickListener(listener);
        person_infor_yq.setOnClickListener(listener);
        person_infor_zzfq_place.setOnClickListener(listener);
        person_infor_zbpt_view.setOnClickListener(listener);
        doLoadDataEvent();
    }


    /**
     * doLoadDataEvent:加载个人信息
     */
    private void doLoadDataEvent() {
        // Switches to the loading child. Only message 0 switches back, so if the load returns null
        // the loading child stays up unless the helper posts its own message.
        viewSwitcher.showNext();
        new Thread() {
            public void run() {
                // entry is written from this worker thread. The handler reads it only after
                // message 0, which is sent once the assignment is done.
                entry = ShowDataApplyHelpor.getInstalls().
                        doGetPersonInfor(handler, account, otherAccount, appVersion);
                if (entry != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * doShowContentView: 展示内容
     */
    private void doShowContentView() {
        // otherAvater is cleared so that a reload cannot keep a previous avatar. doLoadZjfkList
        // sets it again from the first avatar in the list.
        otherNickName = entry.getNickname();
        otherAvater = "";
        // 正在发起的众筹地点
        String strPlaces = entry.getActivityCinema();
        // 地址
        person_infor_zzfq_place.setText(strPlaces);
        // 空，图片为空
        if (StringUtils.empty(strPlaces)) {
            // With no active place, the text's drawable is removed so no icon appears next to
            // empty text.
            person_infor_zzfq_place.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        person_infor_dx.setText(new StringBuilder().append(entry.getCity()).append(" ")
                .append(entry.getArea()).toString());
        String offenSite = entry.getOffenSite();
        // With no live-platform name, both the row and its divider are hidden together.
        if (StringUtils.empty(offenSite)) {
            //直接隐藏该 View
            person_infor_zbpt_view.setVisibility(View.GONE);
            person_infor_zbpt_spit.setVisibility(View.GONE);
        } else {
            person_infor_zbpt_view.setVisibility(View.VISIBLE);
            person_infor_zbpt_spit.setVisibility(View.VISIBLE);
        }
        person_infor_zbpt.setText(entry.getOffenSite());
        // For 3 released and 1 completed this reads "3次   成功众筹: 1次".
        person_infor_fqzc.setText(new StringBuilder().append(entry.getReleaseTime()).append("次").append("   成功众筹: ")
                .append(entry.getCompleteTime()).append("次").toString());
        person_infor_date2dis.setText(new StringBuilder().append(entry.getOnlineTime()).append(" ").append(entry.getDistance()).toString());
        person_infor_mc.setText(otherNickName);
        person_infor_lenght.setText(new StringBuilder().append(entry.getHeight()).append("以上").toString());
        //处理ratingBar
        String ratingStr = entry.getStar();
        // An empty star value hides the rating row and its divider. A value like "4.5" shows 4.5
        // stars. Unparsable text still shows the row, with 0 stars.
        if (StringUtils.empty(ratingStr)) {
            person_infor_ratingbar.setRating(0.0f);
            person_infor_ratingbar_layout.setVisibility(View.GONE);
            person_infor_ratingbar_spit.setVisibility(View.GONE);
        } else {
            try {
                person_infor_ratingbar.setRating(Float.parseFloat(ratingStr));
                person_infor_ratingbar_layout.setVisibility(View.VISIBLE);
                person_infor_ratingbar_spit.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                person_infor_ratingbar.setRating(0.0f);
                person_infor_ratingbar_layout.setVisibility(View.VISIBLE);
                person_infor_ratingbar_spit.setVisibility(View.VISIBLE);
            }
        }
        String sex_str = entry.getSex();
        Drawable left = null;
        // Only "1" selects the male icon and background; any other value, including null, selects
        // the other pair.
        if ("1".equals(sex_str)) {
            left = getResources().getDrawable(R.drawable.bsr_sex_nan);
            person_infor_age.setBackgroundResource(R.drawable.bsr_home_zc_na);
        } else {
            left = getResources().getDrawable(R.drawable.bsr_sex_nv);
            person_infor_age.setBackgroundResource(R.drawable.bsr_home_zc_nv);
        }
        person_infor_age.setText(entry.getAge());
        person_infor_age.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        // For a post count of 7 this shows "(7 次)".
        person_infor_dtcount.setText("(" + entry.getPostNum() + " 次)");
        //加载资料卡的人图片
        doLoadZjfkList(entry.getAvatars());
        //个人卡的认证图片
        String cardUrlStr = entry.getIdentificationImg();
        // With no identification image, the header is removed from the layout. The image is made
        // INVISIBLE, which keeps its space, and is tagged "-1".
        if (StringUtils.empty(cardUrlStr)) {
            zc_item_tag_mc_image_header.setVisibility(View.GONE);
            zc_item_tag_mc_image.setVisibility(View.INVISIBLE);
            zc_item_tag_mc_image.setTag("-1");
        } else {
            zc_item_tag_mc_image.setVisibility(View.VISIBLE);
            zc_item_tag_mc_image.setTag(cardUrlStr);
            imageLoader.displayImage(cardUrlStr, zc_item_tag_mc_image);
            // The header above the image is shown only when the image URL ends with "ident_1.png".
            if (cardUrlStr.endsWith("ident_1.png")) {//显示认证头部标题
                zc_item_tag_mc_image_header.setVisibility(View.VISIBLE);
            } else {
                zc_item_tag_mc_image_header.setVisibility(View.GONE);
            }
        }

        //加载个人标签列表
        List<String> list = new ArrayList<String>();
        if (StringUtils.notEmpty(entry.getStarTag())) {
            list.add(entry.getStarTag());
        }
        if (StringUtils.notEmpty(entry.getMusicTag())) {
            list.add("喜欢的音乐: " + entry.getMusicTag());
        }
        if (StringUtils.notEmpty(entry.getMovieTag())) {
            list.add("喜欢的电影类型: " + entry.getMovieTag());
        }
        String tag = entry.getTag();
        if (StringUtils.notEmpty(tag)) {
            String[] arrays = tag.split(",");
            for (String param : arrays) {
                list.add(param);
            }
        }
        if (list.size() == 0) {
            flowLayout.setVisibility(View.GONE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a reload from adding a second copy of every chip.
            flowLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.show_other_person_favourate_items, null);
                flowLayout.addView(tv);
                tv.setText(list.get(i));
                // The chip view is added before its text and colour are set; its colour comes from
                // i % 12 into images.
                tv.setBackgroundColor(getResources().getColor(images[i % 12]));
            }
        }

        //是否关注
        if ("1".equals(entry.getIsFollowed())) {
            person_infor_gz.setText("已关注");
            person_infor_gz.setEnabled(false);
        } else {
            person_infor_gz.setText("关  注");
            person_infor_gz.setEnabled(true);
        }
        // Returns from the loading child to the filled-in content.
        viewSwitcher.showPrevious();
    }


    /**
     * doLoadZjfkList:加载图片
     *
     * @param list 图片集合
     */
    private void doLoadZjfkList(List<ShowNearPersonEntry> list) {
        // Entry 0 is the main avatar and the rest are thumbnails. A single avatar hides the photo
        // strip. Two avatars leave only slot 0 visible, three leave slots 0 and 1, and four or
        // more fill all three. A null or empty list changes nothing and leaves otherAvater as "".
        if (list != null && list.size() != 0) {
            int count = list.size();
            switch (count) {
                case 1:
                    person_show_photos_view.setVisibility(View.GONE);
                    break;
                case 2:
                    imageList.get(1).setVisibility(View.INVISIBLE);
                    imageList.get(2).setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    imageList.get(2).setVisibility(View.INVISIBLE);
                    break;
            }
            // This becomes the avatar passed to the chat helper and checked by the head-image
            // click.
            otherAvater = list.get(0).getAvatar();
            if (StringUtils.empty(otherAvater)) {
                // "-1" in the tag marks a missing image; the thumbnail listener checks the same
                // marker on its slots.
                zc_item_image.setTag("-1");
                zc_item_image.setImageResource(R.drawable.bsr_default_photos);
            } else {
                // 加载头像
                zc_item_image.setTag(otherAvater);
                imageLoader.displayImage(otherAvater, zc_item_image, ImageLoadOptions.getHeadOptions());
            }
            // Runs count - 1 times, capped at three slots. With count 3, slots 0 and 1 take
            // avatars 1 and 2; with count 6, avatars 4 and 5 are not shown.
            for (int i = 0; i < count - 1 && i < imageList.size(); i++) {
                //配图区点击监听
                imageList.get(i).setOnClickListener(listener);
                String headPhotos = list.get(i + 1).getAvatar();
                if (StringUtils.empty(headPhotos)) {
                    imageList.get(i).setImageResource(R.drawable.bsr_default_photos);
                    imageList.get(i).setTag("-1");
                } else {
                    imageList.get(i).setTag(headPhotos);
                    imageLoader.displayImage(headPhotos, imageList.get(i), ImageLoadOptions.getHeadOptions());
                }
            }
        }
    }

    /**
     * doSendYqEvent:执行发起邀请事件
     */
    private void doSendYqEvent() {
        // The dialog is kept in pDialog so that the 2 or -2 branch of the handler can dismiss it.
        pDialog = ProgressDialog.show(context, "", "正在发送邀请中，请等待...");
        new Thread() {
            public void run() {
                // The trailing 2 is the code the helper reports with, handled by the "邀请成功"
                // branch.
                ShowDataApplyHelpor.getInstalls().doinviteOtherVote(handler, account, otherAccount, appVersion, 2);
            }
        }.start();
    }


    /**
     * doAdjustChart:查询是否可以私聊
     */
    private void doAdjustChart() {
        // The result comes back as code 6, and its text is cached in isCanCharSatues.
        pDialog = ProgressDialog.show(context, "", "数据正在加载中，请等待...");
        new Thread() {
            public void run() {
                ShowDataApplyHelpor.getInstalls().doAdjustChat(handler, account, otherAccount, appVersion, 6);
            }
        }.start();
    }

    /**
     * doLoadReportContent:加载举报内容
     */
    private void doLoadReportContent() {
        pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
        new Thread() {
            public void run() {
                // Errors are reported with -80. Message 80 is sent only when a list comes back,
                // and the handler then shows the reason chooser from reportList.
                reportList = ShowDataApplyHelpor.getInstalls().doGetReportContentList(handler, account,
                        appVersion, -80);
                if (reportList != null) {
                    handler.sendEmptyMessage(80);
                }
            }
        }.start();
    }


    /**
     * doReportEvent:执行举报事件
     */
    private void doReportEvent() {
        pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
        new Thread() {
            public void run() {
                // Uses the reason stored by the -81 branch. Failures come back as -85, and success
                // sends 85 from here.
                boolean isOk = ShowDataApplyHelpor.getInstalls().
                        doReportUser(handler, account, otherAccount, reportContent, appVersion, -85);
                if (isOk) {
                    handler.sendEmptyMessage(85);
                }
            }
        }.start();
    }

    /**
     * doGzEvent:执行关注事件
     *
     * @param view 所属的View
     */
    private void doGzEvent(View view) {
        // The view is disabled and re-enabled around showing the dialog, and the follow request
        // then runs on a worker thread. The result code 90 reaches the branch that marks the
        // button as followed.
        view.setEnabled(false);
        pDialog = ProgressDialog.show(context, "", "数据正在提交中...");
        view.setEnabled(true);
        new Thread() {
            public void run() {
                ShowDataDtApplyHelpor.getInstalls().dofollowUser(handler, account, otherAccount, appVersion, 90);
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 triggers a reload. That is the avatar editor opened from your own
        // profile, so any change shows after returning.
        if (resultCode == RESULT_OK && requestCode == 2) {
            doLoadDataEvent();
        }
    }
}
