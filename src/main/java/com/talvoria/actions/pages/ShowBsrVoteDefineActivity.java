/*
 * Lets the user pick vote numbers by hand or have them drawn at random, then creates an order and
 * passes its id to the payment screen. doLoadDatas fetches the number list on a worker thread. The
 * list's first entry carries the remaining vote count and the total, which doShowContentShow reads
 * and strips before paging the rest into a grid. Results from worker threads and the count popup
 * arrive as handler message codes, which also cover errors, expired login, pending orders and
 * restarting. The ViewSwitcher goes to its next child while work runs and comes back with
 * showPrevious, so each showNext needs a matching showPrevious.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.helpor.ShowVoteDefineContentAdapter;
import com.talvoria.helpor.ShowVoteDefineHeadAdapter;
import com.talvoria.helpor.ShowVoteDefinePopHelpor;
import com.talvoria.helpor.WrapContentGridLayoutManager;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowVoteHelpor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类名：ShowBsrVoteDefineActivity.java
 * 类描述：手动选票或您选择投票的号码
 */
public class ShowBsrVoteDefineActivity extends ShowModelActivity {
    private View basicView;
    private ViewSwitcher viewSwitcher;
    private ShowVoteDefineHeadAdapter headAdapter;
    private ShowVoteDefineContentAdapter contentAdapter;
    private RecyclerView headRecyclerView, contentRecyclerView;
    /**
     * allContentList holds every fetched entry, without the header entry once shown;
     * currentContentList is what the grid shows, either one page of it or the random picks.
     */
    private List<ShowCityEntry> headList, allContentList, currentContentList;
    private ShowVoteDefinePopHelpor helpor;
    private ShowVoteHelpor voteRandomHelpor;
    /**
     * Entries selected by tapping or returned by the random helper; its size becomes choiceCount
     * and its cityName values form the order's vote string.
     */
    private ArrayList<ShowCityEntry> choiceList;
    private TextView vote_define_choice_count;
    /**
     * Page n covers indices pageSize*n up to pageSize*(n+1)-1 of allContentList; pageSize drops to
     * 10 only when totalCount is exactly 10.
     */
    private int currentPage = 0, pageSize = 100;
    private int choiceCount;
    /**
     * Remaining votes, parsed from the header entry's cityName; the count chosen in the popup is
     * checked against it.
     */
    private int lastCount;
    private int totalCount;
    private String account;
    /**
     * isLoadRandom blocks a second random draw while one runs; isCanLoadData is cleared in
     * onDestroy so a late random result is not pushed into the grid.
     */
    private boolean isLoadRandom = false;
    private boolean isCanLoadData = true;
    private String voteId, activityId; // 订单id  , 活动ID

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == -1) { // 错误
                // Error: leave the loading view and show the message in a closing dialog.
                viewSwitcher.showPrevious();
                doColsedDialog(context, msg.obj.toString(), handler);
            } else if (msg.what == -300) { // 登录失效
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 0) { // 显示所有内容
                doShowContentShow();
            } else if (msg.what == -10) { // 票据回调函数 int
                // Count chosen in the popup. Above lastCount it is refused; otherwise selection
                // becomes random: page tabs hide, taps on cells stop working, and the random
                // button stays visible only while fewer than all remaining votes are taken, e.g.
                // lastCount 5 with a count of 3 keeps it shown.
                if (msg.arg1 > lastCount) {
                    ShowFlagHelper.doColsedDialog(context, "提示", "不能超过剩余可投票数" + lastCount + "票", null);
                } else {
                    choiceCount = msg.arg1;
                    headRecyclerView.setVisibility(View.GONE);
                    contentAdapter.setOnItemClickListener(null);
                    vote_define_choice_count.setText("共 " + choiceCount + " 票");
                    if (choiceCount == lastCount) { // 如果所选的票数等于投票的总数，隐藏机选票按钮
                        vote_define_random.setVisibility(View.GONE);
                    } else {
                        vote_define_random.setVisibility(View.VISIBLE);
                    }
                    doRandomThreadEvent();
                }
            } else if (msg.what == 20) { // 机选
                // Random draw finished: leave the loading view and, unless the screen was
                // destroyed, show the drawn entries; clearing isLoadRandom allows the next draw.
                viewSwitcher.showPrevious();
                if (isCanLoadData) {
                    currentContentList = choiceList;
                    doReflushContent();
                }
                isLoadRandom = false;
            } else if (msg.what == -30) { // 订单未生成失败还在支付中
                if (pDialog != null) pDialog.dismiss();
                ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), " 刷  新 ", handler);
            } else if (msg.what == 30) { // pDialog 投票
                pDialog.dismiss();
                // Before leaving, stores the total and a mode flag: 0 when totalCount is under
                // 100, 1 when every remaining vote was chosen, otherwise -1; e.g. totalCount 500,
                // lastCount 8, choiceCount 3 stores -1.
                shared.edit().putInt("FLAG_CHOICE_VOTE_TOTAL", totalCount).commit(); // 所有的投票
                if (totalCount < 100) { // 小于100，不能机选，只能手动
                    shared.edit().putInt("FLAG_CHOICE_CAN_VOTE", 0).commit();
                } else if (choiceCount == lastCount){
                    shared.edit().putInt("FLAG_CHOICE_CAN_VOTE", 1).commit(); // 机选，可以一次性投取完
                }else {
                    shared.edit().putInt("FLAG_CHOICE_CAN_VOTE",-1).commit();
                }
                // msg.obj carries the created order id, which is sent on with the activity id;
                // this screen then closes.
                voteId = msg.obj.toString();
                Intent intent = new Intent(context, ShowMoneyPayForVoteActivity.class);
                intent.putExtra("FLAG_CHOICE_VOTE_ID", voteId);
                intent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
                startActivity(intent);
                finish();
            } else if (msg.what == -400) { // 重新投票
                // Restart: drop all picks, reset the label and fetch the number list again.
                choiceList.clear();
                vote_define_choice_count.setText("共 0" + " 票");
                doLoadDatas();
            }
        }
    };
    private OnRecyclerviewItemClickListener itemClickListener = new OnRecyclerviewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (choiceList == null) {
                choiceList = new ArrayList<>();
            }
            // Tapping toggles the entry. With a total under 100 only one entry may be chosen, so a
            // new tap clears the list first and uses the single-choice highlight; otherwise
            // entries accumulate.
            ShowCityEntry entry = currentContentList.get(position);
            if (choiceList.contains(entry)) { // 包含，则是过去有被选中，移除
                choiceList.remove(entry);
                if(totalCount < 100) {
                    contentAdapter.doChoiceSinglePositon(position, false);
                }else{
                    contentAdapter.doChoicePositon(position, false);
                }
            } else {
                // 不包含，则是去除未被选中，需要添加
                if(totalCount < 100) { // 如果投票票数小于100，则每页只当有一个有可用的
                    choiceList.clear();
                    choiceList.add(entry);
                    contentAdapter.doChoiceSinglePositon(position, true);
                }else{
                    choiceList.add(entry);
                    contentAdapter.doChoicePositon(position, true);
                }
            }
            choiceCount = choiceList.size();
            vote_define_choice_count.setText("共 " + choiceCount + " 票");
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onItemSubClick(int position, int TageFlag) {
        }
    };
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vote_define_sure:
                    doGoPayMoneyByChoice(); // 去支付,额度判断
                    break;
                case R.id.vote_define_random:
                    doRandomThreadEvent(); // 机选
                    break;
            }
        }
    };
    private View vote_define_random, vote_define_sure;
    private ProgressDialog pDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_vote_define_view);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCanLoadData = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCanLoadData = false;
    }

    /**
     * 方法说明：初始化View
     **/
    private void initView() {
        doSetTitleBar(true, "手动选票", true);
        doSetTitleBarSettingImage(-1,"机选");
        // The account and the activity id from the intent go with every request this screen makes.
        account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
        activityId = getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        headRecyclerView = (RecyclerView) findViewById(R.id.headRecyclerView);
        contentRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        vote_define_choice_count = (TextView) findViewById(R.id.vote_define_choice_count);
        vote_define_random = findViewById(R.id.vote_define_random);
        vote_define_sure = findViewById(R.id.vote_define_sure);
        // Hidden until a count comes back from the popup.
        vote_define_random.setVisibility(View.INVISIBLE);
        vote_define_random.setOnClickListener(listener);
        vote_define_sure.setOnClickListener(listener);
        basicView = findViewById(R.id.basicView);
        doLoadDatas();
    }

    /**
     * 方法说明：增加界面点击事件
     **/
    private void addEvent() {
        // Between 101 and 10000 numbers, one tab is built per full hundred: totalCount 350 gives 3
        // tabs covering indices 0~99, 100~199 and 200~299, with labels formatted by
        // getVoteRecodeStr; tapping a tab swaps the grid to that page.
        if (totalCount > 100 && totalCount <= 10000) {
            headRecyclerView.setVisibility(View.VISIBLE);
            headList = new ArrayList<>();
            for (int i = 0; i < totalCount / 100; i++) {
                headList.add(new ShowCityEntry("" + i, ShowFlagHelper.getVoteRecodeStr("" + (i * 100), totalCount) + "~" + ShowFlagHelper.getVoteRecodeStr("" + ((i + 1) * 100 - 1), totalCount)));
            }
            headRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false));
            headRecyclerView.setItemAnimator(new DefaultItemAnimator());
            headRecyclerView.setHasFixedSize(true);
            headAdapter = new ShowVoteDefineHeadAdapter(headRecyclerView, headList);
            headRecyclerView.setAdapter(headAdapter);
            headAdapter.setOnItemClickListener(new OnRecyclerviewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    currentPage = position;
                    currentContentList = getCurrentContenList();
                    doReflushContent();
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }

                @Override
                public void onItemSubClick(int position, int TageFlag) {
                }
            });
            // The popup is created once with lastCount and shown at once so the user can enter a
            // count.
            if (helpor == null) {
                helpor = new ShowVoteDefinePopHelpor(handler, lastCount);
            }
            helpor.doShowPopWindow(context, basicView);
        } else if (totalCount > 10000) {
            headRecyclerView.setVisibility(View.GONE);
            doSetTitleBarName("机选");
        } else { // 此时就是不超过100的选择
            // For 100 or fewer numbers: exactly 10 shrinks the page to 10 and hides the settings
            // button; any other total shows the popup.
            if(totalCount == 10){ // 如果总数是10，则每页展示10条数据
                pageSize = 10;
                doSetTitleBarSetting(false);
            }else {
                doSetTitleBarSetting(true);
                if (helpor == null) {
                    helpor = new ShowVoteDefinePopHelpor(handler, lastCount);
                }
                helpor.doShowPopWindow(context, basicView);
            }
            headRecyclerView.setVisibility(View.GONE);
        }
        // The content grid uses 5 columns.
        contentRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 5, RecyclerView.VERTICAL, false));
        contentRecyclerView.setHasFixedSize(true);
        contentRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 方法说明：显示所有数据内容
     **/
    private void doShowContentShow() {
        // The header entry stores remaining votes in cityName and the total in cityCode; a
        // non-integer value makes parseInt throw NumberFormatException.
        lastCount = Integer.parseInt(allContentList.get(0).getCityName());
        totalCount = Integer.parseInt(allContentList.get(0).getCityCode());
        if(totalCount < 100){
            doSetTitleBarSetting(false);
        }
        // addEvent must run before paging because it may set pageSize to 10; the header is removed
        // afterwards so index 0 of allContentList is the first real number for both the random
        // helper and the page slice.
        addEvent(); // 增加事件
        allContentList.remove(0);
        if (helpor == null) helpor = new ShowVoteDefinePopHelpor(handler, lastCount);
        voteRandomHelpor = new ShowVoteHelpor(allContentList);
        currentContentList = getCurrentContenList();
        contentAdapter = new ShowVoteDefineContentAdapter(currentContentList);
        contentRecyclerView.setAdapter(contentAdapter);
        viewSwitcher.showPrevious();
        // The click listener is attached only after the adapter is set on the grid.
        contentAdapter.setOnItemClickListener(itemClickListener); // 后添加
        if (totalCount > 10000) {
            if(helpor != null)helpor.doShowPopWindow(context, basicView);
        }
    }

    /**
     * 方法说明：加载号码数据
     **/
    private void doLoadDatas() {
        // Switches to the loading view; when the fetch returns null no message 0 is sent from
        // here.
        viewSwitcher.showNext();
        new Thread() { // 联网获取号码数据
            public void run() {
                allContentList = ShowDataApplyHelpor.getInstalls().doGetVoteNumberList(handler, account, activityId, appVersion);
                if (allContentList != null) handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * 方法说明：点击设置按钮，弹出window
     **/
    @Override
    public void goSetting(View view) {
        if (helpor != null) helpor.doShowPopWindow(context, basicView);
    }

    /**
     * 方法说明：通过page获取当前分页数据
     **/
    private List<ShowCityEntry> getCurrentContenList() {
        List<ShowCityEntry> currentPageContentList = new ArrayList<ShowCityEntry>();
        // Above 10000 an empty list is returned, so the grid stays empty until a random draw fills
        // it. Otherwise every index of the slice must exist in allContentList, or get throws
        // IndexOutOfBoundsException.
        if (totalCount <= 10000) {
            for (int i = pageSize * currentPage; i < pageSize * (currentPage + 1); i++) {
                currentPageContentList.add(allContentList.get(i));
            }
        }
        return currentPageContentList;
    }

    /**
     * 方法说明：替换数据
     **/
    private void doReflushContent() {
        // Shows the loading view while the adapter gets the new list, then goes back to the
        // content view.
        viewSwitcher.showNext();
        contentAdapter.setList(currentContentList);
        contentAdapter.notifyDataSetChanged();
        viewSwitcher.showPrevious();
    }

    /**
     * 方法说明：生成订单，生成之后返回订单，成功之后，跳转，未生成，弹框提示重新请求订单
     **/
    private void doGoPayMoneyByChoice() {
        if (choiceList == null || choiceList.size() == 0) {
            ShowFlagHelper.doShortToast(context, "您还没有选择所投的号码呢！");
        } else {
            // Joins each cityName with a trailing comma, e.g. entries 12 and 305 give "12,305,".
            StringBuilder builder = new StringBuilder();
            for (ShowCityEntry entry : choiceList) {
                builder.append(entry.getCityName()); // 添加多个数据
                builder.append(",");
            }
            final String voteNum = builder.toString();
            // The dialog is dismissed by the handler's 30 or -30 branch.
            pDialog = ProgressDialog.show(context, "", "数据正在提交中，请等待...");
            new Thread() {
                public void run() {
                    // substring drops the last comma, so "12,305," is sent as "12,305"; the final
                    // argument 30 is the same code the handler's order-success branch checks.
                    ShowDataApplyHelpor.getInstalls().doCreateVoteInfor(handler, account, activityId, voteNum.substring(0, voteNum.length() - 1), null, appVersion, 30);
                }
            }.start();
        }
    }

    /**
     * 方法说明：某些号码机选投票
     **/
    private void doRandomThreadEvent() {
        // Only one draw may run at a time; a second request just shows a toast.
        if (isLoadRandom) ShowFlagHelper.doShortToast(context, "正在加载中，请等待...");
        else {
            isLoadRandom = true;
            viewSwitcher.showNext();
            new Thread() {
                public void run() {
                    // When every remaining vote is wanted getLastCountDatas is used, otherwise
                    // choiceCount entries are drawn. choiceList is written on this thread and read
                    // in the handler's 20 branch.
                    if(choiceCount == lastCount){
                        choiceList = voteRandomHelpor.getLastCountDatas();
                    }else {
                        choiceList = voteRandomHelpor.getRandomeDatas(choiceCount, isCanLoadData);
                    }
                    handler.sendEmptyMessage(20);
                }
            }.start();
        }
    }

    /** 监听手机返回 **/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup and is consumed; otherwise it falls through to normal
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(helpor != null && helpor.isClosePopWindow()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
