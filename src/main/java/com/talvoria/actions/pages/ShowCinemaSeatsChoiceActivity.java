/*
 * Lets the user pick exactly two seats for one cinema showing and submit them as an order.
 * onCreate reads the showing details from the launching Intent, then a worker thread fetches the
 * seat map and hands it to the Handler as message 0, which binds the seat view. The seat view's
 * click callback keeps choiceList and the two seat labels in step. Submitting needs two chosen
 * seats, sends the order on another thread, and message 10 forwards the showing details plus the
 * returned order id to ShowCinemaSubmitOverActivity.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowMoviceSeatsEntry;
import com.talvoria.entry.ShowMovieSiteEntry;
import com.talvoria.seatview.MySeatSSThumView;
import com.talvoria.seatview.MySeatSSView;
import com.talvoria.seatview.OnMySeatClickListener;
import com.talvoria.utils.NoDoubleClickListener;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影院选座
 */
public class ShowCinemaSeatsChoiceActivity extends ShowModelActivity {

    private MySeatSSView mSSView;
    private MySeatSSThumView mSSThumView;
    private ViewSwitcher viewSwitcher;
    private String account;
    private String activityid;
    private String cinemaId;
    private String showId;
    private String showDate;
    private String cinemaName;
    private String movieLang;
    private String movieType;
    private String movieId;
    private String movieName;
    private String showTh;
    private String cinemaAddress;
    private String time;
    private String price;
    private String movieOrderID;

    private String seatUrl;
    /**
     * Seats in the order they were tapped; indices 0 and 1 back textView1 and textView2, and
     * submission needs exactly two entries.
     */
    private List<ShowMoviceSeatsEntry> choiceList;
    private TextView cinema_seats_cinemaname,
            cinema_seats_date2type;
    /**
     * Written by the loading thread and read on the UI thread only after message 0, which is sent
     * only when the result is non-null.
     */
    private ShowMovieSiteEntry entry = null;
    private TextView textView1, textView2;

