/*
 * Shows a summary of a pending cinema order and lets the user confirm it. The showing details and
 * order id come from the Intent, and addEvent writes them into the summary views. Confirming sends
 * the order on a worker thread; message 2 sets isSubmitOrderOverView, which swaps the summary
 * layout for the finished layout. That flag also decides where back leads: before confirmation the
 * screen just closes, after it the main activity is started with the activities above it cleared.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowBsrHomeMainActivity;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCinemaOrderEntry;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

/**
 * 提交订单
 */
public class ShowCinemaSubmitOverActivity extends ShowModelActivity {

    private String account;
    private String activityid;
    private View cinema_submit_movie_layout;
    private View cinema_submit_movie_over_layout;

    private String showDate;
    private String time;
    private String cinemaName;
    private String movieLang2Type;
    private String movieName;
    private String showTh;
    private String cinemaAddress;

    private ShowCinemaOrderEntry entry = null;
    private String movieOrderID;
    private View cinema_submit_movie_submit;
    private View fbzc_over_details;
    private TextView cinema_submit_movie_name;
    private TextView cinema_submit_movie_content;

    /**
     * False while the summary is shown, true once message 2 arrived; read by goReturn and
     * onKeyDown.
     */
    private boolean isSubmitOrderOverView = false;

    /**
     * Every branch dismisses pDialog, which holds the dialog opened by whichever of
     * doLoadOrderInforEvent or doSubmitChoiceEvent ran last.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            if (msg.what == -2) {//加载订单数据

                pDialog.dismiss();

                // -2 is the code passed to dogetMovieOrderDetail; msg.obj is shown as text.
                doColsedDialog(context, "" + msg.obj.toString(), null);

            } else if (msg.what == 2) {//提交订单数据

                // Set before the layout switch so back navigation also treats the order as done.
                isSubmitOrderOverView = true;

                pDialog.dismiss();

                doShowOverView(isSubmitOrderOverView);

            } else if (msg.what == 0) {//下载订单详情  成功

                // Sent only after a non-null detail load; entry is already stored, so only the
                // dialog is closed.
                pDialog.dismiss();

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_cinema_submit_over);

        initView();

        addEvent();

    }

    private void initView() {

        doSetTitleBar(true, "提交订单", false);

        // Reset so the summary layout, not the finished one, is shown on start.
        isSubmitOrderOverView = false;

        account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");

        Intent intent = getIntent();

        activityid = intent.getStringExtra("FLAG_CHOICE_ACTIVITYID");
        movieOrderID = intent.getStringExtra("FLAG_CINEMA_MOVIE_ORDER_ID");

        showDate = intent.getStringExtra("FLAG_CINEMA_SHOW_DATE");
        time = intent.getStringExtra("FLAG_CINEMA_MOVIE_PLIST_TIME");
        cinemaName = intent.getStringExtra("FLAG_CINEMA_NAME");
        movieLang2Type = intent.getStringExtra("FLAG_CINEMA_MOVIE_LANG2TYPE");
        movieName = intent.getStringExtra("FLAG_CINEMA_MOVIE_NAME");
        showTh = intent.getStringExtra("FLAG_CINEMA_SHOW_TH");
        cinemaAddress = intent.getStringExtra("FLAG_CINEMA_ADDRESS");

        cinema_submit_movie_layout = findViewById(R.id.cinema_submit_movie_layout);
        cinema_submit_movie_over_layout = findViewById(R.id.cinema_submit_movie_over_layout);
        cinema_submit_movie_submit = findViewById(R.id.cinema_submit_movie_submit);
        fbzc_over_details = findViewById(R.id.fbzc_over_details);

        cinema_submit_movie_name = (TextView) findViewById(R.id.cinema_submit_movie_name);
        cinema_submit_movie_content = (TextView) findViewById(R.id.cinema_submit_movie_content);

        doShowOverView(isSubmitOrderOverView);
    }

    private void addEvent() {

        cinema_submit_movie_name.setText(movieName + "  " + movieLang2Type);

        // Builds three lines: date, time and hall; then cinema name; then address.
        StringBuilder builder = new StringBuilder(showDate);
        builder.append(" " + time + " " + showTh);
        builder.append("\n");
        builder.append(cinemaName);
        builder.append("\n");
        builder.append(cinemaAddress);

        cinema_submit_movie_content.setText(builder.toString());

        cinema_submit_movie_submit.setOnClickListener(listener);
        fbzc_over_details.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.cinema_submit_movie_submit://提交订单
                    doSubmitChoiceEvent();
                    break;

                case R.id.fbzc_over_details:
                    doGoReturnEvent();
                    break;

                default:
                    break;
            }
        }
    };

    public void doLoadOrderInforEvent() {

        // The dialog stays open until the handler gets -2 or 0.
        pDialog = ProgressDialog.show(context, "", "数据正在加载中，请等待...");

        new Thread() {
            public void run() {

                entry = ShowDataApplyHelpor.getInstalls()
                        .dogetMovieOrderDetail(handler, account, movieOrderID, appVersion, -2);

                if (entry != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    private void doShowOverView(boolean isOver) {

        if (isOver) {

            cinema_submit_movie_layout.setVisibility(View.GONE);
            cinema_submit_movie_over_layout.setVisibility(View.VISIBLE);

            doSetTitleBarName("提交成功");

        } else {

            cinema_submit_movie_layout.setVisibility(View.VISIBLE);
            cinema_submit_movie_over_layout.setVisibility(View.GONE);

            doSetTitleBarName("提交订单");

        }

    }

    private ProgressDialog pDialog = null;

    private void doSubmitChoiceEvent() {

        pDialog = ProgressDialog.show(context, "", "数据正在提交中，请等待...");

        new Thread() {
            public void run() {

                // The return value is ignored; the trailing 2 is the code whose handler branch
                // switches to the finished layout.
                ShowDataApplyHelpor.getInstalls()
                        .dosubmitMovieOrder(handler, account, movieOrderID, appVersion, 2);

            }
        }.start();
    }

    @Override
    public void goReturn(View v) {

        if (isSubmitOrderOverView) {

            doGoReturnEvent();

        } else {

            doCancelOrderEvent();
        }
    }

    private void doCancelOrderEvent() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (isSubmitOrderOverView) {

                    doGoReturnEvent();

                } else {

                    doCancelOrderEvent();
                }
                // Returning true consumes the key so the default back handling does not also run.
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    private void doGoReturnEvent() {

        Intent intent = new Intent(context, ShowBsrHomeMainActivity.class);

        // CLEAR_TOP removes the activities above an existing main activity in the task, so this
        // and the earlier booking screens do not stay on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("FLAG_FROM_REGISTER_TAG", false);
        // Extras for the main activity: not coming from registration, and position 4.
        intent.putExtra("FLAG_MAIN_CHOICE_POSITION", 4);
        startActivity(intent);

        finish();
    }
}
