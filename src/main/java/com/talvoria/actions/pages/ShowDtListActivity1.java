/*
 * Shows a paged list of posts for one account, taken either from the launching Intent or from the
 * signed-in user's stored account, and lets the user like, delete, report or open them. A pull
 * refresh resets currentPage to 0 and a pull-up load asks for the next page, both through
 * LoadAsyncTask, which merges each result into the list shared with ShowDtListAdapter. The
 * adapter, the popup helper, the spinner dialog and the worker threads all report back by sending
 * codes to one Handler, which runs the follow-up step on the main thread. Row actions first store
 * the tapped row index in choicePositions, and the like, delete and report threads read that index
 * later.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowDtEntry;
import com.talvoria.helpor.ShowDtListAdapter;
import com.talvoria.helpor.ShowHomeWdEditDelPopHelper;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowGetLocalPointHelpor;
import com.talvoria.utils.ShowSpinnerHelpor;

import java.util.ArrayList;
import java.util.List;

public class ShowDtListActivity1 extends ShowModelActivity {

    private XRefreshView xRefreshView;
    /**
     * Refresh time handed to restoreLastRefreshTime; it stays -1 until the first pull refresh
     * records a value.
     */
    public long lastRefreshTime = -1;
    /**
     * True while a pull refresh is in flight; onRefresh ignores new pulls while it is set, and
     * onPostExecute uses it to choose between stopping the refresh header and the load-more
     * footer.
     */
    private boolean isreFlush=false;
    private ListView listView;
    /**
     * Page index sent with the next fetch; it is reset to 0 on refresh and incremented only after
     * a non-null page arrives.
     */
    private int currentPage=0;
    private int pageSize=5;
    /**
     * Backing list shared by reference with the adapter; created in addEvent, so it is null before
     * then.
     */
    private List<ShowDtEntry> list=null;
    private ShowDtListAdapter adapter;
    /**
     * Location strings from shared preferences, sent with each page request; "1" is used when
     * nothing is stored.
     */
    private String lat;
    private String lng;
    /**
     * Title bar view, used as the anchor for the popup menu and passed to the adapter.
     */
    private View basicView;
    /**
     * Account whose posts are listed; it is also sent as the acting account for the like, delete
     * and report calls.
     */
    private String account;

    private ShowSpinnerHelpor helpor;
    /**
     * Report reasons fetched by doLoadReportContent and shown in the choice dialog on code 80.
     */
    private List<ShowCityEntry> reportList;

    /**
     * Created on the main thread while the activity is constructed, so messages sent from worker
     * threads are handled on the UI thread, where the list, adapter and dialogs may be touched.
     * Codes -60 to -64 come from row actions and carry the row index in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == - 1) {
                ShowFlagHelper.doShortToast(context, msg.obj.toString());
            } else if (msg.what == -6) {
                // The like failed: close the progress dialog and clear isLoading so another like
                // or delete can start.
                pDialog.dismiss();
                isLoading = false;

                ShowFlagHelper.doShortToast(context, "点赞失败！" + msg.obj.toString());

            } else if (msg.what == 6) {
                pDialog.dismiss();
                isLoading = false;

                ShowFlagHelper.doShortToast(context, "点赞成功");
                // Update the cached row in place so the adapter shows the like without reloading
                // the page.
                list.get(choicePositions).setHaveLike("1");

                try {
                    String likeNum=list.get(choicePositions).getLikeNum();
                    // Raise the displayed count, e.g. "4" becomes "5".
                    list.get(choicePositions).setLikeNum((Integer.parseInt(likeNum) + 1) + "");

                } catch (Exception e) {
                    // A missing or non-numeric count makes parseInt throw, and the count is set to
                    // "1", counting only this like.
                    list.get(choicePositions).setLikeNum("1");
                }

                adapter.notifyDataSetChanged();

            } else if (msg.what == -60) {
                //用户

                choicePositions = msg.arg1;
                Intent intent = new Intent(context, ShowBsrPersonInforActivity.class);

                intent.putExtra("FLAG_PERSON_ID", list.get(choicePositions).getAccount());
                ShowDtListActivity1.this.startActivity(intent);

            } else if (msg.what == -61) {
                //数据
                choicePositions = msg.arg1;
                // Flag so that onResume reloads the list when the user comes back from the detail
                // screen.
                isNeedReLoad=true;
                Intent intent = new Intent(context, ShowDtDetailsActivity.class);

                intent.putExtra("FLAG_CHOICE_POSTID", list.get(choicePositions).getPostID());
                intent.putExtra("FLAG_CHOICE_POST_USERACCOUNT", list.get(choicePositions)
                        .getAccount());

                ShowDtListActivity1.this.startActivity(intent);

            } else if (msg.what == -62) {
                //点赞
                choicePositions = msg.arg1;
                doShowDzEvent();

            } else if (msg.what == -63) {
                //弹出操作菜单

                choicePositions = msg.arg1;

                ShowHomeWdEditDelPopHelper helper = new ShowHomeWdEditDelPopHelper(context,handler);
                // The popup gets this handler, so the action chosen there comes back here as a
                // message; the boolean tells it whether getOwn is "1".
                helper.doShowPopWindowDtOpter(basicView, "1".equals(list.get(choicePositions).getOwn()));

            } else if (msg.what == -64) {
                //详情
                choicePositions = msg.arg1;

                Intent intent = new Intent(ShowDtListActivity1.this.context, ShowBsrHomeZcAllDetailActivity.class);
                intent.putExtra("FLAG_CHOICE_ACTIVITYID", list.get(choicePositions).getActivityID());
                intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);

                ShowDtListActivity1.this.startActivity(intent);

            } else if (msg.what == -20) {
               // Delete acts on choicePositions, which the earlier menu code stored.
               doDeleteDtEvent();

            }else if (msg.what == -7) {
                pDialog.dismiss();
                isLoading = false;

                ShowFlagHelper.doShortToast(context, msg.obj.toString());

            } else if (msg.what == 7) {
                pDialog.dismiss();
                isLoading = false;

                ShowFlagHelper.doShortToast(context, "动态删除成功");
                // Remove the deleted post locally by its stored index instead of fetching the page
                // again.
                list.remove(choicePositions);

                adapter.setList(list);
                adapter.notifyDataSetChanged();

            }else if (msg.what == -21) {
                //投诉

                doLoadReportContent();

            }else if (msg.what == 80) {
                pDialog.dismiss();

                // Show the fetched reasons in a choice dialog; the selection comes back as code
                // -81 with the reason text in obj.
                helpor.doShowAlertDialog(context, "举报理由", reportList, handler, -81);

            } else if (msg.what == -81) {

                // Kept in a field because the worker thread in doReportEvent reads it after this
                // branch returns.
                reportContent=msg.obj.toString();

                doReportEvent();


            }else if (msg.what == -85 || msg.what == -80) {
                pDialog.dismiss();

                // -80 and -85 are the failure codes passed to the reason-loading and reporting
                // helpers; their message text is shown in a dialog.
                ShowFlagHelper.doColsedDialog(context,"提示",""+msg.obj.toString(), null);

            }else if (msg.what == 85) {
                pDialog.dismiss();

                ShowFlagHelper.doShortToast(context, "举报成功！");

            }

        }
    };
    /**
     * Set when a detail screen is opened; onResume consumes it once to start a refresh.
     */
    private boolean isNeedReLoad=false;

    /**
     * Tapping a row opens the same post detail screen as code -61.
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //数据详情
            isNeedReLoad=true;

            Intent intent = new Intent(context, ShowDtDetailsActivity.class);
            intent.putExtra("FLAG_CHOICE_POSTID", list.get(position).getPostID());
            intent.putExtra("FLAG_CHOICE_POST_USERACCOUNT", list.get(position)
                    .getAccount());

            ShowDtListActivity1.this.startActivity(intent);
        }
    };

    /**
     * Index of the row targeted by the last action; -1 until a row action arrives.
     */
    private int choicePositions=-1;
    /**
     * Guards like and delete so a second tap while one is running starts no extra request; their
     * success and failure codes reset it.
     */
    private boolean isLoading=false;
    private ProgressDialog pDialog=null;
    private String reportContent="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_dt_list_view1);

        // initView must run first because addEvent uses the listView, xRefreshView and basicView
        // that it assigns.
        initView();
        addEvent();
    }

    private void initView() {

        // When the flag is set, another user's posts are shown and the account comes from the
        // Intent; otherwise the stored account is used, or an empty string if none is stored.
        boolean isFromOther=getIntent().getBooleanExtra("FLAG_IS_FROM_OTHER",false);
        if (isFromOther) {
            doSetTitleBar(true, "TA的动态", false);
            account=getIntent().getStringExtra("FLAG_DT_OTHER_ACCOUNT");

        }else{
            //当前用户
            doSetTitleBar(true, "我的动态", false);
            account=shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");

        }


        basicView=findViewById(R.id.show_title_bar);

        xRefreshView=(XRefreshView)findViewById(R.id.xrefreshView);
        listView=(ListView)findViewById(R.id.listView);


        lat=shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT,"1");
        lng=shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG,"1");

        helpor=new ShowSpinnerHelpor();

        new ShowGetLocalPointHelpor(context).doLocalPointStart();

    }

    private void addEvent() {

        // New list handed to the adapter; later loads change this same instance.
        list=new ArrayList<>();
        adapter=new ShowDtListAdapter(context,list,handler,basicView,shared);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(clickListener);

        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setMoveForHorizontal(true);

        xRefreshView.setPinnedContent(true);

        xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);

        // 恢复上次刷新时间
        xRefreshView.restoreLastRefreshTime(lastRefreshTime);


        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
            }

            @Override
            public void onRefresh() {

                // Ignore a pull while a refresh is still running.
                if (!isreFlush) {

                    if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
                        ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
                        xRefreshView.stopRefresh();

                    }else{
                        // A refresh restarts paging at the first page; onPostExecute clears the
                        // old rows when that page arrives.
                        currentPage=0;
                        isreFlush=true;

                        new LoadAsyncTask().execute();

                        lastRefreshTime = xRefreshView.getLastRefreshTime();

                    }

                }

            }

            @Override
            public void onLoadMore(boolean isSlience) {

                if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
                    ShowFlagHelper.doShortToast(context, "您当前的网络暂不可用，请检测网络是否通畅");
                    xRefreshView.stopLoadMore();

                }else{
                    // Load more fetches the page in currentPage, which already points one past the
                    // last page loaded.
                    new LoadAsyncTask().execute();

                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Consume the flag so the reload happens once per return from a detail screen.
        if (isNeedReLoad) {
            isNeedReLoad=false;

            // Goes through the refresh path, so paging restarts at page 0.
            xRefreshView.startRefresh();

        }

    }

    private void doShowDzEvent() {

        if (!isLoading) {
            isLoading = true;

            pDialog = ProgressDialog.show(context, "", "数据正在提交中...");

            new Thread() {
                public void run() {

                    // Runs the network call off the UI thread and passes 6 as the success code;
                    // the handler closes the dialog on 6 or -6.
                    ShowDataDtApplyHelpor.getInstalls().dolikePost(handler, account,
                            list.get(choicePositions).getPostID(),appVersion,6);
                }
            }.start();
        }

    }

    private void doLoadReportContent() {

        pDialog = ProgressDialog.show(context, "", "数据正在加载中...");

        new Thread() {
            public void run() {

                // Blocks this worker thread; -80 is the failure code given to the helper, and a
                // non-null list is announced with code 80 to open the chooser.
                reportList = ShowDataApplyHelpor.getInstalls().doGetReportContentList(handler,account,appVersion,-80);

                if (reportList != null) {

                    handler.sendEmptyMessage(80);
                }

            }
        }.start();

    }

    private void doReportEvent() {

        pDialog = ProgressDialog.show(context, "", "数据正在加载中...");

        new Thread() {
            public void run() {

                // The reported account is the author of the stored row, not the account this
                // screen lists.
                boolean isOk = ShowDataApplyHelpor.getInstalls().doReportUser(handler,account,
                        list.get(choicePositions).getAccount(),reportContent,appVersion,-85);

                if (isOk) {

                    handler.sendEmptyMessage(85);
                }

            }
        }.start();

    }

    private void doDeleteDtEvent() {

        if (!isLoading) {
            isLoading = true;

            pDialog = ProgressDialog.show(context, "", "数据正在提交中...");

            new Thread() {
                public void run() {

                    // Deletes the stored row's post; the handler finishes on 7 by removing the
                    // row, or on -7 by showing the error.
                    ShowDataDtApplyHelpor.getInstalls().dodeletePost(handler, account,
                            list.get(choicePositions).getPostID(),appVersion,7);
                }
            }.start();
        }

    }

    /**
     * Fetches one page of posts for account at currentPage on a background thread, then merges it
     * into list on the main thread.
     */
    public class LoadAsyncTask extends AsyncTask<Void,Void, List<ShowDtEntry>>{

        @Override
        protected List<ShowDtEntry> doInBackground(Void... voids) {

            List<ShowDtEntry> sublist=ShowDataDtApplyHelpor.getInstalls().dogetUserPostList(handler, account,
                    account, lat, lng, currentPage, pageSize,appVersion);

            return sublist;
        }

        @Override
        protected void onPostExecute(List<ShowDtEntry> result) {

            super.onPostExecute(result);

            // The refresh spinner stops only for a pull refresh. The load-more footer stops for
            // any other load.
            if (isreFlush) xRefreshView.stopRefresh();
            if (!isreFlush)  xRefreshView.stopLoadMore();

            // Null means the fetch failed: the list and currentPage stay as they were, so the same
            // page is requested next time.
            if (result==null) {
                isreFlush=false;

            }else {

                // An empty first page clears the list, so a refresh that finds no posts shows none
                // instead of stale rows.
                if (result.size()==0 && currentPage==0) {
                    list.clear();

                }else{

                    // A non-empty first page replaces the list and later pages append to it. E.g.
                    // a refresh returning 5 posts leaves 5 rows and currentPage 1; the next load
                    // more fetches page 1 and grows the list to at most 10.
                    if (currentPage==0) list.clear();

                    list.addAll(result);
                }

                adapter.setList(list);
                adapter.notifyDataSetChanged();

                isreFlush=false;
                // This runs even when a later page is empty, so the next load more asks for the
                // page after it.
                currentPage++;
            }

        }

    }

}
