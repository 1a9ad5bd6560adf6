/*
 * Screen for posting a cinema outing with a photo, a city, area and cinema, an end date, a coin
 * amount and a short text, then submitting it in two uploads. Network calls run on plain
 * background threads that write shared fields and post message codes; the single handler reads
 * those fields on the main thread. It updates the views and chains the next step. A chosen picture
 * goes through two crop screens (requests 14 then 15), giving filePath and filePath2. Submitting
 * creates the post first, then uploads filePath and filePath2 in turn before opening
 * ShowBsrHomeFbzcOverActivity.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowBsrHomeMainActivity;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCinemaEntry;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.helpor.ShowHomeWdAddPhotosPopHelper;
import com.talvoria.utils.LxQiniuUploadUtils;
import com.talvoria.utils.PicChoiceHelper;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowGetLocalPointHelpor;
import com.talvoria.utils.ShowSpinnerHelpor;
import com.talvoria.utils.StringUtils;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Relies on fields and helpers from ShowModelActivity, such as context, shared, appVersion,
 * doColsedDialog and doSetTitleBar.
 */
public class ShowBsrHomeFbzc1Activity extends ShowModelActivity {

	private ImageView imageView, imageView2;
	private View bsr_wd_edit_pz, fbzc_send_btn, imageView1Layout, imageView2Layout;
	private RadioGroup radioGroup1;
	private RadioButton radio0;

	private ShowHomeWdAddPhotosPopHelper addPopHelper = null;
	private PicChoiceHelper photosChoiceHelpor = null;
	private Uri imageUri;
	private ShowGetLocalPointHelpor localPointHelpor = null;
	/**
	 * isHasLoadPhotos is true once both cropped pictures are shown. isHasLoadFristOne is set just
	 * before the first upload starts, so the next 71 message knows a second upload is still due.
	 */
	private boolean isHasLoadPhotos = false, isHasLoadFristOne = false;
	private EditText fbxx_jysm_content;

	private TextView fbzc_dy_city, fbzc_dy_area, fbzc_dy_place, fbzc_address, fbzc_yh_date, fbzc_yh_gz_content;

