/*
 * Shows a paged list of one account's posts, either the signed-in user's or another account's, in
 * a pull-to-refresh RecyclerView that loads pages through background tasks and either replaces or
 * appends rows. A single Handler takes messages from worker threads and from the adapter's row
 * buttons, keyed by integer codes. Row actions first store the row index in choicePositions, which
 * later branches and worker threads read. Like and delete share the isLoading flag and a
 * ProgressDialog that the matching result branch dismisses. Opening a post's detail sets
 * isNeedReLoad, so onResume refreshes the list when the user returns.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowDtEntry;
import com.talvoria.helpor.ShowDtItemAdapter;
import com.talvoria.helpor.ShowHomeWdEditDelPopHelper;
import com.talvoria.helpor.WrapContentLinearLayoutManager;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowGetLocalPointHelpor;
import com.talvoria.utils.ShowSpinnerHelpor;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态和TA的动态
 * */
public class ShowDtListActivity extends ShowModelActivity{
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    /**
     * Starts at -1 and is passed to restoreLastRefreshTime before any refresh; it is updated each
     * time a pull refresh starts a load.
     */
    public long lastRefreshTime=-1;
    /**
     * True while a page-0 reload is in flight; it blocks repeated onRefresh calls and tells
     * LoadAsyncTask to replace rows rather than append them.
     */
    private boolean isreFlush = false;
    /**
     * Zero-based page index sent to the server; reset to 0 on refresh and advanced only after a
     * non-null result.
     */
    private int currentPage = 0;
    private int pageSize = 5;
    /**
     * Coordinates sent with every page request; read from preferences with "1" as the fallback.
     */
    private String lat,lng;
    /**
     * The same list instance is given to the adapter, and click and handler code read rows from it
     * by adapter position.
     */
    private List<ShowDtEntry> list = null;
    private ShowDtItemAdapter adapter;
    private View basicView;
    private View emptyView;
    private String account;
    private String otherAccount;
    private ShowSpinnerHelpor helpor;
    private List<ShowCityEntry> reportList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_dt_list_view);
        initView();
        addEvent();
    }

    private void initView() {
        // Without the extra the screen shows the user's own posts, so otherAccount falls back to
        // the signed-in account.
        boolean isFromOther = getIntent().getBooleanExtra("FLAG_IS_FROM_OTHER",false);
        account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT,"");
        if(isFromOther){
            doSetTitleBar(true,"TA的动态",false);
            otherAccount = getIntent().getStringExtra("FLAG_DT_OTHER_ACCOUNT");
        }else{
            doSetTitleBar(true,"我的动态",false);
            otherAccount = account;
        }
        basicView = findViewById(R.id.show_title_bar);
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Read once here, so every page request uses whatever coordinates were stored when the
        // screen was created.
        lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT,"1");
        lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG,"1");
        helpor = new ShowSpinnerHelpor();
        emptyView = findViewById(R.id.emptyView);
        new ShowGetLocalPointHelpor(context).doLocalPointStart();
    }

    private void addEvent(){
        list = new ArrayList<>();
        // The adapter gets the handler, so row buttons post the -60 to -64 codes handled below.
        adapter = new ShowDtItemAdapter(context,list,handler,basicView);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
        xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
        xRefreshView.restoreLastRefreshTime(lastRefreshTime);
        recyclerView.setAdapter(adapter);
        adapter.setCustomLoadMoreView(new XRefreshViewFooter(context));
        adapter.setOnItemClickListener(listener);

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
            }

            @Override
            public void onRefresh() {
                // Ignores a pull while a refresh is already pending, so only one page-0 reload
                // runs at a time.
                if(!isreFlush){
                    if(!ApplicationModel.getInstalls().isNetworkAvailable()){
                        ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
                        xRefreshView.stopRefresh();
                    }else{
                        // Must be reset before execute because the task reads currentPage when it
                        // runs in the background.
                        currentPage = 0;
                        isreFlush = true;
                        new LoadAsyncTask().execute();
                        lastRefreshTime = xRefreshView.getLastRefreshTime();

                    }
                }
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Load-more does not check isreFlush, so it can overlap a refresh; the task's
                // forRefresh snapshot sorts this out when results arrive.
                if(!ApplicationModel.getInstalls().isNetworkAvailable()){
                    ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
                    xRefreshView.stopLoadMore();
                }else{
                    new LoadAsyncTask().execute();
                }
            }
        });
        // Starts the first load through the refresh listener, so the first page goes through the
        // same path as a manual pull.
        xRefreshView.startRefresh();
    }

    private boolean isNeedReLoad = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before refreshing so that a single visit to a detail screen causes only one
        // reload.
        if(isNeedReLoad){
            isNeedReLoad=false;
            xRefreshView.startRefresh();
        }
    }

    public class LoadAsyncTask extends AsyncTask<Void,Void,List<ShowDtEntry>>{
        /**
         * Captured when the task object is created on the main thread, so a load-more started
         * before a refresh still knows it was not a refresh.
         */
        private final boolean forRefresh = isreFlush;
        @Override
        protected List<ShowDtEntry> doInBackground(Void... params) {
            // Runs off the main thread with the page and size values current at that moment; a
            // null return is treated as a failed load.
            List<ShowDtEntry> sublist = ShowDataDtApplyHelpor.getInstalls()
                    .dogetUserPostList(handler,account,otherAccount,lat,lng,currentPage,pageSize,appVersion);
            return sublist;
        }

        @Override
        protected void onPostExecute(List<ShowDtEntry> result) {
            super.onPostExecute(result);
            // A load-more that finishes while a refresh is pending only stops the footer and drops
            // its rows, since the refresh will replace the list and currentPage stays unchanged.
            if(!forRefresh&&isreFlush){
                xRefreshView.stopLoadMore();
                return;
            }
            if(isreFlush){
                xRefreshView.stopRefresh();
            }
            if(!isreFlush){
                xRefreshView.stopLoadMore();
            }
            // On failure the refresh flag is cleared so pulls work again; the page is not
            // advanced, so the next load retries the same page.
            if(result==null){
                isreFlush = false;
                if(currentPage==0){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }else {
                // An empty first page clears the rows and shows the empty view; an empty later
                // page falls through to the append branch, adds nothing, and still advances the
                // page.
                if(result.size() == 0&&currentPage==0) {
                    list.clear();
                    if(currentPage==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(currentPage==0){
                        list.clear();
                    }
                    list.addAll(result);
                    emptyView.setVisibility(View.GONE);
                }
                // On refresh the adapter is cleared and the list is rebuilt from this page alone;
                // for example, with 5 rows returned the list holds those 5 and range 0 to 5 is
                // reported before the full redraw.
                if(isreFlush){
                    adapter.clear(list);
                    list.clear();
                    list.addAll(result);
                    adapter.notifyItemRangeInserted(0,list.size());
                    adapter.notifyDataSetChanged();
                }else {
                    // Appended rows are placed right after the rows already in the list.
                    adapter.notifyItemRangeInserted(list.size() - result.size(), result.size());
                }
                isreFlush = false;
                // After a refresh this moves page 0 to 1, so the next load-more requests the
                // second page.
                currentPage+=1;
            }
        }
    }

    private OnRecyclerviewItemClickListener listener= new OnRecyclerviewItemClickListener() {


        @Override
        public void onItemClick(View view, int position) {
            // The detail screen may change the post, so the list is reloaded when this screen
            // resumes.
            isNeedReLoad = true;
            Intent intent = new Intent(context, ShowDtDetailsActivity.class);
            intent.putExtra("FLAG_CHOICE_POSTID", list.get(position).getPostID());
            intent.putExtra("FLAG_CHOICE_POST_USERACCOUNT", list.get(position).getAccount());
            startActivity(intent);

        }

        @Override
        public void onItemLongClick(View view, int position) {

        }

        // TageFlag is ignored here; any sub-click opens the poster's profile.
        @Override
        public void onItemSubClick(int position, int TageFlag) {
            Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
            intent.putExtra("FLAG_PERSON_ID",list.get(position).getAccount());
            startActivity(intent);
        }
    };


    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Negative codes come from row buttons or failed requests, and positive codes mark
            // successful requests; each request branch that showed pDialog dismisses it.
            if(msg.what==-1){
                ShowFlagHelper.doShortToast(context, msg.obj.toString());
            }else if(msg.what==-6){
                pDialog.dismiss();
                isLoading = false;
                ShowFlagHelper.doShortToast(context, "点赞失败！"+msg.obj.toString());
            }else if(msg.what==6){
                pDialog.dismiss();
                isLoading = false;
                ShowFlagHelper.doShortToast(context, "点赞成功");
                // Marks the post as liked and adds one to the count; for example "12" becomes
                // "13", while a missing or non-numeric count becomes "1".
                list.get(choicePositions).setHaveLike("1");
                try{
                    String likeNum = list.get(choicePositions).getLikeNum();
                    list.get(choicePositions).setLikeNum(""+(Integer.parseInt(likeNum)+1));
                }catch(Exception e){
                    list.get(choicePositions).setLikeNum("1");
                }
                adapter.notifyItemChanged(choicePositions);
            }else if(msg.what==-60){
                // Row actions carry their position in arg1, and it is stored before use because
                // later steps such as delete and report read choicePositions.
                choicePositions = msg.arg1;
                Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);
                intent.putExtra("FLAG_PERSON_ID", list.get(choicePositions).getAccount());
                startActivity(intent);
            }else if(msg.what==-61){
                choicePositions = msg.arg1;
                isNeedReLoad = true;
                Intent intent = new Intent(context, ShowDtDetailsActivity.class);
                intent.putExtra("FLAG_CHOICE_POSTID", list.get(choicePositions).getPostID());
                intent.putExtra("FLAG_CHOICE_POST_USERACCOUNT", list.get(choicePositions).getAccount());
                startActivity(intent);
            }else if(msg.what==-62){
                choicePositions = msg.arg1;
                doShowDzEvent();
            }else if(msg.what==-63){//编辑
                choicePositions = msg.arg1;
                ShowHomeWdEditDelPopHelper popHelper = new ShowHomeWdEditDelPopHelper(context,handler);
                // The popup receives this handler, and its menu options are offered according to
                // whether the post's own flag is "1".
                popHelper.doShowPopWindowDtOpter(basicView,"1".equals(list.get(choicePositions).getOwn()));
            }else if(msg.what==-64){//活动详情
                choicePositions = msg.arg1;
                Intent intent = new Intent(context,ShowBsrHomeZcAllDetailActivity.class);
                intent.putExtra("FLAG_CHOICE_ACTIVITYID",list.get(choicePositions).getActivityID());
                // The activity id comes from the post row, and -1 is passed as the tag extra.
                intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG",-1);
                startActivity(intent);
            }else if(msg.what==-20){
                // Acts on the row stored by the earlier -63 popup message.
                doDeleteDtEvent();
            }else if(msg.what==-7){
                pDialog.dismiss();
                isLoading = false;
                ShowFlagHelper.doShortToast(context, msg.obj.toString());
            }else if(msg.what==7){
                pDialog.dismiss();
                isLoading = false;
                ShowFlagHelper.doShortToast(context, "动态删除成功");
                // Removes the row stored in choicePositions, then gives the list to the adapter
                // again and redraws it.
                list.remove(choicePositions);
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }else if(msg.what==-21){//举报
                doLoadReportContent();
            }else if(msg.what==80){
                pDialog.dismiss();
                // -81 is the code that the chosen reason is sent back with, and it is handled just
                // below.
                helpor.doShowAlertDialog(context,"举报理由",reportList,handler,-81);

            } else if(msg.what==-81){
                // Stored in a field because the worker thread started by doReportEvent reads it.
                reportContent = msg.obj.toString();
                doReportEvent();
            } else if(msg.what==-85||msg.what==-80){
                pDialog.dismiss();
                ShowFlagHelper.doColsedDialog(context,"提示",""+msg.obj.toString(),null);
            }else if(msg.what==85){
                pDialog.dismiss();
                ShowFlagHelper.doShortToast(context, "举报成功！");

            }
        }
    };

    /**
     * Stays -1 until a row action arrives, and each later action overwrites it.
     */
    private int choicePositions = -1;
    /**
     * Set by like and delete and cleared only in their result branches (6, -6, 7, -7), so a second
     * tap during a request is ignored.
     */
    private boolean isLoading = false;

    private void doShowDzEvent(){
        if(!isLoading){
            isLoading = true;
            pDialog = ProgressDialog.show(context,"","数据正在提交中...");
            new Thread(){
                @Override
                public void run() {
                    // 6 is the code the helper uses for success; the handler treats -6 as a
                    // failure and clears isLoading in both branches.
                    ShowDataDtApplyHelpor.getInstalls().dolikePost(handler, account,
                            list.get(choicePositions).getPostID(),appVersion,6);

                }
            }.start();
        }
    }

    private ProgressDialog pDialog = null;

    /**
     * Loads the list of report reasons; -80 is the failure code, and 80 is posted only when a
     * non-null list comes back, which then opens the reason picker.
     */
    private void doLoadReportContent(){
        pDialog = ProgressDialog.show(context,"","数据正在加载中...");
        new Thread(){
            @Override
            public void run() {
                reportList = ShowDataApplyHelpor.getInstalls().doGetReportContentList(handler,account,appVersion,-80);
                if(reportList!=null){
                    handler.sendEmptyMessage(80);
                }
            }
        }.start();
    }


    private String reportContent = "";
    /**
     * Reports the account that wrote the chosen post, with the reason picked in the -81 branch; 85
     * is posted on success and -85 is passed as the failure code.
     */
    private void doReportEvent(){
        pDialog = ProgressDialog.show(context,"","数据正在加载中...");
        new Thread(){
            @Override
            public void run() {
                boolean isOk = ShowDataApplyHelpor.getInstalls().doReportUser(handler, account, list.get(choicePositions).getAccount(),
                        reportContent,appVersion, -85);
                if(isOk){
                    handler.sendEmptyMessage(85);
                }
            }
        }.start();
    }

    //动态删除
    private void doDeleteDtEvent(){
        // Same guard as the like action; 7 is passed as the success code, and the 7 and -7
        // branches dismiss the dialog and clear isLoading.
        if(!isLoading){
            isLoading = true;
            pDialog = ProgressDialog.show(context,"","数据正在提交中...");
            new Thread(){
                @Override
                public void run() {
                    ShowDataDtApplyHelpor.getInstalls().dodeletePost(handler, account,
                            list.get(choicePositions).getPostID(),appVersion,7);

                }
            }.start();
        }
    }

}
