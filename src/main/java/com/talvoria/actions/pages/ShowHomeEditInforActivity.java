/*
 * Collects registration profile details (sex, birth year, height band, city and school) and
 * submits them, driven by one handler keyed on message codes. Age and height come from local
 * lists; city and school lists are fetched on worker threads that store the list in a field and
 * post 0 or 2, after which the handler opens a picker whose choice comes back as -4 or -5 with the
 * index in arg1 and the label in obj. Code 1 starts a token fetch and chat login, -50 and -51 open
 * the welcome main view and finish, and -1 shows an error and re-enables submit.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowLoginRongYunHelpor;
import com.talvoria.utils.ShowSpinnerHelpor;
import com.talvoria.utils.StringUtils;

import java.util.List;

/**
 * 用户详情
 */
public class ShowHomeEditInforActivity extends ShowModelActivity {

	private TextView wd_edit_age;
	private TextView wd_edit_height;
	private TextView wd_edit_city;
	private TextView wd_edit_collage;
	private EditText wd_edit_offenSite;
	private RadioGroup wd_edit_sex;

	private String sex_str;

	private Button btn_submit_1;

	private ShowSpinnerHelpor helpor;

	private List<ShowCityEntry> ageList;
	private List<ShowCityEntry> heightList;

	private List<ShowCityEntry> cityList;
	private List<ShowCityEntry> collageList;

	private String age_str;
	private String height_str;
	private String city_str;
	private String collage_str;
	private String cityCode;
	private String collageCode;

	private String offenSite;

