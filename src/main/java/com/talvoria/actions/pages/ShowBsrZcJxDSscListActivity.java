/*
 * Shows the draw history for one day, starting from the date part of the open time passed in by
 * the details page, and lets the user pick another day. Each load flips the ViewSwitcher forward,
 * fetches the list on a background thread through the data helper, and message 0 makes the handler
 * build a new adapter and flip back. Picking a date stores it in choiceDate and posts -10, which
 * relabels the header and reloads through the same path.
 */
package com.talvoria.actions.pages;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowZcVoteRecordEntry;
import com.talvoria.helpor.ShowZcJxDSscListAdapter;
import com.talvoria.utils.NoDoubleClickListener;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;

import java.util.Calendar;
import java.util.List;

/**
 * 奖项详情 最近时时彩开奖列表
 */
public class ShowBsrZcJxDSscListActivity extends ShowModelActivity{
	/**
	 * This class itself only sends 0 and -10; the handler is also passed to the data helper, and
	 * the -1 branch expects a message text in msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				viewSwitcher.showPrevious();
				doColsedDialog(context, "" + msg.obj.toString(), handler);
			}else if (msg.what == -300) {
				finish();
			}else if(msg.what == 0){
				adapter = new ShowZcJxDSscListAdapter(context,list);
				listView.setAdapter(adapter);
				viewSwitcher.showPrevious();
			}else if(msg.what == -10){//刷新选择的日期
				zc_jx_d_date.setText(choiceDate+" 历史开奖");
				doLoadDataEvent();
			}
		}
	};
	private ViewSwitcher viewSwitcher;
	private String account;
	private ShowZcJxDSscListAdapter adapter;
	private ListView listView;
	private TextView zc_jx_d_date;
	
	private String choiceDate ;
	private List<ShowZcVoteRecordEntry> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.show_zc_jx_d_ssclist);
        initView();
        addEvent();
	}

	private void initView(){
		doSetTitleBar(true, "时时彩开奖结果", false);
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		// Keeps only the text before the first space, so an open time holding a date and a time
		// yields just the date.
		choiceDate = getIntent().getStringExtra("FLAG_OPEN_TIME").split(" ")[0];
		
		viewSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcher);
		listView = (ListView)findViewById(R.id.listView);
		
		zc_jx_d_date = (TextView)findViewById(R.id.zc_jx_d_date);
		zc_jx_d_date.setText(choiceDate+" 历史开奖");
	}
	private void addEvent(){
		//日期选择
		findViewById(R.id.zc_jx_d_choice).setOnClickListener(new NoDoubleClickListener(){
			@Override
			public void onNoDoubleClick(View v) {
				doShowDateChoiceDialog();
			}
		});
		
		//load data
		doLoadDataEvent();
	}
	//load data
	private void doLoadDataEvent(){
		// Shows the loading view; the matching showPrevious runs in the handler on message 0 or
		// -1.
		viewSwitcher.showNext();
		new Thread(){
			public void run() {
				// The list field is set here off the UI thread and only read by the handler after
				// message 0 is posted.
				list = ShowDataApplyHelpor.getInstalls().doGetShishicaiHistroy(handler, account, choiceDate, appVersion);
				if(list != null){
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	
	//选择日期
	private void doShowDateChoiceDialog() {
		Calendar calender = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so March arrives as 2 and is written as 03.
				choiceDate = year +"-" + getDoubleStr(monthOfYear + 1)+"-"+getDoubleStr(dayOfMonth);
				handler.sendEmptyMessage(-10);
			}
		}, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DATE));
		//隐藏日历视图
		datePickerDialog.getDatePicker().setCalendarViewShown(false);
		datePickerDialog.show();
	}
	
	/**
	 * Pads to two digits: 7 gives 07, while 12 stays 12.
	 */
	private String getDoubleStr(int test){
		return test>9?""+test:"0"+test;
	}
}