    /**
     * Created during construction on the UI thread, so worker threads report results here by
     * message code instead of touching views themselves.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            if (msg.what == -1) {

                // -1 shows the text carried in msg.obj in a dialog that also receives this
                // handler.
                doColsedDialog(context, "" + msg.obj.toString(), handler);

            } else if (msg.what == -300) {

                finish();

            } else if (msg.what == 0) {

                // 0 means the seat map arrived; the view is bound with the thumbnail view and the
                // count 2, the same count doSubmitChoiceEvent requires.
                mSSView.init(entry, mSSThumView, 2);

                mSSView.setOnMySeatClickListener(new OnMySeatClickListener() {

                    @Override
                    public void aBigChoice() {
                        // Only a message is shown here; choiceList is not changed.
                        doColsedDialog(context, "已经超过您的选择限制座位数目！", null);
                    }

                    @Override
                    public boolean onClickView(ShowMoviceSeatsEntry entry, boolean isChoice) {

                        if (isChoice) {

                            choiceList.add(entry);

                        } else {

                            // remove(Object) drops the first equal entry and shifts the rest, e.g.
                            // with seats A then B chosen, deselecting A moves B to index 0 and
                            // into textView1.
                            choiceList.remove(entry);
                        }

                        doShowChoiceContent();

                        return false;
                    }
                });

                // Switches back to the first child, undoing the showNext done in doLoadDataEvent.
                viewSwitcher.showPrevious();

            } else if (msg.what == -10) {//提交订单数据

                // -10 and 10 follow an order submission, so both first dismiss the progress dialog
                // opened in doSubmitChoiceEvent.
                pDialog.dismiss();

                ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), null);

            } else if (msg.what == 10) {

                pDialog.dismiss();

                //提交订单成功后进行界面跳转
                Intent inten = new Intent(context, ShowCinemaSubmitOverActivity.class);
                inten.putExtra("FLAG_CINEMA_MOVIE_NAME", movieName);
                // Language and type are joined into one string, e.g. "en" and "3D" become "en3D",
                // which the next screen reads back as a single extra.
                inten.putExtra("FLAG_CINEMA_MOVIE_LANG2TYPE", movieLang + movieType);
                inten.putExtra("FLAG_CINEMA_SHOW_DATE", showDate);
                inten.putExtra("FLAG_CINEMA_MOVIE_PLIST_TIME", time);
                inten.putExtra("FLAG_CINEMA_NAME", cinemaName);
                inten.putExtra("FLAG_CINEMA_SHOW_TH", showTh);
                inten.putExtra("FLAG_CINEMA_ADDRESS", cinemaAddress);
                inten.putExtra("FLAG_CHOICE_ACTIVITYID", activityid);
                // The order id is read from msg.obj of this message rather than from the
                // movieOrderID field.
                inten.putExtra("FLAG_CINEMA_MOVIE_ORDER_ID", msg.obj.toString());
                startActivity(inten);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_cinema_seats_choice_view);

        // initView must run first: addEvent starts the seat load, which reads account, showId and
        // showDate and later uses the views initView looks up.
        initView();

        addEvent();
    }

    private void initView() {

        doSetTitleBar(true, "电影选座", false);

        choiceList = new ArrayList<>();

        // Falls back to an empty string when no account is stored.
        account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");

        Intent intent = getIntent();

        activityid = intent.getStringExtra("FLAG_CHOICE_ACTIVITYID");
        cinemaId = intent.getStringExtra("FLAG_CINEMA_ID");
        showId = intent.getStringExtra("FLAG_CINEMA_SHOW_ID");
        showDate = intent.getStringExtra("FLAG_CINEMA_SHOW_DATE");
        cinemaName = intent.getStringExtra("FLAG_CINEMA_NAME");
        movieLang = intent.getStringExtra("FLAG_CINEMA_MOVIE_LANG");
        movieType = intent.getStringExtra("FLAG_CINEMA_MOVIE_TP");
        movieId = intent.getStringExtra("FLAG_CINEMA_MOVIE_ID");
        movieName = intent.getStringExtra("FLAG_CINEMA_MOVIE_NAME");
        showTh = intent.getStringExtra("FLAG_CINEMA_SHOW_TH");
        cinemaAddress = intent.getStringExtra("FLAG_CINEMA_ADDRESS");
        time = intent.getStringExtra("FLAG_CINEMA_MOVIE_PLIST_TIME");
        price = intent.getStringExtra("FLAG_CINEMA_MOVIE_PLIST_PRICE");
        seatUrl = intent.getStringExtra("FLAG_CINEMA_MOVIE_PLIST_SEATURL");

        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);

        cinema_seats_cinemaname = (TextView) findViewById(R.id.cinema_seats_cinemaname);
        cinema_seats_date2type = (TextView) findViewById(R.id.cinema_seats_date2type);

        cinema_seats_cinemaname.setText(movieName + "  " + cinemaName);
        cinema_seats_date2type.setText(showDate + "   " + time + " " + movieLang + movieType);

        mSSView = (MySeatSSView) findViewById(R.id.mSSView);
        mSSThumView = (MySeatSSThumView) findViewById(R.id.ss_ssthumview);
    }

    private void addEvent() {

        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);

        textView1.setOnClickListener(listener);
        textView2.setOnClickListener(listener);

        // The load runs on its own thread, so the submit listener below is attached at once while
        // the seat map is still pending.
        doLoadDataEvent();

        findViewById(R.id.cinema_seats_submit).setOnClickListener(listener);
    }

    private View.OnClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {

            switch (v.getId()) {

                case R.id.cinema_seats_submit://提交订单
                    doSubmitChoiceEvent();
                    break;

                case R.id.textView1:
                    // The label for index 0 is only visible while choiceList has that entry (see
                    // doShowChoiceContent); the seat view is asked to cancel that seat.
                    mSSView.doCancleChoice(choiceList.get(0));
                    break;

                case R.id.textView2:
                    mSSView.doCancleChoice(choiceList.get(1));
                    break;

                default:
                    break;
            }
        }
    };

    private void doLoadDataEvent() {

        // Shows the next child while the seat map loads; the handler's 0 branch switches back.
        viewSwitcher.showNext();

        new Thread() {
            public void run() {

                // Runs off the UI thread and also receives the handler. When the result is null no
                // 0 message is sent, so the seat view stays unbound and no seat can be chosen.
                entry = ShowDataApplyHelpor.getInstalls()
                        .doGetMovieSite(handler, account, showId, showDate, appVersion);

                if (entry != null) {

                    handler.sendEmptyMessage(0);
                }
            }
        }.start();

    }

    /**
     * 显示选择的座次
     */
    private void doShowChoiceContent() {

        // Labels follow choiceList; a seat in row 5, column 8 reads "5排 8座". Only indices 0 and 1
        // are ever shown.
        if (choiceList.size() == 0) {

            textView1.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);

        } else if (choiceList.size() == 1) {

            textView1.setText(choiceList.get(0).getRowNum() + "排 " + choiceList.get(0).getColumnNum() + "座");
            textView1.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.GONE);

        } else {

            textView1.setText(choiceList.get(0).getRowNum() + "排 " + choiceList.get(0).getColumnNum() + "座");
            textView1.setVisibility(View.VISIBLE);

            textView2.setText(choiceList.get(1).getRowNum() + "排 " + choiceList.get(1).getColumnNum() + "座");
            textView2.setVisibility(View.VISIBLE);
        }

    }

    private ProgressDialog pDialog = null;

    private void doSubmitChoiceEvent() {

        // Exactly two seats are required; zero or one only shows a prompt.
        if (choiceList.size() != 2) {

            ShowFlagHelper.doColsedDialog(context, "提示", "未选中足够的座位，请重新选择...", null);

        } else {

            // Seat numbers joined by a comma, e.g. "s1" and "s2" give "s1,s2"; numStr is the
            // readable form, e.g. "5排 8座,5排 9座".
            final String useridStr = choiceList.get(0).getSeatNo() + "," + choiceList.get(1).getSeatNo();
            final String numStr = choiceList.get(0).getRowNum()
                    + "排 " + choiceList.get(0).getColumnNum()
                    + "座,"
                    + choiceList.get(1).getRowNum()
                    + "排 " + choiceList.get(1).getColumnNum()
                    + "座";

            // The price from the loaded seat map replaces the one from the Intent. entry is set at
            // this point because seats can only be chosen after message 0 bound the view.
            price = entry.getPrice();

            pDialog = ProgressDialog.show(context, "", "正在提交订单中，请等待...");

            new Thread() {
                public void run() {

                    // The trailing 10 is the code the handler's branch tests when it reads the
                    // order id from msg.obj and opens the next screen.
                    movieOrderID = ShowDataApplyHelpor.getInstalls()
                            .dosubmitOrderMovieInfo(handler,
                                    account,
                                    activityid,
                                    cinemaId,
                                    movieId,
                                    showDate,
                                    showId,
                                    useridStr,
                                    movieName, movieLang, movieType,
                                    showDate + " " + time,
                                    cinemaName,
                                    showTh, numStr, seatUrl, price, appVersion, 10);
                }
            }.start();

        }
    }

}
