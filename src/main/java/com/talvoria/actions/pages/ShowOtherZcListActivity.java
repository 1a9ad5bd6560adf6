/*
 * Shows one of three paged lists of activity entries for the stored account, picked by an intent
 * tag: entries the user released, entries the user took part in (with ongoing and ended tabs), or
 * award results. Pull-to-refresh and load-more run LoadAsyncTask, and doControlEvent merges each
 * result into the shared list. Tab switches and countdown expiry reload the first page on a plain
 * thread, whose rows reach the adapter through handler message 0. For the ended tab, a background
 * loop ticks each row's countdown and repaints the visible rows, then reloads the list when one
 * runs out.
 */
package com.talvoria.actions.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ViewSwitcher;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.helpor.ShowHomeZcAdapter;
import com.talvoria.helpor.ShowHomeZcFqAdapter;
import com.talvoria.helpor.ShowHomeZcOverAdapter;
import com.talvoria.helpor.WrapContentLinearLayoutManager;
import com.talvoria.utils.NoDoubleClickListener;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 和我相关的活动列表
 */
public class ShowOtherZcListActivity extends ShowModelActivity {
    /**
     * Made visible when the first page comes back empty; later empty pages leave it hidden.
     */
    private View emptyView;
    /**
     * Flipped forward when a thread load starts, and back when handler message 0 or -1 arrives.
     */
    private ViewSwitcher viewSwitcher;
    private XRefreshView xRefreshView;//刷新插件
    private RecyclerView recyclerView;//recyclerView控件
    private WrapContentLinearLayoutManager manager;//布局管理器
    /**
     * Used only by tag 1's ongoing tab; it is rebuilt on each switch to that tab in
     * doShowChoiceChange.
     */
    private ShowHomeZcAdapter adapter;//适配器
    private ShowHomeZcFqAdapter fqAdapter;//适配器
    /**
     * Serves tag 2 and tag 1's ended tab; a new instance is made on each switch to the ended tab.
     */
    private ShowHomeZcOverAdapter overAdapter;//适配器

    private String account, titleName;  //当前账号
    private String type;   //0：进行中 1：已结束
    /**
     * One list is shared by the active adapter, both load paths, the countdown loop and the click
     * listener, so row positions always index into it.
     */
    private List<ShowHomeZcEntry> list;//数据显示数组

    private int choiceTag = 0;//0：我发起的  1：我参与的  2：中奖名单
    /**
     * Counts the pages already loaded; it is reset to 0 for a reload and advanced only after a
     * non-empty page arrives.
     */
    private int pageIndex = 0;//分页的索引key
    private int pageSize = 10; //每页显示10条数据
    /**
     * While true, a second pull does nothing, onResume skips reloading, and list touches are
     * swallowed.
     */
    private boolean isreFlush = false;//下拉刷新开始
    public long lastRefreshTime = -1;


