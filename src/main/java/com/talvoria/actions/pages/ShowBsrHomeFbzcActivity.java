/*
 * Runs the form for publishing a crowdfunded movie outing. The user picks a photo, city, area,
 * cinema, end date, ticket count and a short description. Network loads run on plain threads and
 * report back through the single handler by message code: 0, 1 and 2 signal loaded city, area and
 * cinema lists, -4 to -6 carry dialog choices, and 71 ends a successful publish. A submit first
 * posts the event to get an activity id, then fetches an upload token and uploads the cropped
 * image. The request codes 10, 11 and 12 chain camera or gallery picks into a crop that yields the
 * file path submit needs.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCinemaEntry;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.helpor.ShowHomeWdAddPhotosPopHelper;
import com.talvoria.utils.LxQiniuUploadUtils;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowGetLocalPointHelpor;
import com.talvoria.utils.ShowPhotosChoiceHelper;
import com.talvoria.utils.ShowSpinnerHelpor;
import com.talvoria.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 发布众筹页面
 * 
 **/
public class ShowBsrHomeFbzcActivity extends ShowModelActivity {
	/**
	 * 添加图片的弹出窗口辅助
	 */
	private ShowHomeWdAddPhotosPopHelper addPopHelper = null;
	/**
	 * 个性图片选取Helpor
	 */
	private ShowPhotosChoiceHelper photosChoiceHelpor = null;
	/**
	 * 本地手机定位功能
	 */
	private ShowGetLocalPointHelpor localPointHelpor = null;
	/**
	 * 是否已选了图片
	 */
	private boolean isHasLoadPhotos = false;
	/**
	 * 获取到本手机的纬度值
	 */
	private String lat;
	/**
	 * 获取到本手机的经度值
	 */
	private String lng;
	/**
	 * 基本布局，主要用于PopupWindow的显示
	 */
	private View basicView;
	/**
	 * Taken from the launching intent; "0" means the 10-ticket option is blocked, and any other
	 * value, including null, lets it be used.
	 */
	private String isCanSend10Tage;
	/**
	 * 按当前定位获取的城市列表
	 */
	private List<ShowCityEntry> cityList;
	/**
	 * 获取选定城市下的所有县
	 */
	private List<ShowCityEntry> areaList;
	/**
	 * 获取选定区县下的电影院
	 */
	private List<ShowCinemaEntry> cinemaList;
	/**
	 * 获取选定的电影院列表
	 */
	private List<ShowCityEntry> placeList;
	/**
	 * 标识电影院地址
	 */
	private String address;
	/**
	 * 获取登录用户名称
	 */
	private String account;
	/**
	 * 选定的城市、区县编号及图片路径
	 */
	private String cityID, areaID, filePath;
	/**
	 * 获取选定的电影院
	 */
	private String cinema;
	/**
	 * cinemaID is the value submit checks to decide whether a cinema was chosen; description is
	 * read from the text box only at submit time.
	 */
	private String description, cinemaID;
	/**
	 * 获取日期时间
	 */
	private String dateTime;
	/**
	 * 选取的图片Uri
	 */
	private Uri imageUri;
	private TextView fbzc_yh_gz_content;// 用户阅读规则
	/**
	 * 添加图片按钮
	 */
	private View bsr_wd_edit_pz;
	// 界面按钮
	private View fbzc_send_btn;
	private TextView fbzc_dy_city, fbzc_dy_area, fbzc_dy_place, fbzc_address;
	private TextView fbzc_yh_date;
	private ImageView imageView;
	private EditText fbxx_jysm_content;// 简要说明
	/**
	 * 众筹票数选择
	 */
	private RadioGroup radioGroup1;
	private RadioButton radio0;
	/**
	 * 获取发行的票数，默认100张
	 */
	private String ticketCount;
	private String fileName;
	private String activityId;// 发布成功后返回的活动编号
	/**
	 * 选择对话框辅助
	 */
	private ShowSpinnerHelpor helpor;
	