	private String account;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				// Re-enabling submit here is what lets the user retry after a failed request.
				btn_submit_1.setEnabled(true);
				pDialog.dismiss();
				doColsedDialog(context, "" + msg.obj.toString(), null);
			} else if (msg.what == 0) {
				pDialog.dismiss();
				helpor.doShowAlertDialog(context, "请选择城市", cityList, handler, -4);
			} else if (msg.what == 2) {
				pDialog.dismiss();
				helpor.doShowAlertDialog(context, "请选择所在的学校", collageList, handler, -5);
			} else if ( msg.what == 1) {
				new Thread(){
					public void run() {
						// The token lookup runs on a new thread with request type 51; a null token
						// skips the chat login.
						String token = ShowDataApplyHelpor.getInstalls().doGegLoginUserToken(handler, account, appVersion, 51);
						if ( token != null ) {
							//用户登录
							ShowLoginRongYunHelpor roLoad = new ShowLoginRongYunHelpor(shared);
							roLoad.doLoginRongYun(handler, token,account,appVersion);
						}
					};
				}.start();

			} else if ( msg.what == -50 ) {
				pDialog.dismiss();
				startActivity(new Intent(context, ShowbsrWelcome2MainViewActivity.class));
				finish();
			} else if (msg.what == -51 ) {
				pDialog.dismiss();
				startActivity(new Intent(context, ShowbsrWelcome2MainViewActivity.class));
				finish();
			} else if (msg.what == -2) {
				// Each picker result carries the chosen index in arg1; the stored value is that
				// entry's code while obj is only the label shown, e.g. arg1 2 stores the code of
				// ageList.get(2).
				age_str = ageList.get(msg.arg1).getCityCode();
				wd_edit_age.setText(msg.obj.toString());
			} else if (msg.what == -3) {
				height_str = heightList.get(msg.arg1).getCityCode();
				wd_edit_height.setText(msg.obj.toString());
			} else if (msg.what == -4 ) {
				// A school belongs to a city, so only a different city, or the first one chosen,
				// replaces the city and clears the school code, name and label; picking the same
				// city again keeps the chosen school.
				String choiceCityid = cityList.get(msg.arg1).getCityCode();
				if ( !StringUtils.notEmpty(cityCode) ||
						!cityCode.equals(choiceCityid)) {
					city_str = msg.obj.toString();
					cityCode = choiceCityid;
					wd_edit_city.setText(city_str);
					collageCode = "";
					collage_str = "";
					wd_edit_collage.setText("请选择学校");
				}
			} else if (msg.what == -5 ) {
				collage_str = msg.obj.toString();
				collageCode = collageList.get(msg.arg1).getCityCode();
				wd_edit_collage.setText(collage_str);
			}
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wd_edit_age:
				helpor.doShowAlertDialog(context, "选择年份", ageList, handler, -2);
				break;
			case R.id.wd_edit_height:
				helpor.doShowAlertDialog(context, "选择身高段", heightList, handler,-3);
				break;
			case R.id.wd_edit_city:
				doLoadCityList();
				break;
			case R.id.wd_edit_collage:
				// Schools are loaded per city code, so a city must be picked first.
				if ( StringUtils.empty(cityCode)) {
					doColsedDialog(context, "请先选择学校所在的城市，再选择学校！", null);
				} else {
					doLoadCityCollageList();
				}
				break;
			case R.id.btn_submit_1:
				// Submit stays disabled until a -1 message or the empty-sex check re-enables it,
				// which blocks repeat submissions while one is in flight.
				btn_submit_1.setEnabled(false);
				dosubmitEvent();
				break;
			}
		}
	};

	private ProgressDialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_edit_infor_view);
		initView();
		addEvent();
	}

	private void initView() {
		this.doSetTitleBar(true, "用户注册", false);

		wd_edit_sex = (RadioGroup) findViewById(R.id.wd_edit_sex);
		wd_edit_age = (TextView) findViewById(R.id.wd_edit_age);
		wd_edit_height = (TextView) findViewById(R.id.wd_edit_height);
		wd_edit_city = (TextView) findViewById(R.id.wd_edit_city);
		wd_edit_collage = (TextView) findViewById(R.id.wd_edit_collage);
		wd_edit_offenSite = (EditText) findViewById(R.id.wd_edit_offenSite);

		this.account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");

		// Sex starts as "2", the value the radio listener uses for the wd_edit_sex_nv option, and
		// height starts at 160, so both are sent even if the user never touches them.
		this.sex_str = "2";
		this.height_str = "160";
	}

	private void addEvent() {
		wd_edit_age.setOnClickListener(this.listener);
		wd_edit_height.setOnClickListener(this.listener);
		wd_edit_city.setOnClickListener(this.listener);
		wd_edit_collage.setOnClickListener(this.listener);

		// The button is looked up here rather than in initView, so the handler's -1 branch relies
		// on addEvent having run.
		this.btn_submit_1 = (Button) findViewById(R.id.btn_submit_1);
		btn_submit_1.setOnClickListener(this.listener);

		wd_edit_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if ( checkedId == R.id.wd_edit_sex_nv ) {
					sex_str = "2";
				} else {
					sex_str = "1";
				}
			}
		});

		// The helper must exist before any click, since every picker and both local lists come
		// from it.
		helpor = new ShowSpinnerHelpor();

		ageList = helpor.getAgeList();
		heightList = helpor.getArray2List(context, R.array.heightArrays);
	}

	/**
	 * 获取城市列表信息
	 */
	private void doLoadCityList() {
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread(){
			public void run() {
				// The field is written on the worker thread and read by the handler only after
				// message 0 arrives; a null result posts nothing and leaves the progress dialog
				// showing.
				cityList = ShowDataApplyHelpor.getInstalls().doGetCityList(handler, appVersion);
				if ( cityList != null ) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * 获取城市的学校列表信息
	 */
	private void doLoadCityCollageList() {
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread(){
			public void run() {
				collageList = ShowDataApplyHelpor.getInstalls().doGetCityCollageList(handler, cityCode, appVersion);
				if ( collageList != null ) {
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	/**
	 * 提交个人基本信息
	 */
	private void dosubmitEvent() {
		if ( StringUtils.empty(sex_str)) {
			ShowFlagHelper.doShortToast(context, "请选择您的性别！");
			btn_submit_1.setEnabled(true);
		} else {
			pDialog = ProgressDialog.show(context, "", "数据正在提交中...");
			new Thread(){
				public void run() {
					// Fields never picked are passed as null; a city change sets the school name
					// and code to empty strings instead.
					ShowDataApplyHelpor.getInstalls().doAdd2UpdateUserInfor(handler, account, age_str, sex_str, height_str, city_str, cityCode, collage_str, collageCode, appVersion);
				};
			}.start();
		}
	}

}