	/**
	 * Created as a field of the activity, so it runs messages on the main thread. That is why
	 * background threads only assign fields and then post a code here. Negative codes are mostly
	 * user choices and failures; 0, 1 and 2 mark finished loads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The send button was disabled on click. It is enabled again here so the user can
			// retry after the error text in msg.obj is shown.
			if (msg.what == -1) {// 失败处理
				fbzc_send_btn.setEnabled(true);
				pDialog.dismiss();
				doColsedDialog(context, "" + msg.obj.toString(), null);
			} else if (msg.what == 0) {// 初始化城市列表数据
				fbxx_jysm_content.setText(titleArrays[choiceTitleRandom]);
				fbxx_jysm_content.setSelection(titleArrays[choiceTitleRandom].length());
				pDialog.dismiss();
				cityID = cityList.get(0).getCityCode();
				final String cityname = cityList.get(0).getCityName();
				areaID = cityList.get(1).getCityCode();
				final String areaname = cityList.get(1).getCityName();
				fbzc_dy_city.setText(cityname);
				fbzc_dy_area.setText(areaname);
				cityList.remove(1);
				cityList.remove(0);
				if ("0".equals(isCanSend10Tage)) {
					radio0.setTextColor(getResources().getColor(R.color.gray_color));
				} else {
					radio0.setEnabled(true);
					ticketCount = "10";
					radioGroup1.clearCheck();
					radio0.setChecked(true);
					ShowFlagHelper.doColsedDialog(context, "新用户专享", "有且仅有一次发起10金币活动类型的机会(赶快发起吧！)", "知道了", null);
				}
			} else if (msg.what == 1) {// 区域获取后
				pDialog.dismiss();
				helpor.doShowAlertDialog(context, "请选择市、区、县", areaList, handler, -5);
			} else if (msg.what == 2) {// 影院数据获取后
				pDialog.dismiss();
				// Rebuilds the cinemas as (id, name) entries so the same picker helper can show
				// them. The index order matches cinemaList, which the -6 branch relies on to look
				// up the address.
				placeList = new ArrayList<ShowCityEntry>();
				final Iterator<ShowCinemaEntry> it = cinemaList.iterator();
				ShowCinemaEntry entry;
				while (it.hasNext()) {
					entry = it.next();
					placeList.add(new ShowCityEntry(entry.getCinemaID(), entry.getCinemaName()));
				}
				helpor.doShowAlertDialog(context, "请选择电影院", placeList, handler, -6);
			} else if (msg.what == -4) {// 选择城市回调
				// arg1 indexes cityList and obj is used as the shown name. Picking the city
				// already set changes nothing. A different city clears the area, cinema and
				// address, since those belong to the old city.
				final String choiceCityid = cityList.get(msg.arg1).getCityCode();
				if (!(StringUtils.notEmpty(cityID) && cityID.equals(choiceCityid))) {
					cityID = choiceCityid;
					fbzc_dy_city.setText(msg.obj.toString());
					areaID = "";
					fbzc_dy_area.setText("请选择");
					cinema = cinemaID = address = "";
					fbzc_dy_place.setText("请选择电影院");
					fbzc_address.setText("");
				}
			} else if (msg.what == -5) {// 选择区域回调
				// Same pattern one level down: a new area clears only the cinema choice and its
				// address.
				final String choiceAreaid = areaList.get(msg.arg1).getCityCode();
				if (!(StringUtils.notEmpty(areaID) && areaID.equals(choiceAreaid))) {
					areaID = choiceAreaid;
					fbzc_dy_area.setText(msg.obj.toString());
					cinema = cinemaID = address = "";
					fbzc_dy_place.setText("请选择电影院");
					fbzc_address.setText("");
				}
			} else if (msg.what == -6) {// 选取电影院回调
				cinema = msg.obj.toString();
				// arg1 indexes both placeList and cinemaList, which line up because placeList was
				// built from cinemaList in order.
				cinemaID = placeList.get(msg.arg1).getCityCode();
				fbzc_dy_place.setText(cinema);
				address = cinemaList.get(msg.arg1).getCinemaAddress();
				fbzc_address.setText(address);
			} else if (msg.what == 71) {// 获取上传标识后
				// With the flag set by doSubmitEvent, the first arrival clears it and uploads
				// filePath2 under a second token of type "U1003". With the flag already cleared,
				// the flow is done and the next screen opens.
				if (isHasLoadFristOne) {
					isHasLoadFristOne = false;
					new Thread() {
						public void run() {
							final String tokenStr2Name = ShowDataDtApplyHelpor.getInstalls().getUpLoadToken(handler, account,
									activityId, "", "U1003", appVersion);
							if (StringUtils.notEmpty(tokenStr2Name)) {
								// The token reply has the form "T;;N": arrays[0] is the upload
								// token and arrays[1] the file base name, so "T;;N" gives fileName
								// "N.jpg".
								final String[] arrays = tokenStr2Name.split(";;");
								fileName = arrays[1] + ".jpg";
								uploadUtils.uploadPic(fileName, arrays[0], filePath2);
							}
						};
					}.start();
				} else {
					fbzc_send_btn.setEnabled(true);
					pDialog.dismiss();
					// Removes cropped copies kept under the bsr folder of external storage. Any
					// error is swallowed so navigation still goes ahead.
					try {
						File file = new File(Environment.getExternalStorageDirectory() + "/bsr/filesaction.jpg");
						if (file.exists()) {
							file.delete();
						}
						file = new File(Environment.getExternalStorageDirectory() + "/bsr/filesaction2.jpg");
						if (file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
					}
					final Intent intent = new Intent(context, ShowBsrHomeFbzcOverActivity.class);
					// Passes the id returned when the post was created, then finishes so back does
					// not return to the filled-in form.
					intent.putExtra("FLAG_CHOICE_ACTIVITYID", activityId);
					startActivity(intent);
					finish();
				}
			} else if (msg.what == -10) {
				// The camera result arrives as request 10, folder picks as request 11 or 12, all
				// in onActivityResult.
				photosChoiceHelpor.doChoicePhotosByCamera(10);
			} else if (msg.what == -11) {
				photosChoiceHelpor.doChoicePhotosByFoldsByAction(11, 12);
			} else if (msg.what == -88) {
				// First crop of the picked file; its output comes back as request 14.
				final Intent intent1 = new Intent(context, PicCutDownActivity.class);
				intent1.putExtra("FLAG_CHOICE_FILE_PATH", choicefilePath);
				startActivityForResult(intent1, 14);
			} else if (msg.what == 5) {
				// After the first crop, the same source file is cropped again on the square
				// screen, returning as request 15.
				isHasLoadPhotos = false;
				final Intent intent1 = new Intent(context, PicSquerCutDownActivity.class);
				intent1.putExtra("FLAG_CHOICE_FILE_PATH", choicefilePath);
				startActivityForResult(intent1, 15);
			} else if (msg.what == 15) {
				isHasLoadPhotos = true;
				doChangeShow(!isHasLoadPhotos);
			} else if (msg.what == -102) {
			} else if (msg.what == -103) {// 添加照片
				// Resets the photo state before offering the capture choices again, anchored to
				// the title bar view.
				imageUri = null;
				isHasLoadPhotos = false;
				addPopHelper.doShowPopWindow(basicView);
			} else if (msg.what == -200) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};
	private ShowSpinnerHelpor helpor;
	/**
	 * Shared between the background threads and the handler. cityID, areaID and cinemaID start as
	 * null, and the checks treat them as not chosen.
	 */
	private String lat, lng, cityID, areaID, cinema, cinemaID, address, dateTime, ticketCount, description, activityId, account;
	private List<ShowCityEntry> cityList, areaList, placeList;
	private List<ShowCinemaEntry> cinemaList;
	private View basicView;
	private String choicefilePath;
	private LxQiniuUploadUtils uploadUtils;
	private String fileName;
	private String isCanSend10Tage;
	/**
	 * Both values are applied to the Dalvik VMRuntime in onCreate; the heap floor is 6 * 1024 *
	 * 1024 = 6,291,456 bytes.
	 */
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;// 当前进程的虚拟机堆利用率
	private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024;// 设置为6M

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_home_fbzc_main);
		final VMRuntime runtime = VMRuntime.getRuntime();
		runtime.setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		runtime.setMinimumHeapSize(CWJ_HEAP_SIZE);
		// initView must run first, because addEvent attaches listeners to the views it finds and
		// then starts the city load.
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "发布众筹", false);
		// A missing extra gives null. Since only the string "0" blocks the 10-coin choice, null
		// leaves it allowed.
		isCanSend10Tage = getIntent().getStringExtra("FLAG_ISCANSEND10TAG");
		imageView = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);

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

		imageView1Layout = findViewById(R.id.imageView1Layout);
		imageView2Layout = findViewById(R.id.imageView2Layout);
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		// Matches the value changeListener gives radio1, so the amount is set before any radio
		// button is touched.
		ticketCount = "100";
		localPointHelpor = new ShowGetLocalPointHelpor(context);
		localPointHelpor.doLocalPointStart();

		helpor = new ShowSpinnerHelpor();
		basicView = findViewById(R.id.show_title_layout);
		addPopHelper = new ShowHomeWdAddPhotosPopHelper(context, handler);
		photosChoiceHelpor = new PicChoiceHelper(context);

		uploadUtils = new LxQiniuUploadUtils(handler);
		// isHasLoadPhotos is still false here, so the photo-pick button shows and the two image
		// frames stay hidden.
		doChangeShow(!isHasLoadPhotos);
		fbzc_yh_gz_content = (TextView) findViewById(R.id.fbzc_yh_gz_content);
		fbzc_yh_gz_content.setText(Html.fromHtml(defaultgzcontent));
	}

	private void addEvent() {
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping either preview reopens the picker. That path resets isHasLoadPhotos, so
				// both crops have to be redone.
				handler.sendEmptyMessage(-103);
			}
		});
		imageView2.setOnClickListener(new OnClickListener() {
			@Override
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
		radioGroup1.setOnCheckedChangeListener(changeListener);
		// choiceTitleRandom is still 0 at this point; the handler's code 0 replaces this text with
		// the random pick.
		fbxx_jysm_content.setText(titleArrays[choiceTitleRandom]);
		fbxx_jysm_content.setSelection(titleArrays[choiceTitleRandom].length());
		doLoadCityList();
	}

	/** 改变显示内容 true 选择图片 false 已加载图片 */
	private void doChangeShow(boolean isShowPz) {
		// true shows the single pick button; false hides it and shows both image frames once the
		// crops exist.
		if (isShowPz) { // 拍照
			bsr_wd_edit_pz.setVisibility(View.VISIBLE);
			imageView1Layout.setVisibility(View.GONE);
			imageView2Layout.setVisibility(View.GONE);
		} else {
			bsr_wd_edit_pz.setVisibility(View.GONE);
			imageView1Layout.setVisibility(View.VISIBLE);
			imageView2Layout.setVisibility(View.VISIBLE);
		}
	}

	/** 加载城市列表 */
	private void doLoadCityList() {
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {
			public void run() {
				try {
					// titleArrays has 42 entries, so nextInt(100) % 42 always gives an index from
					// 0 to 41; for example, 85 % 42 = 1. The catch falls back to index 1.
					choiceTitleRandom = new Random().nextInt(100) % titleArrays.length;
				} catch (Exception e) {
					choiceTitleRandom = 1;
				}
				cityList = ShowDataApplyHelpor.getInstalls().doGetCurrrentCityList(handler, account, lat, lng, appVersion);
				// Only a non-null list leads to message 0, which fills the default city and area
				// and dismisses the progress dialog.
				if (cityList != null) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/** 加载地区列表 */
	private void doLoadAreaList() {
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {
			public void run() {
				// Uses cityID as it stands at the time of the tap; the result is shown by handler
				// code 1.
				areaList = ShowDataApplyHelpor.getInstalls().doGetAreasByCity(handler, account, cityID, appVersion);
				if (areaList != null) {
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/** 加载地区影院列表 */
	private void doLoadAreaCinemaList() {
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread() {
			public void run() {
				// Loads cinemas for the current areaID; handler code 2 turns them into picker
				// entries.
				cinemaList = ShowDataApplyHelpor.getInstalls().doGetCinemasByArea(handler, account, areaID, appVersion, -1);
				if (cinemaList != null) {
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	/** 提交发布众筹 */
	private void doSubmitEvent() {
		// Unlike doLoadCityList, this falls back to fixed non-empty strings when no location is
		// stored.
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "29.0505");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "106.2354");
		// Checks run in a fixed order: image path, then that the file exists, then description,
		// cinema and end date. Each failure re-enables the send button that the click disabled and
		// shows the first missing item. A chosen cinema implies a city and area, so those are not
		// checked on their own.
		if (StringUtils.empty(filePath)) {
			fbzc_send_btn.setEnabled(true);
			doColsedDialog(context, "请选择活动图片！", null);
		} else {
			final File imageFile = new File(filePath);
			if (imageFile == null || !imageFile.exists()) {
				fbzc_send_btn.setEnabled(true);
				doColsedDialog(context, "请选择活动图片！", null);
			} else {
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
					// 初次上传
					pDialog = ProgressDialog.show(context, "", "数据正在提交中，请等待...");
					new Thread() {
						public void run() {
							// Creates the post first; its returned id is needed both to request
							// the upload token and by the finish screen.
							activityId = ShowDataApplyHelpor.getInstalls().doSendZcAction(handler, account, lat, lng, ticketCount,
									cityID, areaID, cinema, cinemaID, address, dateTime, description, appVersion);
							if (StringUtils.notEmpty(activityId)) {
								final String tokenStr2Name = ShowDataApplyHelpor.getInstalls().getUpLoadToken(handler, account,
										activityId, "U1001", appVersion);// 获取上传识别码
								if (StringUtils.notEmpty(tokenStr2Name)) {
									// The flag is set before the upload starts so that the
									// following 71 message sees it and uploads the second picture.
									isHasLoadFristOne = true;
									final String[] arrays = tokenStr2Name.split(";;");
									fileName = arrays[1] + ".jpg";
									uploadUtils.uploadPic(fileName, arrays[0], filePath);
								}
							}
						};
					}.start();
				}
			}
		}
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bsr_wd_edit_pz:
				addPopHelper.doShowPopWindow(basicView);
				hideSoftInputView();
				break;
			case R.id.fbzc_dy_city:
				// Uses the cityList already trimmed by handler code 0; the choice returns as -4.
				helpor.doShowAlertDialog(context, "请选择省市", cityList, handler, -4);
				break;
			case R.id.fbzc_dy_area:// 区域处理
				// The area and cinema pickers each need the level above them, because their loads
				// query by cityID or areaID.
				if (StringUtils.empty(cityID)) {
					doColsedDialog(context, "请先选择省市，再选择市、区、县！", null);
				} else {
					doLoadAreaList();
				}
				break;
			case R.id.fbzc_dy_place:// 电影院
				if (StringUtils.empty(areaID)) {
					doColsedDialog(context, "请先选择影院所在的市、区、县，再选择影院！", null);
				} else {
					doLoadAreaCinemaList();
				}
				break;
			case R.id.fbzc_yh_date:
				// The date picker screen returns its choice as request 20 under the
				// FLAG_CHOICE_DATE extra.
				startActivityForResult(new Intent(context, ShowNpDialogActivity.class), 20);
				break;
			case R.id.fbzc_send_btn:
				// Disabled before validation so a second tap cannot start a duplicate submission;
				// every failure path enables it again.
				fbzc_send_btn.setEnabled(false);
				doSubmitEvent();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the earlier picture and date stay in place.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				try {
					// A camera shot is read from the Uri the helper kept; gallery picks (11, 12)
					// read it from the result intent instead.
					imageUri = photosChoiceHelpor.getImageUri();
					if (imageUri != null) {
						choicefilePath = photosChoiceHelpor.getPath(context, imageUri);
						handler.sendEmptyMessage(-88);
					}
				} catch (Exception e) {
					ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
				}
			} else if (requestCode == 11) {
				try {
					imageUri = data.getData();
					if (imageUri != null) {
						choicefilePath = photosChoiceHelpor.getPath(context, imageUri);
						handler.sendEmptyMessage(-88);
					} else {
						ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
					}
				} catch (Exception e) {
					ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
				}
			} else if (requestCode == 12) {
				try {
					imageUri = data.getData();
					if (imageUri != null) {
						choicefilePath = photosChoiceHelpor.getPath(context, imageUri);
						handler.sendEmptyMessage(-88);
					} else {
						ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
					}
				} catch (Exception e) {
					ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
				}
			} else if (requestCode == 14) {// 裁剪拍照后返回
				imageUri = null;
				// Output of the first crop; this is the file doSubmitEvent checks and uploads
				// first.
				filePath = data.getStringExtra("bitmap_file");
				handler.sendEmptyMessage(5);
			} else if (requestCode == 15) {
				choicefilePath = null;
				// choicefilePath is cleared because both crops of it are now done. The shared
				// temp.jpg is deleted and both previews are decoded scaled down before message 15
				// switches the layout.
				filePath2 = data.getStringExtra("bitmap_file");
				try {
					final File file = new File(Environment.getExternalStorageDirectory() + "/bsr/temp.jpg");
					file.delete();
					if (StringUtils.notEmpty(filePath2)) {
						bitmap2 = PicChoiceHelper.lessenUriImage(filePath2);
						if (bitmap2 != null) {
							imageView2.setImageBitmap(bitmap2);
							imageView2.invalidate();
						}
					}
					bitmap = PicChoiceHelper.lessenUriImage(filePath);
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
						imageView.invalidate();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(15);
			} else if (requestCode == 20) {
				// Keeps the raw value for submission and shows a formatted version of it.
				dateTime = data.getStringExtra("FLAG_CHOICE_DATE");
				fbzc_yh_date.setText(ShowFlagHelper.getShowDateTag(dateTime));
			}
		}
	}

	/**
	 * Kept as fields so onDestroy can recycle the preview bitmaps and free their memory.
	 */
	private Bitmap bitmap = null, bitmap2 = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if (bitmap2 != null && !bitmap2.isRecycled()) {
			bitmap2.recycle();
			bitmap2 = null;
		}
	}

	/**
	 * Returns to ShowBsrHomeMainActivity at position 0. CLEAR_TOP drops the screens above it, and
	 * finish removes this form.
	 */
	public void goReturn(View view) {
		final Intent intent = new Intent(context, ShowBsrHomeMainActivity.class);
		intent.putExtra("FLAG_MAIN_CHOICE_POSITION", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route as goReturn and returns true, so the default back
		// handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键
			final Intent intent = new Intent(context, ShowBsrHomeMainActivity.class);
			intent.putExtra("FLAG_MAIN_CHOICE_POSITION", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Written on the city loading thread and read by the handler for message 0.
	 */
	private int choiceTitleRandom = 0;
	// 选择的众筹额度
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup radioGroup, int checkID) {
			if (checkID == R.id.radio0) {
				if ("0".equals(isCanSend10Tage)) {
					// clearCheck() calls this listener again with -1 ("100000"); the blocked 10-coin
					// choice then goes back to the default amount, as when nothing is checked.
					radioGroup1.clearCheck();
					ShowFlagHelper.doShortToast(context, getString(R.string.default_fb_notice_choice));
					ticketCount = "100";
				} else {
					ticketCount = "10";
				}
			} else if (checkID == R.id.radio1) {
				ticketCount = "100";
			} else if (checkID == R.id.radio2) {
				ticketCount = "1000";
			} else if (checkID == R.id.radio3) {
				ticketCount = "10000";
			} else {
				ticketCount = "100000";
			}
		}
	};

	/**
	 * HTML rules text shown through Html.fromHtml in initView; the last item is wrapped in a red
	 * font tag.
	 */
	String defaultgzcontent = "1.  众筹成功，双方一起免费看电影；<br\\>" + "2.  众筹成功，系统将把双人票的取票验证码分为前后两部分发送给发起者和中标者（只有两者的验证码连在一起才能取到电影票）；<br\\>"
			+ "3.  众筹成功，系统自动扣除影票费用后，众筹金额将全部归发起者所有（1金币=1人民币）<br\\>"
			+ "4.  怎么才算众筹成功？<br\\> 在众筹结束时间前完成100%的金币支持，则众筹成功。<br\\>"
			+ "5.  <font color='red'>爽约举报：众筹成功后，如果发起者无故爽约被中标者爽约举报并经官方核实，则发起者获得的电影票及赏金将全部归属于中标者，同时，官方还将对发起者进行封号等相关处理！</font>";
	/**
	 * Each loader replaces this with a new dialog; the handler dismisses whichever one is current
	 * when a result or failure arrives.
	 */
	private ProgressDialog pDialog = null;
	/**
	 * Outputs of the two crop screens. Empty means not chosen, and doSubmitEvent only checks
	 * filePath.
	 */
	private String filePath = "", filePath2 = "";
	/** 默认众筹标题 */
	private String[] titleArrays = { "周末不看电影就不叫周末", "我和你的距离就差一场电影", "你确定你真的只想和我看电影？", "周末，有没有约起看电影嘞？",
			"同学让我来上面看看我的魅力，兄弟姐妹们多多支持哈！", "同学，不要总这么静静的看着我，看上了就支持约起撒！", "快给我支持吧!!!  只要你主动，我们就有故事 ", "我有孤独和烈酒，谁投我票跟谁走！", "找个邻校的，周末一起看电影、吃饭！！！",
			"是不是很无聊，无聊就给我支持，我们聊聊", "室友说如果我能众筹成功，她们裸奔…..见证奇迹！", "很多朋友叫我上传艺术照。这一刻，我偏不！", "能一天不喝水吗？不能！所以不能失去你们的支持，谢谢！", "我不是黄蓉，不是王蓉，更不是芙蓉，我就是我！",
			"真正懂得欣赏女同学的男同学并不多，但有你就够了！", "请大家支持我！我众筹成功请大家小面加鸡蛋！哈哈", "我觉得我很平凡，也很普通，但我是一个人见人爱的好女孩", "不论你是支持我，还是抨击我，对于我来说，都是激励", "走自己的路，做自己想做的事情，对于舆论，我都以笑容回击",
			"人生有太多的第一次. 此刻,这是我第一次...众筹", "既然我们聚在一个平台上，那我们之间就是平等的，来吧！", "如果你们给我一个机会，我会给你们一个惊喜，绝不会让你们失望！", "也许我不是最好的，但是请大家相信，我绝对是最对的那个选择", "我知道大家都审美疲劳了，所以不浪费大家时间了！请支持我1金币！",
			"我知道大家都审美疲劳了，所以不浪费大家时间了！请支持我1金币！", "我的票数已经满天飞了，但想起来还有一个你躲在九宵云外，投吧！", "我的票数已经满天飞了，但想起来还有一个你躲在九宵云外，投吧！", "拜托，支持我1金币，我会把它当成500万大奖的彩票来对待的！",
			"你知道人这一辈子最痛苦的事是啥吗？该给我支持的时候没有投", "照片比本人难看，就算不能众筹成功，也证明了自己的勇气", "我像是咖啡豆，随时有粉身的准备，那个谁，请将我磨碎", "喜欢展现自己，没有经过专业培训的我表现的会更生活，更自然",
			"您知道什么叫做“礼尚往来，来而不往，非礼也吗？”", "支持有重赏，大家快来抢，嘻嘻~~", "地球人都知道！包号是你的绝招，哈哈！", "我能够理解失败，但是我拒绝平庸，投吧", "你的选取你作主，你的选取为我开路！", "扶贫济困呼吁义举和爱心，哈啊哈哈~~",
			"你帮，我帮，大家帮；你投，我投，大家投！", "我很怕羞，请别碰我！", "有钱的捧个钱场,有人的捧个人场,有气的捧个气场嘞~求支持!", "年轻没有什么不可以！更不能周末不看电影！" };
}