	/**
	 * Every UI change happens here on the main thread, while the loader threads only store lists
	 * in fields and send codes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				fbzc_send_btn.setEnabled(true);
				pDialog.dismiss();
				doColsedDialog(context, "" + msg.obj.toString(), null);
			} else if (msg.what == 0) {
				// The first two entries of the loaded list are the located city and area, and the
				// rest are selectable cities. For example, [A, B, C, D] sets city A and area B and
				// leaves [C, D]. Index 1 is removed before 0 so that the second removal still hits
				// the right entry.
				pDialog.dismiss();
				cityID = cityList.get(0).getCityCode();
				String cityName = cityList.get(0).getCityName();
				areaID = cityList.get(1).getCityCode();
				String areaName = cityList.get(1).getCityName();
				fbzc_dy_city.setText(cityName);
				fbzc_dy_area.setText(areaName);
				cityList.remove(1);
				cityList.remove(0);
				// With the 10-ticket right available, the count is preselected as "10" and a
				// one-time notice is shown; otherwise the button is only greyed, and the change
				// listener rejects it.
				if ("0".equals(isCanSend10Tage)) {
					radio0.setTextColor(getResources().getColor(
							R.color.gray_color));
				} else {
					radio0.setEnabled(true);
					ticketCount = "10";
					radioGroup1.clearCheck();
					radio0.setChecked(true);
					ShowFlagHelper.doColsedDialog(context, "新用户专享",
							"有且仅有一次发起10票活动类型的机会(赶快发起吧！)", "知道了", null);
				}
			} else if (msg.what == 1) {
				pDialog.dismiss();
				helpor.doShowAlertDialog(context, "请选择市、区、县", areaList,
						handler, -5);
			} else if (msg.what == 2) {
				pDialog.dismiss();
				placeList = new ArrayList<ShowCityEntry>();
				for (ShowCinemaEntry entry : cinemaList) {
					placeList.add(new ShowCityEntry(entry.getCinemaID(), entry
							.getCinemaName()));
				}
				helpor.doShowAlertDialog(context, "请选择电影院", placeList,
						handler, -6);
			} else if (msg.what == -4) {
				// arg1 is the row index chosen in the city dialog, which was built from cityList,
				// so it indexes that same list.
				String choiceCityid = cityList.get(msg.arg1).getCityCode();
				// Choosing the city that is already set changes nothing. A different city clears
				// area and cinema, because both depend on it.
				if (!(StringUtils.notEmpty(cityID) && cityID.equals(choiceCityid))) {
					cityID = choiceCityid;
					fbzc_dy_city.setText(msg.obj.toString());
					areaID = "";
					fbzc_dy_area.setText("请选择");
					cinema = cinemaID = address = "";
					fbzc_dy_place.setText("请选择电影院");
					fbzc_address.setText("");
				}
			} else if (msg.what == -5) {
				String choiceAreaid = areaList.get(msg.arg1).getCityCode();
				if (!(StringUtils.notEmpty(areaID) && areaID.equals(choiceAreaid))) {
					areaID = choiceAreaid;
					fbzc_dy_area.setText(msg.obj.toString());
					cinema = cinemaID = address = "";
					fbzc_dy_place.setText("请选择电影院");
					fbzc_address.setText("");
				}
			} else if (msg.what == -6) {
				// placeList was built from cinemaList in the same order in message 2, so arg1
				// indexes both: the id comes from one and the address from the other.
				cinema = msg.obj.toString();
				cinemaID = placeList.get(msg.arg1).getCityCode();
				fbzc_dy_place.setText(cinema);
				address = cinemaList.get(msg.arg1).getCinemaAddress();
				fbzc_address.setText(address);
			} else if (msg.what == 71) {
				// The send button was disabled on click and is enabled again here and on code -1.
				fbzc_send_btn.setEnabled(true);
				pDialog.dismiss();
				try {
					// Removes the local cropped image once published; failures while deleting are
					// ignored so navigation still happens.
					if (StringUtils.notEmpty(filePath)) {
						File file = new File(filePath);
						if (file.exists()) {
							file.delete();// 删除原图片
						}
					}
				} catch (Exception e) {

				}
				// Opens the result page with the id from the first submit step and closes this
				// form.
				Intent intent = new Intent(context,
						ShowBsrHomeFbzcOverActivity.class);
				intent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
				startActivity(intent);
				finish();
			} else if (msg.what == -10) {
				// 拍照
				photosChoiceHelpor.doChoicePhotosByCamera(10);
			} else if (msg.what == -11) {
				photosChoiceHelpor.doChoicePhotosByFoldsByAction(11, 12);
			} else if (msg.what == 5) {
				// 刷新提示
				imageView.setImageResource(R.drawable.cne_n00);
				imageView.setImageURI(imageUri);
				imageView.invalidate();
				isHasLoadPhotos = true;
				doChangeShow(!isHasLoadPhotos);
			} else if (msg.what == -103) {// 弹出窗口
				// Tapping the shown image clears the current photo so a new one must be chosen;
				// the add button stays hidden until then.
				filePath = "";
				imageUri = null;
				isHasLoadPhotos = false;
				addPopHelper.doShowPopWindow(basicView);
			} else if (msg.what == -200) {
				ShowBsrHomeFbzcActivity.this.setResult(RESULT_OK);
				finish();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_home_fbzc_main);
		initView();
		addEvent();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {// 初始化控件
		doSetTitleBar(true, "发布众筹", false);
		// Must be read before the city list arrives, because message 0 branches on it.
		isCanSend10Tage = getIntent()
				.getStringExtra("FLAG_ISCANSEND10TAG");
		imageView = (ImageView) findViewById(R.id.imageView1);
		bsr_wd_edit_pz = findViewById(R.id.bsr_wd_edit_pz);
		fbzc_send_btn = findViewById(R.id.fbzc_send_btn);
		fbzc_dy_city = (TextView) findViewById(R.id.fbzc_dy_city);
		fbzc_dy_area = (TextView) findViewById(R.id.fbzc_dy_area);
		fbzc_dy_place = (TextView) findViewById(R.id.fbzc_dy_place);
		fbzc_address = (TextView) findViewById(R.id.fbzc_address);

		fbzc_yh_date = (TextView) findViewById(R.id.fbzc_yh_date);
		fbxx_jysm_content = (EditText) findViewById(R.id.fbxx_jysm_content);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		// Every server request below sends this stored account, which is empty when nothing is
		// saved.
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		// 这里是灵活的，由用户进行选择
		ticketCount = "100";
		// 触发定位
		localPointHelpor = new ShowGetLocalPointHelpor(context);
		localPointHelpor.doLocalPointStart();
		helpor = new ShowSpinnerHelpor();
		// PopupWindow窗口设置
		basicView = findViewById(R.id.show_title_layout);
		addPopHelper = new ShowHomeWdAddPhotosPopHelper(context, handler);
		// 本地相册拍照功能
		photosChoiceHelpor = new ShowPhotosChoiceHelper(context);
		// 七牛图片上传
		uploadUtils = new LxQiniuUploadUtils(handler);
		// isHasLoadPhotos starts false, so the add-photo button shows and the image view is
		// hidden.
		doChangeShow(!isHasLoadPhotos);
		fbzc_yh_gz_content = (TextView) findViewById(R.id.fbzc_yh_gz_content);
		// Html.fromHtml turns the tags in the rule text into line breaks and colored spans.
		fbzc_yh_gz_content.setText(Html.fromHtml(defaultgzcontent));
	}

	/**
	 * 方法：绑定事件
	 */
	private void addEvent() {
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				handler.sendEmptyMessage(-103);
			}
		});
		bsr_wd_edit_pz.setOnClickListener(listener);
		fbzc_send_btn.setOnClickListener(listener);
		fbzc_dy_city.setOnClickListener(listener);
		fbzc_dy_area.setOnClickListener(listener);
		fbzc_dy_place.setOnClickListener(listener);
		fbzc_yh_date.setOnClickListener(listener);
		// The city load starts only after the listeners are set, so its completion can update
		// views that already respond.
		radioGroup1.setOnCheckedChangeListener(changeListener);
		// 开始加载城市列表
		doLoadCityList();
	}

	/**
	 * 监听：票数选择监听
	 */
	private android.widget.RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked button to a ticket count: radio0 is 10, radio1 is 100, radio2 is
			// 1000, and any other id, including -1 after a clear, is 10000.
			if (checkedId == R.id.radio0) {
				// When clearCheck() runs inside this listener, the listener is called again with
				// checkedId -1, which falls into the last branch and sets "10000". The assignment
				// after it then goes back to the default amount.
				if ("0".equals(isCanSend10Tage)) {
					radioGroup1.clearCheck();
					ShowFlagHelper.doShortToast(context,
							getString(R.string.default_fb_notice_choice));
					ticketCount = "100";
				} else {
					ticketCount = "10";
				}
			} else if (checkedId == R.id.radio1) {
				// Also the default set in initView, so a form that never touches the group submits
				// "100".
				ticketCount = "100";
			} else if (checkedId == R.id.radio2) {
				ticketCount = "1000";
			} else {
				ticketCount = "10000";
			}
		}
	};
	/**
	 * 监听：普通设置按钮、弹出窗口
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bsr_wd_edit_pz:
				addPopHelper.doShowPopWindow(basicView);
				hideSoftInputView();
				break;
			case R.id.fbzc_send_btn:
				// Disabled first so repeated taps cannot start a second submit; every failing
				// check in doSubmitEvent enables it again.
				fbzc_send_btn.setEnabled(false);
				doSubmitEvent();
				break;
			case R.id.fbzc_dy_city:
				helpor.doShowAlertDialog(context, "请选择省市", cityList, handler, -4);
				break;
			case R.id.fbzc_dy_area:
				// Areas are fetched per city, so a city must be set first; the area list is
				// reloaded on every tap rather than cached.
				if (StringUtils.empty(cityID)) {
					doColsedDialog(context, "请先选择省市，再选择市、区、县！", null);
				} else {
					doLoadAreaList();
				}
				break;
			case R.id.fbzc_dy_place:
				// Cinemas are fetched per area, which itself needs a city, so this check also
				// covers a missing city.
				if (StringUtils.empty(areaID)) {
					doColsedDialog(context, "请先选择影院所在的市、区、县，再选择影院！", null);
				} else {
					doLoadAreaCinemaList();
				}
				break;
			case R.id.fbzc_yh_date:
				Intent intent = new Intent(context, ShowNpDialogActivity.class);
				// Request code 20 is matched in onActivityResult, where the chosen date is stored.
				startActivityForResult(intent, 20);
				break;
			}

		}
	};

	/**
	 * 方法：图片变化
	 */
	private void doChangeShow(boolean isShowPz) {
		// true shows the add-photo button in place of the image; false shows the chosen image and
		// hides the button.
		if (isShowPz) {
			bsr_wd_edit_pz.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		} else {
			bsr_wd_edit_pz.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	private LxQiniuUploadUtils uploadUtils;

	private ProgressDialog pDialog = null;

	/**
	 * 按当前定位加载城市列表
	 */
	private void doLoadCityList() {
		// Location values come from shared preferences and default to empty strings here, unlike
		// in doSubmitEvent.
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");
		// Kept in pDialog so the handler can dismiss it once a result code arrives.
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {
			public void run() {
				// The handler is passed in as well, so the helper can post its own messages such
				// as error code -1.
				cityList = ShowDataApplyHelpor.getInstalls().doGetCurrrentCityList(handler, account, lat, lng, appVersion);
				// A null list sends no code, so message 0 never runs for it.
				if (cityList != null) {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * 筛选区县列表
	 */
	private void doLoadAreaList() {
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {
			public void run() {
				areaList = ShowDataApplyHelpor.getInstalls().doGetAreasByCity(handler, account, cityID, appVersion);
				if (areaList != null) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * 加载筛选的电影院
	 */
	private void doLoadAreaCinemaList() {

		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {
			public void run() {
				cinemaList = ShowDataApplyHelpor.getInstalls().doGetCinemasByArea(handler, account, areaID, appVersion, -1);
				if (cinemaList != null) {
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * 方法：提交众筹并上传图片
	 */
	private void doSubmitEvent() {
		// At submit, fixed fallback coordinates are used when none are stored.
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "29.0505");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "106.2354");
		// Checks run in a fixed order: photo path, file on disk, description, cinema, then end
		// date. The first failure shows its message, enables the button again and stops.
		if (StringUtils.empty(filePath)) {
			fbzc_send_btn.setEnabled(true);
			doColsedDialog(context, "请选择活动图片！", null);
		} else {
			File imageFile = new File(filePath);
			if (imageFile == null || !imageFile.exists()) {
				fbzc_send_btn.setEnabled(true);
				doColsedDialog(context, "请选择活动图片！", null);
			} else {
				// Surrounding spaces are trimmed, so text made only of spaces counts as empty.
				description = fbxx_jysm_content.getText().toString().trim();
				if (StringUtils.empty(description)) {
					fbzc_send_btn.setEnabled(true);
					doColsedDialog(context, "请填写您发布众筹的简要说明！", null);
				} else if (StringUtils.empty(cinemaID)) {
					fbzc_send_btn.setEnabled(true);
					doColsedDialog(context, "请选择您希望去的电影院！", null);
				} else if (StringUtils.empty(dateTime)) {
					fbzc_send_btn.setEnabled(true);
					doColsedDialog(context, "请选择您发布的众筹结束时间！", null);
				} else {
					// The two network steps below run in order: the upload token is requested only
					// after a non-empty activity id comes back, and the image is uploaded only
					// after a non-empty token.
					pDialog = ProgressDialog.show(context, "", "数据正在提交中，请等待...");
					new Thread() {
						public void run() {
							// Sends every field gathered by the form; ticketCount is whatever the
							// radio listener last set.
							activityId = ShowDataApplyHelpor.getInstalls().doSendZcAction(handler, account, lat, lng, ticketCount, cityID, areaID, cinema, cinemaID, address, dateTime, description, appVersion);
							if (StringUtils.notEmpty(activityId)) {
								String tokenStr2Name = ShowDataApplyHelpor.getInstalls().getUpLoadToken(handler, account, activityId, "U1001", appVersion);
								if (StringUtils.notEmpty(tokenStr2Name)) {
									// 格式：上传token;;文件名
									String[] arrays = tokenStr2Name.split(";;");
									fileName = arrays[1] + ".jpg";
									uploadUtils.uploadPic(fileName, arrays[0], filePath);
								}
							}
						}
					}.start();
				}
			}
		}
	}

	/**
	 * Rule text shown under the form; <br\\> and <font> are read by Html.fromHtml in initView.
	 */
	String defaultgzcontent = "1.  众筹成功，双方一起免费看电影；<br\\>2.  "
			+ "众筹成功，系统将把双人票的取票验证码分为前后两部分发送给发起者和中标者（只有两者的"
			+ "验证码连在一起才能取到电影票）；<br\\>"
			+ "3.  如果选择的<font color='#ed8311'>众筹票数为1000"
			+ "票或10000票</font>，而且众筹成功，则发布者将获得50%的赏金；"
			+ "（1票=1元人民币）<br\\>"
			+ "4.  怎么才算众筹成功？<br\\> 在众筹结束时间前完成100%的票数支持，"
			+ "则众筹成功。<br\\>5.  <font color='red'>爽约举报：众"
			+ "筹成功后，如果发起者无故爽约被中标者爽约举报并经官方核实，则发起"
			+ "者获得的电影票及赏金将全部归属于中标者，同时，官方还将对发起者进行封"
			+ "号等相关处理！</font>";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the previous photo and date stay as they were.
		if (resultCode == RESULT_OK) {
			// Code 10 returns from the camera; the taken image is sent on to cropping under code
			// 11.
			if (requestCode == 10) {
				try {
					imageUri = photosChoiceHelpor.getImageUri();
					if (imageUri != null) {
						photosChoiceHelpor.doCropImageUriByAction(imageUri, 11);
					}
				} catch (Exception e) {
					ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
				}
			} else if (requestCode == 11) {
				try {
					// Code 11 returns from cropping; the crop Uri's path becomes filePath, which
					// submit requires, and message 5 shows the image.
					imageUri = photosChoiceHelpor.getImageUri();
					if (imageUri != null) {
						filePath = imageUri.getPath();
						photosChoiceHelpor.saveImgToGallery(filePath);
						handler.sendEmptyMessage(5);
					} else {
						ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
					}
				} catch (Exception e) {
					ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
				}
			} else if (requestCode == 12) {
				try {
					// Code 12 returns from the gallery; the picked Uri is sent to cropping under
					// code 11 as well.
					Uri uri = data.getData();
					if (uri != null) {
						photosChoiceHelpor.startPhotoZoomByAction(uri, 11);
					} else {
						ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
					}
				} catch (Exception e) {
					ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
				}
			} else if (requestCode == 20) {
				 // Code 20 returns the end date; the raw value is kept for submit and a formatted
				 // form is displayed.
				 dateTime = data.getStringExtra("FLAG_CHOICE_DATE");
				 fbzc_yh_date.setText(ShowFlagHelper.getShowDateTag(dateTime));
			}
		}
	}

	/**
	 * Sets RESULT_OK before closing, as the back key and message -200 do.
	 */
	public void goReturn(View view) {
		ShowBsrHomeFbzcActivity.this.setResult(RESULT_OK);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns RESULT_OK and closes the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowBsrHomeFbzcActivity.this.setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
