/*
 * Shows a paged list of entries fetched through ShowDataApplyHelpor, with pull-to-refresh and
 * automatic load-more driven by XRefreshView. Refresh tasks replace the shared list, load-more
 * tasks append to it, and each success advances currentPage. After list data arrives, handler
 * message -31 starts a background thread that every 10 ms counts down entries whose status is "1"
 * and repaints visible rows. When a countdown runs out it sends a SingleAsyncTask to re-fetch that
 * entry. The list is shared by the UI and that thread, so list access in the loop and tasks is
 * synchronized on it.
 */
package com.talvoria.actions.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.brirador.swvl.widget.OnRecyclerviewItemClickListener;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.talvoria.actions.ApplicationModel;
import com.talvoria.actions.R;
import com.talvoria.actions.pages.ShowBsrHomeZcAllDetailActivity;
import com.talvoria.actions.pages.ShowBsrPersonInforActivity;
import com.talvoria.entry.ShowHomeZcEntry;
import com.talvoria.helpor.ShowHomeZcOverAdapter;
import com.talvoria.helpor.WrapContentLinearLayoutManager;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowBsrHomeZcOverReflushMainFragment extends ShowHomeSuperFragment {

 private RecyclerView recyclerView;
 private List<ShowHomeZcEntry> list = null;
 public long lastRefreshTime = -1;
 /**
  * True while a refresh is in flight; it blocks touches, makes LoadAsyncTask replace rather than
  * append, and stops the countdown loop.
  */
 private boolean isreFlush = false;
 /**
  * Index of the next page to request; it is incremented only after a non-null result.
  */
 private int currentPage = 0;
 private int pageSize = 10;
 private SharedPreferences shared = null;
 private String account, lat, lng, versionCode;
 private WrapContentLinearLayoutManager manager;
 private ShowHomeZcOverAdapter adapter;
 private XRefreshView xRefreshView;
 /**
  * Set on first onResume; doClickReflushData starts a refresh only once this is true.
  */
 private boolean isStartLoadFlag = false;
 /**
  * Keeps the countdown loop running; clearing it ends the loop at its next check.
  */
 private boolean isStartThread = false;

 /**
  * 初始化handler
  */
 private Handler handler = new Handler() {
  @Override public void handleMessage(Message msg) {
   // -1 carries a message text in obj to toast, -31 restarts the countdown thread, -20 reruns
   // doClickReflushData.
   if (msg.what == -1) {
    ShowFlagHelper.doShortToast(getActivity(), msg.obj.toString());
   } else if (msg.what == -31) {
    // The flag is set before start so the new loop does not exit immediately.
    try {
     isStartThread = false;
     thread = null;
     isStartThread = true;
     thread = new Thread(runnable);
     thread.start();
    } catch (Exception e) {

    }
   } else if (msg.what == -20) {
    doClickReflushData();
   }
  }
 };

 /**
  * Item的点击事件
  */
 private OnRecyclerviewItemClickListener listener = new OnRecyclerviewItemClickListener() {
  // Opens the detail page for the tapped entry's id, with tag -1.
  @Override public void onItemClick(View view, int position) {
   Intent intent = new Intent();
   intent.setClass(getActivity(), ShowBsrHomeZcAllDetailActivity.class);
   intent.putExtra("FLAG_CHOICE_ACTIVITYID", list.get(position).getId());
   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   intent.putExtra("FLAG_CHOICE_ACTIVITY_TAG", -1);
   startActivity(intent);
  }

  // A long press opens the person page for the entry's account.
  @Override public void onItemLongClick(View view, int position) {
   Intent intent = new Intent(getActivity(), ShowBsrPersonInforActivity.class);
   intent.putExtra("FLAG_PERSON_ID", list.get(position).getAccount());
   startActivity(intent);
  }

  @Override public void onItemSubClick(int position, int TageFlag) {

  }
 };

 @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
   Bundle savedInstanceState) {
  View view = inflater.inflate(R.layout.show_home_main_zc_over_mainfragment, container, false);
  return view;
 }

 @Override
 public void onViewCreated(View view, Bundle savedInstanceState) {
  super.onViewCreated(view, savedInstanceState);
  recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
  shared = ApplicationModel.getInstalls().shared;
  versionCode = ApplicationModel.getInstalls().appVersion;
  account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
  // Missing coordinates fall back to "1" rather than empty strings.
  lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
  lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
  list = new ArrayList<>();
  manager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
  recyclerView.setLayoutManager(manager);
  adapter = new ShowHomeZcOverAdapter(list);
  adapter.setHandler(handler);

  xRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshView);
  xRefreshView.setAutoLoadMore(true);
  xRefreshView.setPinnedTime(ShowFlagHelper.lastTime);
  xRefreshView.setPinnedContent(true);
  xRefreshView.setMoveForHorizontal(true);
  adapter.setCustomLoadMoreView(new XRefreshViewFooter(getActivity()));

  recyclerView.setHasFixedSize(true);
  adapter.setOnItemClickListener(listener);
  recyclerView.setAdapter(adapter);
  recyclerView.setItemAnimator(new DefaultItemAnimator());

  xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
   @Override public void onRefresh() {
    // A second pull while a refresh is running is ignored.
    if (!isreFlush) {
     if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
      ShowFlagHelper.doShortToast(getActivity(),
        "\u60a8\u5f53\u524d\u7684\u7f51\u7edc\u6682\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc\u662f\u5426\u901a\u7545");
      xRefreshView.stopRefresh();
     } else {
      isreFlush = true;
      // Refresh always restarts from page 0, so ReflushAsyncTask requests the first page and
      // leaves currentPage at 1.
      currentPage = 0;
      new ReflushAsyncTask().execute();
      lastRefreshTime = xRefreshView.getLastRefreshTime();
     }
    }
   }

   @Override public void onLoadMore(boolean isSlience) {
    if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
     ShowFlagHelper.doShortToast(getActivity(),
       "\u60a8\u5f53\u524d\u7684\u7f51\u7edc\u6682\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc\u662f\u5426\u901a\u7545");
     xRefreshView.stopLoadMore();
    } else {
     // Requests page currentPage, which earlier successes have already advanced past the last page
     // loaded.
     new LoadAsyncTask().execute();
    }
   }
  });

  xRefreshView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
   @Override
   public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

   }

   @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    // The visible range is kept for doReflushOne and ReflushPageAsyncTask.
    choiceStartPositions = manager.findFirstVisibleItemPosition();
    choiceEndPosition = manager.findLastVisibleItemPosition();
   }
  });

  recyclerView.setOnTouchListener(new View.OnTouchListener() {
   @SuppressLint("ClickableViewAccessibility") @Override
   public boolean onTouch(View v, MotionEvent event) {
    // Returning true while refreshing consumes touches, so the list cannot be scrolled or tapped
    // mid-refresh.
    return isreFlush;
   }
  });
  // Goes through onRefresh above, so the first load uses ReflushAsyncTask with page 0.
  xRefreshView.startRefresh(); //首次加载
 }

 @Override public void onResume() {
  super.onResume();
  isStartLoadFlag = true;
 }

 @Override public void onPause() {
  super.onPause();
  // Clears the flag and drops the reference without interrupting, so the loop stops after its
  // current 10 ms pass.
  if (isStartThread) {
   isStartThread = false;
   thread = null;
  }
 }

 @Override public void onDestroy() {
  super.onDestroy();
  doClosedThread();
 }

 /**
  * Re-reads coordinates first so the reload uses the latest stored location.
  */
 @Override public void doClickReflushData() {
  if (shared == null) {
   shared = ApplicationModel.getInstalls().shared;
  }
  lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "1");
  lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "1");
  if (!ApplicationModel.getInstalls().isNetworkAvailable()) {
   ShowFlagHelper.doShortToast(getActivity(),
     "\u60a8\u5f53\u524d\u7684\u7f51\u7edc\u6682\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc\u662f\u5426\u901a\u7545");
  } else {
   // Stops the countdown thread before reloading, since the refresh replaces the list it iterates.
   doClosedThread();
   currentPage = 0;
   if (isStartLoadFlag) {
    isreFlush = true;
    new ReflushAsyncTask().execute();
   }
  }
 }

 /**
  * Appends the next page, unless a refresh began meanwhile, in which case it replaces the list.
  */
 public class LoadAsyncTask extends AsyncTask<Void, Void, List<ShowHomeZcEntry>> {

  @Override protected List<ShowHomeZcEntry> doInBackground(Void... params) {
   List<ShowHomeZcEntry> sublist =
     ShowDataApplyHelpor.getInstalls().doGetCompleteActivityList(handler, account, lat, lng,
       currentPage, pageSize, versionCode);
   return sublist;
  }

  @Override protected void onPostExecute(List<ShowHomeZcEntry> result) {
   super.onPostExecute(result);
   // Only a plain load-more, not a refresh, has a footer to close.
   if (!isreFlush) {
    xRefreshView.stopLoadMore();
   }
   // A null result means the request failed; currentPage is unchanged, so the next load-more
   // retries the same page.
   if (result == null) {
    isreFlush = false;
   } else {
    synchronized (list) {
     if (isreFlush) {
      list.clear();
     }
     list.addAll(result);
    }
    if (isreFlush) {
     adapter.setList(list);
     adapter.notifyDataSetChanged();
    } else {
     // Example: with currentPage 2, pageSize 10 and 10 results, rows 20 to 29 are announced as
     // inserted, then currentPage becomes 3.
     adapter.notifyItemRangeInserted(currentPage * pageSize, result.size());
    }
    // Only a first-page result starts the countdown thread; later pages join the running loop.
    if (currentPage == 0) {
     isStartThread = true;
     handler.sendEmptyMessage(-31);
    }
    isreFlush = false;
    currentPage = currentPage + 1;
   }
  }
 }

 /**
  * Replaces the whole list with the page at currentPage, which callers set to 0.
  */
 public class ReflushAsyncTask extends AsyncTask<Void, Void, List<ShowHomeZcEntry>> {

  @Override protected List<ShowHomeZcEntry> doInBackground(Void... params) {
   List<ShowHomeZcEntry> sublist =
     ShowDataApplyHelpor.getInstalls().doGetCompleteActivityList(handler, account, lat, lng,
       currentPage, pageSize, versionCode);
   return sublist;
  }

  @Override protected void onPostExecute(List<ShowHomeZcEntry> result) {
   super.onPostExecute(result);
   xRefreshView.stopRefresh();
   if (result == null) {
    isreFlush = false;
   } else {
    // The old thread is stopped before the list is cleared and restarted afterwards through
    // message -31.
    doClosedThread();
    synchronized (list) {
     list.clear();
     list.addAll(result);
    }
    adapter.setList(list);
    adapter.notifyDataSetChanged();
    isStartThread = true;
    handler.sendEmptyMessage(-31);
    isreFlush = false;
    currentPage = currentPage + 1;
   }
  }
 }

 /**
  * Visible positions from the scroll listener; -1 until the first scroll.
  */
 private int choiceStartPositions = -1;
 private int choiceEndPosition = -1;

 /**
  * 重刷数据
  */
 private class ReflushPageAsyncTask extends AsyncTask<Void, Void, List<ShowHomeZcEntry>> {

  /**
   * Reloads everything shown so far in one request: page 0 with size pageSize*(currentPage+1),
   * e.g. 30 items when currentPage is 2.
   */
  @Override protected List<ShowHomeZcEntry> doInBackground(Void... params) {
   List<ShowHomeZcEntry> sublist = ShowDataApplyHelpor.getInstalls()
     .doGetCompleteActivityList(handler, account, lat, lng, 0, pageSize * (currentPage + 1),
       versionCode);
   return sublist;
  }

  @Override protected void onPostExecute(List<ShowHomeZcEntry> result) {
   super.onPostExecute(result);
   xRefreshView.stopRefresh();
   if (result == null) {
    isreFlush = false;
   } else {
    doClosedThread();
    synchronized (list) {
     list.clear();
     list.addAll(result);
    }
    adapter.setList(list);
    adapter.notifyDataSetChanged();
    isStartThread = true;
    handler.sendEmptyMessage(-31);
    isreFlush = false;
    currentPage = currentPage + 1;
    // Restores the scroll position only if that row still exists in the new list.
    if (choiceStartPositions != -1 && choiceStartPositions < list.size()) {
     recyclerView.scrollToPosition(choiceStartPositions);
    }
   }
  }
 }

 /**
  * Sets the flag false and interrupts, so the loop ends at its next check or in its sleep.
  */
 public void doClosedThread() {
  try {
   if (thread != null && (thread.isAlive() || !thread.isInterrupted())) {
    isStartThread = false;
    thread.interrupt();
    thread = null;
   }
  } catch (Exception e) {

  }
 }

 /**
  * Does nothing when a thread reference is already held.
  */
 public void doStartThread() {
  if (thread == null) {
   try {
    isStartThread = false;
    thread = null;
    isStartThread = true;
    thread = new Thread(runnable);
    thread.start();
   } catch (Exception e) {

   }
  }
 }

 /**
  * Example: with the last visible row at 23 and pageSize 10, currentPage becomes 2, so
  * ReflushPageAsyncTask fetches 30 items and leaves currentPage at 3. Without a scroll yet,
  * currentPage is just decremented.
  */
 public void doReflushOne() {
  if (choiceEndPosition == -1) {
   currentPage--;
  } else {
   currentPage = choiceEndPosition / pageSize;
  }
  new ReflushPageAsyncTask().execute();
 }

 private Thread thread = null;
 /**
  * Written on the UI thread by visibleRangeReader and read by the countdown loop, hence volatile.
  */
 private volatile int visibleFirst = -1;
 private volatile int visibleLast = -1;
 private final Runnable visibleRangeReader = new Runnable() {
  @Override public void run() {
   visibleFirst = manager.findFirstVisibleItemPosition();
   visibleLast = manager.findLastVisibleItemPosition();
  }
 };
 /**
  * Runs off the UI thread; each pass updates counters for every entry, but view updates are posted
  * only for visible rows.
  */
 private Runnable runnable = new Runnable() {
  @Override public void run() {
   while (isStartThread) {
    try {
     Thread.sleep(10);
     // A running refresh ends the loop; the refresh tasks restart it through message -31 when
     // done.
     if (!isreFlush) {
      // The layout manager is read on the UI thread, so the next lines see the range stored by an
      // earlier post (initially -1, so no rows are repainted).
      recyclerView.post(visibleRangeReader);
      int firstVisible = visibleFirst;
      int lastVisible = visibleLast;
      // An empty list stops the thread instead of spinning.
      if (list == null || list.size() == 0) {
       isStartThread = false;
       break;
      }
      synchronized (list) {
      for (int i = 0; i < list.size(); i++) {
       if (list.get(i) != null) {
        if ("1".equals(list.get(i).getStatus())) {
         try {
          // "default" marks an expired countdown; isLoadReflush ensures only one SingleAsyncTask
          // is in flight per entry.
          if ("default".equals(list.get(i).getCountDown())) {
           if (!list.get(i).isLoadReflush()) {
            list.get(i).setLoadReflush(true);
            new SingleAsyncTask().execute(i);
           }
          } else {
           // Countdowns are strings reduced by 10 per pass, e.g. "25" to "15" to "5", then "5"
           // becomes "default" and a re-fetch starts. A non-numeric value is skipped by the catch.
           int seconds = Integer.parseInt(list.get(i).getCountDown());
           if (seconds >= 10) {
            seconds -= 10;
            list.get(i).setCountDown(seconds + "");
           } else {
            list.get(i).setCountDown("default");
            if (!list.get(i).isLoadReflush()) {
             list.get(i).setLoadReflush(true);
             new SingleAsyncTask().execute(i);
            }
           }
          }
         } catch (Exception e) {

         }
         // Off-screen rows only have their counters changed; their views pick up values when
         // bound.
         if (i >= firstVisible && i <= lastVisible) {
          final int position = i;
          // Captured now because the UI runnable runs later, after the loop may have changed the
          // entry.
          final String dates = list.get(i).getCountDown();
          getActivity().runOnUiThread(new Runnable() {
           @Override public void run() {
            try {
             ShowHomeZcOverAdapter.HoldView holdView =
               (ShowHomeZcOverAdapter.HoldView) recyclerView.findViewHolderForPosition(position);
             if (holdView != null) {
              if ("default".equals(dates)) {
               holdView.nowLayout.setVisibility(View.GONE);
               holdView.xyhmLayout.setVisibility(View.GONE);
               holdView.zc_item_error_over.setVisibility(View.VISIBLE);
               holdView.zc_item_error_over.setText(
                 "\u5f00\u5956\u7ed3\u679c\u67e5\u8be2\u4e2d...");
               holdView.zc_item_error_over.setTextColor(
                 getResources().getColor(R.color.btn_selector_normal_bg));
               holdView.dateTextView.setVisibility(View.GONE);
              } else {
               // The remaining count is split by getSecond2DateArray, and the three fields are
               // filled only if exactly three parts come back.
               long seconds = Long.parseLong(dates);
               String[] arrays = ShowFlagHelper.getSecond2DateArray(seconds);
               if (arrays != null && arrays.length == 3) {
                holdView.nowLayout.setVisibility(View.VISIBLE);
                holdView.xyhmLayout.setVisibility(View.GONE);
                holdView.zc_item_error_over.setVisibility(View.GONE);
                holdView.dateTextView.setVisibility(View.VISIBLE);
                holdView.default_zc_d_date1.setText(arrays[0]);
                holdView.default_zc_d_date2.setText(arrays[1]);
                holdView.default_zc_d_date3.setText(arrays[2]);
               }
              }
             }
            } catch (Exception e) {
             e.printStackTrace();
            }
           }
          });
         }
        }
       }
      }
      }
     } else {
      isStartThread = false;
      break;
     }
    } catch (InterruptedException e) {
     break;
    } catch (Exception e) {
     e.printStackTrace();
    }
   }
  }
 };

 /**
  * Re-fetches one entry by its list index and merges status and lucky number into it.
  */
 public class SingleAsyncTask extends AsyncTask<Integer, Void, ShowHomeZcEntry> {

  private int choicePosition = 0;
  private ShowHomeZcEntry choiceEntry = null;

  @Override protected ShowHomeZcEntry doInBackground(Integer... params) {
   // The entry is kept so onPostExecute updates the same entry the request was made for.
   choicePosition = params[0];
   synchronized (list) {
    // Holding the entry object lets onPostExecute update it even if the list has shifted since.
    choiceEntry = list.get(choicePosition);
   }
   return ShowDataApplyHelpor.getInstalls()
     .doGetZcHomeMainDetails(handler, account, lat, lng, choiceEntry.getId(),
       versionCode);
  }

  @Override protected void onPostExecute(ShowHomeZcEntry result) {
   super.onPostExecute(result);
   // On a null result isLoadReflush stays true, so the loop does not request this entry again.
   if (result != null) {
    choiceEntry.setLoadReflush(false);
    choiceEntry.setStatus(result.getStatus());
    choiceEntry.setLuckyNum(result.getLuckyNum());
    // Only status "2" redraws the row, located by indexOf because its position may have changed.
    if ("2".equals(result.getStatus())) {
     int index = list.indexOf(choiceEntry);
     if (index >= 0) {
      adapter.notifyItemChanged(index);
     }
    }
   }
  }
 }
}
