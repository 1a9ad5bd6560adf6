/*
 * Lets the user pick a city and district, lists the cinemas there, and opens a cinema's movie
 * screen on tap. Network calls run on plain background threads that store results in fields and
 * post integer codes to handler, which updates the views on the main thread. At startup the city
 * list is loaded: its first two entries give the current city and district, and then that
 * district's cinemas are loaded. Tapping the district label fetches the districts for cityID and
 * shows a picker whose choice (-5) reloads the cinemas. The city picker (-4) only changes cityID
 * and clears the district.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCinemaEntry;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.helpor.ShowCinemaChoiceListAdapter;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowSpinnerHelpor;
import com.talvoria.utils.StringUtils;

import java.util.List;

public class ShowCinemaChoiceActivity extends ShowModelActivity {

    private ListView listView;

    private ViewSwitcher viewSwitcher;

    private ShowSpinnerHelpor helpor;

    private String activityid;

    // 数据：影院列表
    private List<ShowCinemaEntry> cinemaList = null;

    private String cityID;

    private String cityName;

    private List<ShowCityEntry> cityList;

    private String areaID;

    private String areaName;

    private List<ShowCityEntry> areaList;

    private ShowCinemaChoiceListAdapter adapter;

    private String account;

    private TextView cityTextView, areaTextView;

    // 线程默认值
    private boolean isLoading = false;

    /**
     * Created as a field initializer, so it is bound to the main thread's looper. Codes -1 and 0
     * end the startup load under pDialog, 1 shows the district picker, -2 and 2 end an area reload
     * by flipping viewSwitcher back, and -4 and -5 are picker choices carrying the index in arg1
     * and the label in obj.
     */
    private Handler handler = new Handler() {

	public void handleMessage(Message msg) {

	    if (msg.what == -1) {
		pDialog.dismiss();

		doColsedDialog(context, "" + msg.obj.toString(), null);
	    } else if (msg.what == -2) {
		isLoading = false;
		viewSwitcher.showPrevious();

		doColsedDialog(context, "" + msg.obj.toString(), null);
	    } else if (msg.what == 0) {
		pDialog.dismiss();

		// With no city name, it falls back to a fixed label with cityID "45" and no district.
		if (StringUtils.empty(cityName)) {
		    cityTextView.setText("重庆市");
		    cityID = "45";
		    areaID = "";
		} else {
		    cityTextView.setText(cityName);
		}

		areaTextView.setText(areaName);

		// The first two entries were consumed as the current city and district in doLoadCityList,
		// so they are dropped to leave only selectable cities. Index 1 goes first; removing 0
		// first would shift the list and drop the original third entry. This needs at least two
		// entries.
		cityList.remove(1);
		cityList.remove(0);

		adapter = new ShowCinemaChoiceListAdapter(context, cinemaList);

		listView.setAdapter(adapter);
	    } else if (msg.what == 1) {
		pDialog.dismiss();

		helpor.doShowAlertDialog(context, "请选择区县", areaList, handler,
			-5);
	    } else if (msg.what == 2) {
		isLoading = false;
		adapter.setList(cinemaList);
		adapter.notifyDataSetChanged();
		viewSwitcher.showPrevious();
	    } else if (msg.what == -4) {

		String choiceCityid = cityList.get(msg.arg1).getCityCode();

		// Re-picking the current city is ignored. A new city clears the district but does not
		// reload cinemas, which happens only after a district is chosen.
		if (!(StringUtils.notEmpty(cityID) && cityID.equals(choiceCityid))) {
		    cityID = choiceCityid;
		    cityTextView.setText(msg.obj.toString());
		    areaID = "";
		    areaTextView.setText("请选择");
		}
	    } else if (msg.what == -5) {
		String choiceAreaid = areaList.get(msg.arg1).getCityCode();

		// Only a different district triggers a reload, so picking the same one twice costs no
		// request.
		if (!(StringUtils.notEmpty(areaID) && areaID.equals(choiceAreaid))) {

		    areaID = choiceAreaid;
		    areaTextView.setText(msg.obj.toString());

		    doLoadAreaCinemaList();
		}
	    }
	}

    };

    private ProgressDialog pDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.show_cinema_choice_view);

	initView();
	addEvent();

    }

    private void initView() {

	doSetTitleBar(true, "在线选票", false);

	activityid = getIntent().getStringExtra("FLAG_CHOICE_ACTIVITYID");

	cityTextView = (TextView) findViewById(R.id.cinema_tab_city);
	areaTextView = (TextView) findViewById(R.id.cinema_tab_area);

	listView = (ListView) findViewById(R.id.listView);
	viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);

	account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");

	helpor = new ShowSpinnerHelpor();
    }

    private void addEvent() {

	cityTextView.setOnClickListener(listener);
	areaTextView.setOnClickListener(listener);

	// 加载城市列表
	doLoadCityList();

	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {

		Intent intent = new Intent(context, ShowCinemaMoviesActivity.class);
		intent.putExtra("FLAG_CINEMA_ID", cinemaList.get(position)
			.getCinemaID());
		intent.putExtra("FLAG_CINEMA_NAME", cinemaList.get(position)
			.getCinemaName());
		intent.putExtra("FLAG_CINEMA_ADDRESS", cinemaList
			.get(position).getCinemaAddress());
		intent.putExtra("FLAG_CHOICE_ACTIVITYID", activityid);
		startActivity(intent);
	    }

	});

	ShowFlagHelper.doColsedDialog(context, "提示",
		"注意：订票前必须先联系中标者，否则订票将失效！", "知道了", null);
    }

    private void doLoadCityList() {
	// Stored coordinates are read on the main thread before the worker starts, and empty strings
	// are passed when none are saved.
	final String lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
	final String lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");

	pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
	new Thread() {
	    public void run() {

		// 取当前城市列表
		cityList = ShowDataApplyHelpor.getInstalls()
			.doGetCurrrentCityList(handler, account, lat, lng,
				appVersion);

		if (cityList != null) {
		    // If the list has fewer than two entries, get(1) throws on the worker thread.
		    cityID = cityList.get(0).getCityCode();
		    cityName = cityList.get(0).getCityName();

		    areaID = cityList.get(1).getCityCode();
		    areaName = cityList.get(1).getCityName();

		    // The trailing -1 here, against -2 in doLoadAreaCinemaList, lines up with the handler
		    // branches: -1 dismisses pDialog and -2 flips viewSwitcher back.
		    cinemaList = ShowDataApplyHelpor.getInstalls()
			    .doGetCinemasByArea(handler, account, areaID,
				    appVersion, -1);

		    if (cinemaList != null) {
			handler.sendEmptyMessage(0);
		    }
		}

	    }
	}.start();

    }

    private void doLoadAreaList() {
	pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
	new Thread() {
	    public void run() {

		// 取区县列表
		areaList = ShowDataApplyHelpor.getInstalls().doGetAreasByCity(
			handler, account, cityID, appVersion);

		if (areaList != null) {
		    handler.sendEmptyMessage(1);
		}
	    }
	}.start();
    }

    private void doLoadAreaCinemaList() {

	// This flips to the switcher's next child for the duration of the load. isLoading blocks both
	// pickers until code 2 or -2 resets it.
	viewSwitcher.showNext();
	isLoading = true;
	new Thread() {
	    public void run() {

		List<ShowCinemaEntry> list = ShowDataApplyHelpor.getInstalls()
			.doGetCinemasByArea(handler, account, areaID,
				appVersion, -2);

		// A null result posts nothing and keeps the previous cinemaList.
		if (list != null) {

		    cinemaList = list;
		    handler.sendEmptyMessage(2);
		}
	    }
	}.start();
    }

    private View.OnClickListener listener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {

	    switch (v.getId()) {
	    case R.id.cinema_tab_city:
		// The city picker is shown from cityList as it stands, so it relies on the startup load
		// having filled it.
		if (isLoading) {
		    ShowFlagHelper.doShortToast(context, "加载数据中，请稍后...");
		} else {
		    helpor.doShowAlertDialog(
			    context,
			    "请选择省市",
			    cityList,
			    handler, -4);
		}
		break;
	    case R.id.cinema_tab_area:
		// Districts can only be fetched once cityID is set, either from startup or from the city
		// picker.
		if (StringUtils.empty(cityID)) {
		    ShowFlagHelper.doShortToast(context, "请先选择省市，再选择市、区、县！");
		} else {
		    if (isLoading) {
			ShowFlagHelper.doShortToast(context, "加载数据中，请稍后...");
		    } else {
			// 取所选城市里包含的区县列表
			doLoadAreaList();
		    }
		}
		break;
	    }
	}
    };
}