    private View other_zc_list_top_layout,other_zc_list_spit;
    private View other_zc_list_now,other_zc_list_old;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.show_other_zc_list_view);
        initView();
        addEvent();
    }

    private void initView(){
        // Falls back to an empty account when none is stored.
        account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT,"");
        titleName = getIntent().getStringExtra("FLAG_OTHER_ZC_LIST_TITLE");
        // A missing extra means tag 0, the released list.
        choiceTag = getIntent().getIntExtra("FLAG_OTHER_ZC_LIST_TAG",0);
        doSetTitleBar(true, titleName, false);
        // Every tag starts on the ongoing value; only tag 1 can change it later.
        type = "0";
        emptyView = findViewById(R.id.emptyView);
        viewSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcher);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        xRefreshView = (XRefreshView)findViewById(R.id.xrefreshView);
        manager = new WrapContentLinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());//动画
        // Lets the view call onLoadMore by itself when the list is scrolled to the end.
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);//设置时间延迟
        xRefreshView.setPinnedContent(true);//刷新过程中可以滑动
        list = new ArrayList<>();

        // Tag 1 gets no adapter here; doShowTopLayoutView below builds it by selecting the ongoing
        // tab.
        if (choiceTag == 0){
            fqAdapter = new ShowHomeZcFqAdapter(list);
            recyclerView.setAdapter(fqAdapter);
            fqAdapter.setOnItemClickListener(listener);
        } else if (choiceTag == 2){
            overAdapter = new ShowHomeZcOverAdapter(list);
            recyclerView.setAdapter(overAdapter);
            overAdapter.setOnItemClickListener(listener);
        }

        doShowTopLayoutView();
    }

    private void addEvent(){
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
            }

            @Override
            public void onRefresh() {
                // Keeps overlapping pulls from starting a second task that would reset pageIndex
                // mid-load.
                if (!isreFlush){
                    if (!ApplicationModel.getInstalls().isNetworkAvailable()){
                        ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
                        xRefreshView.stopRefresh();
                        return ;
                    }
                    isreFlush = true;
                    // Asking for page 0 makes doControlEvent replace the list instead of appending
                    // to it.
                    pageIndex = 0;
                    new LoadAsyncTask().execute();
                    lastRefreshTime = xRefreshView.getLastRefreshTime();
                }
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // No refresh guard here; the request uses the current pageIndex, which is the
                // count of pages already loaded.
                if (!ApplicationModel.getInstalls().isNetworkAvailable()){
                    ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
                    xRefreshView.stopLoadMore();
                    return ;
                } else {
                    new LoadAsyncTask().execute();
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch while a refresh runs, so rows that are about to be replaced
                // cannot be scrolled or clicked.
                return isreFlush;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isreFlush){
            // Tags 0 and 2, or tag 1 showing the ongoing list; the ended list does not reload on resume.
            if (choiceTag != 1 || "0".equals(type)){
                if (!ApplicationModel.getInstalls().isNetworkAvailable()){
                    ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
                    return ;
                } else {//开始加载数据及更新界面
                    // Shows the refresh header and, through the listener's onRefresh, reloads page
                    // 0.
                    xRefreshView.startRefresh();
                }
            } else if (!list.isEmpty()){
                // The ended tab keeps its rows and only restarts the countdown loop that onPause
                // stopped.
                isStartThread = true;
                handler.sendEmptyMessage(-11);
            }
        }
    }

    /**
     * 第一次加载数据的事件
     */
    private void doFristLoadDataEvent(){
        // Switches to the loading child; message 0 or message -1 switches back.
        viewSwitcher.showNext();
        new Thread(){
            @Override
            public void run() {
                // A null result posts nothing, so message 0 is never sent for this load.
                List<ShowHomeZcEntry> sublist;
                if (choiceTag == 0){
                    isStartThread = true;
                    // The current index is sent and only advanced once a page arrives, as the
                    // async task path does in doControlEvent.
                    sublist = ShowDataApplyHelpor.getInstalls().
                            doGetMyReleaseList(handler,account,pageIndex,pageSize,appVersion, -1);
                } else if (choiceTag == 1){
                    sublist = ShowDataApplyHelpor.getInstalls().
                            doGetMyHaveVoteActivityList(handler,account,type,pageIndex,pageSize,appVersion, -1);
                } else {
                    sublist = ShowDataApplyHelpor.getInstalls().
                            doGetMyGetAwardList(handler,account,pageIndex,pageSize,appVersion, -1);
                }
                if (sublist != null){
                    // The rows are appended on the UI thread. Message 0 then hands the same list
                    // to whichever adapter is active.
                    final List<ShowHomeZcEntry> result = sublist;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(result);
                            // For example, a first page of 10 rows leaves pageIndex at 1, which is
                            // the value message 0 checks before starting the countdown.
                            pageIndex ++;
                            handler.sendEmptyMessage(0);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Applies one LoadAsyncTask result. For example, with pageIndex 2 on a load-more and 10 rows
     * back, it shows the footer, stops the load-more, inserts at position 20 and moves pageIndex
     * to 3. A null or empty result only clears the refresh flag.
     */
    private void doControlEvent(BaseRecyclerAdapter<?> adapter,List<ShowHomeZcEntry> result){
        // Only an exactly full page sets the load-more footer; a short page such as 4 rows sets
        // nothing here.
        if (result != null && result.size() == pageSize){//大于等于每页的数量，标记还可以加载下一页
            adapter.setCustomLoadMoreView(new XRefreshViewFooter(context));//还有数据对数据进行封装
        }
        if (isreFlush){
            xRefreshView.stopRefresh();
        }
        // A refresh has reset pageIndex to 0, so only load-mores reach stopLoadMore.
        if (pageIndex != 0){
            xRefreshView.stopLoadMore();
        }
        if (result != null && result.size() != 0){//获取到有数据，并进行更新
            emptyView.setVisibility(View.GONE);
            if (isreFlush){
                // On a refresh, the old rows are dropped and the new page becomes the whole list.
                adapter.clear(list);
                list.clear();
                list.addAll(result);
                adapter.notifyItemRangeInserted(0, list.size());
                adapter.notifyDataSetChanged();
            } else {
                list.addAll(result);
                adapter.notifyItemRangeInserted(pageIndex * pageSize,result.size());
            }
            isreFlush = false;
            pageIndex ++;
        } else {
            isreFlush = false;
            // An empty later page keeps the existing rows on screen.
            if (pageIndex == 0){
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    //加载数据显示 ------------------------------------------------
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1){
                // Messages -1 and -2 need a non-null obj, because toString is called on it.
                doColsedDialog(context,""+msg.obj.toString(),handler);
                viewSwitcher.showPrevious();
            } else if (msg.what == -300){
                finish();
            } else if (msg.what == -2){
                ShowFlagHelper.doShortToast(context,msg.obj.toString());
            } else if (msg.what == 0){//数据加载完成，更新界面
                if (list == null || list.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                if (choiceTag == 0){
                    fqAdapter.setList(list);
                    fqAdapter.notifyDataSetChanged();
                } else if (choiceTag == 2){
                    overAdapter.setList(list);
                    overAdapter.notifyDataSetChanged();
                } else if ("0".equals(type)){
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    overAdapter.setList(list);
                    overAdapter.notifyDataSetChanged();
                    // A pageIndex of 1 means the first ended page has just arrived, so the
                    // countdown starts once per reload.
                    if (pageIndex == 1){
                        isStartThread = true;
                        handler.sendEmptyMessage(-11);
                    }
                }
                viewSwitcher.showPrevious();
            } else if (msg.what == -11){
                // Replacing the thread reference makes any older loop stop at its next check,
                // since each loop runs only while thread is itself.
                try {
                    isStartThread = false;
                    thread = null;
                    isStartThread = true;
                    thread = new Thread(runnable);
                    thread.start();
                } catch (Exception e){}
            } else if (msg.what == -20){//列表需要更新界面
                ShowFlagHelper.doShortToast(context,"正在获取中，请等待");
                // Clearing the flag ends the loop; the thread is then stopped outright if still
                // present.
                isStartThread = false;
                try {
                    if (thread != null && (thread.isAlive() || !thread.isInterrupted())) {
                        isStartThread = false;
                        thread.suspend();
                        thread.stop();
                        thread = null;
                    }
                } catch (Exception e){}

                // Waits one second before the reload in -21.
                handler.sendEmptyMessageDelayed(-21,1000);
            } else if (msg.what == -21){
                // Clears the rows first, so the adapter shows nothing while doFristLoadDataEvent
                // fetches page 0 again.
                list.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                pageIndex = 0;
                doFristLoadDataEvent();
            }
        }
    };

    /**
     * Every callback reads list by adapter position, so list must match what the adapter shows.
     */
    private OnRecyclerviewItemClickListener listener = new OnRecyclerviewItemClickListener() {
        @Override
        public void onItemLongClick(View view, int position) {
            Intent intent = new Intent(context,ShowBsrPersonInforActivity.class);
            // A long press opens the person page for the row's account.
            intent.putExtra("FLAG_PERSON_ID",list.get(position).getAccount());
            startActivity(intent);
        }

        @Override
        public void onItemClick(View view, int position) {
            ShowHomeZcEntry objects = list.get(position);
            Intent intent = new Intent(context,ShowBsrHomeZcAllDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//设置添加进栈的模式为如果栈中已经存在则重新创建实例
            intent.putExtra("FLAG_CHOICE_ACTIVITYID",objects.getId());
            // The detail page gets tag 0 or 2 as they are; everything else, meaning tag 1, sends
            // 1.
            if (choiceTag == 0){
                intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG",0);
            } else if (choiceTag == 2){
                intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG",2);
            } else {
                intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG",1);
            }

            startActivity(intent);
        }

        @Override
        public void onItemSubClick(int position,int TageFlag) {
            Intent cinemaIntent = new Intent(context,ShowCinemaChoiceActivity.class);
            cinemaIntent.putExtra("FLAG_CHOICE_ACTIVITYID",list.get(position).getId());
            startActivity(cinemaIntent);
        }
    };

    /**
     * 显示顶部进行中/已结束的切换布局
     */
    private void doShowTopLayoutView(){
        other_zc_list_top_layout = findViewById(R.id.other_zc_list_top_layout);
        other_zc_list_spit = findViewById(R.id.other_zc_list_spit);
        if (choiceTag != 1){
            other_zc_list_top_layout.setVisibility(View.GONE);
            other_zc_list_spit.setVisibility(View.GONE);
        } else {
            other_zc_list_top_layout.setVisibility(View.VISIBLE);
            other_zc_list_spit.setVisibility(View.VISIBLE);
            other_zc_list_now = findViewById(R.id.other_zc_list_now);
            other_zc_list_old = findViewById(R.id.other_zc_list_old);
            other_zc_list_now.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {//切换到进行中
                    doChoiceChange(true);
                }
            });
            other_zc_list_old.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {//切换到已结束
                    doChoiceChange(false);
                }
            });
            // Selecting the ongoing tab here also creates tag 1's first adapter.
            doShowChoiceChange(true);
        }
    }

    /**
     * 显示变化
     * @param isShowNow  true:进行中  false:结束
     */
    private void doChoiceChange(boolean isShowNow){
        // Because && binds before ||, this returns when the tapped tab is already the selected
        // one, so no reload happens.
        if (isShowNow && "0".equals(type) || !isShowNow && "1".equals(type))
            return ;
        // The new tab loads from page 0 through the thread path instead of the refresh path.
        pageIndex = 0;
        doShowChoiceChange(isShowNow);
        doFristLoadDataEvent();
    }

    /**
     * Each switch clears the shared list and installs a new layout manager and adapter, so the old
     * tab's rows disappear before the reload.
     */
    private void doShowChoiceChange(boolean isShowNow){
        if (isShowNow){
            other_zc_list_now.setSelected(true);
            other_zc_list_old.setSelected(false);
            type = "0";
            list.clear();
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
            adapter =new ShowHomeZcAdapter(list);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(listener);
        } else {
            other_zc_list_now.setSelected(false);
            other_zc_list_old.setSelected(true);
            type = "1";
            list.clear();

            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
            overAdapter = new ShowHomeZcOverAdapter(list);
            // Only the ended tab's overAdapter receives the handler; tag 2's instance from
            // initView does not.
            overAdapter.setHandler(handler);
            recyclerView.setAdapter(overAdapter);
            overAdapter.setOnItemClickListener(listener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag and the reference makes the countdown loop exit at its next check.
        if (isStartThread){
            isStartThread = false;
            thread = null;
        }
    }

    /**
     * Fetches one page for the current tag and type, using pageIndex as the page number, and hands
     * the rows to doControlEvent with the adapter that is showing them.
     */
    public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowHomeZcEntry> > {
        @Override
        protected List<ShowHomeZcEntry> doInBackground(Void... params) {
            List<ShowHomeZcEntry> sublist;
            if (choiceTag == 0){
                sublist = ShowDataApplyHelpor.getInstalls().
                        doGetMyReleaseList(handler,account,pageIndex,pageSize,appVersion, -2);
            } else if (choiceTag == 1){
                sublist = ShowDataApplyHelpor.getInstalls().
                        doGetMyHaveVoteActivityList(handler,account,type,pageIndex,pageSize,appVersion, -2);
            } else {
                sublist = ShowDataApplyHelpor.getInstalls().
                        doGetMyGetAwardList(handler,account,pageIndex,pageSize,appVersion, -2);
            }
            // The helper may return null; doControlEvent treats that the same as an empty page.
            return sublist;
        }

        @Override
        protected void onPostExecute(List<ShowHomeZcEntry>  result) {
            super.onPostExecute(result);
            if (choiceTag == 0){
                doControlEvent(fqAdapter,result);
            }else if (choiceTag == 2){
                doControlEvent(overAdapter,result);
            } else if ("0".equals(type)){
                doControlEvent(adapter,result);
            } else {
                doControlEvent(overAdapter,result);
                // doControlEvent has already advanced pageIndex, so 1 means the first page came in.
                if (pageIndex == 1) {
                    isStartThread = true;
                    handler.sendEmptyMessage(-11);
                }
            }
        }
    }


    /**
     * The countdown loop runs only while this is true and thread is the running thread.
     */
    private boolean isStartThread = false;
    private volatile Thread thread = null;
    /**
     * Every 100 ms, subtracts 100 from the countdown of each row whose status is "1", then
     * repaints the rows on screen. It stops when the list is empty.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            while (isStartThread && thread == Thread.currentThread()){
                try {
                    Thread.sleep(100);
                    // The cast assumes the current layout manager is a
                    // WrapContentLinearLayoutManager, which every adapter switch installs.
                    WrapContentLinearLayoutManager current = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
                    int first = current.findFirstVisibleItemPosition();
                    int last = current.findLastVisibleItemPosition();
                    if (list == null || list.size() == 0){
                        isStartThread = false;
                        break;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null){
                            if ("1".equals(list.get(i).getStatus())){
                                try {
                                    int countDown = Integer.parseInt(list.get(i).getCountDown());
                                    // For example, 250 becomes 150 and then 50; on the next tick
                                    // 50 is below 100, so -20 is sent. The for loop ends, but the
                                    // while loop goes on until the handler clears the flag.
                                    if (countDown < 100){
                                        handler.sendEmptyMessage(-20);
                                        break;
                                    } else {
                                        countDown = countDown - 100;
                                        list.get(i).setCountDown(countDown+"");
                                    }
                                } catch (Exception e){}
                                // Rows off screen are still decremented, so they show the right
                                // value once scrolled in; only visible rows are repainted.
                                if (i >= first && i <= last){//在显示的范围内
                                    final int position = i;
                                    final String dates = list.get(i).getCountDown();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // If a row has no bound holder, the exception is
                                                // swallowed and that row is skipped for this tick.
                                                ShowHomeZcOverAdapter.HoldView holdView= (ShowHomeZcOverAdapter.HoldView)
                                                        recyclerView.findViewHolderForPosition(position);
                                                long countDown = Long.parseLong(dates);
                                                String[] array = ShowFlagHelper.getSecond2DateArray(countDown);
                                                // The helper's result is applied only when it splits
                                                // the value into exactly three parts, one per text
                                                // view.
                                                if (array != null && array.length == 3){
                                                    holdView.default_zc_d_date1.setText(array[0]);
                                                    holdView.default_zc_d_date2.setText(array[1]);
                                                    holdView.default_zc_d_date3.setText(array[2]);
                                                }
                                            } catch (Exception e){}
                                        }
                                    });
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

}
