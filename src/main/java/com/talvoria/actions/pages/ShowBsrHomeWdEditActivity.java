/*
 * Edits the signed-in user's profile. On start, a background thread fetches the stored profile and
 * the live-platform list, and the form is filled from them. The user then picks age, height, city,
 * area, platform, star sign, movie, music and tags from dialogs before all values are posted back.
 * Every thread, picker, pop-up and the uploader reports through the single handler, whose message
 * codes drive the UI; the picked codes and names live in the String fields until submit. Up to
 * four photos are shown, and new ones pass through camera or gallery, cropping and a token-based
 * upload. A successful save caches the nickname and first avatar in shared preferences and returns
 * RESULT_OK.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.swvl.widget.ClearEditText;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowCityEntry;
import com.talvoria.entry.ShowNearPersonEntry;
import com.talvoria.entry.ShowOnePersonInforEntry;
import com.talvoria.helpor.ShowHomeWdAddPhotosPopHelper;
import com.talvoria.helpor.ShowHomeWdEditDelPopHelper;
import com.talvoria.helpor.ShowPhotoFoldScalePopHelpor;
import com.talvoria.seatview.FlowLayout;
import com.talvoria.utils.ImageLoadOptions;
import com.talvoria.utils.LxQiniuUploadUtils;
import com.talvoria.utils.ShowDataApplyHelpor;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowGetLocalPointHelpor;
import com.talvoria.utils.ShowLoginRongYunHelpor;
import com.talvoria.utils.ShowPhotosChoiceHelper;
import com.talvoria.utils.ShowSpinnerHelpor;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowBsrHomeWdEditActivity extends ShowModelActivity {
	
	
	/**
	 * Switched forward while the profile loads, and back once code 61 has filled the form.
	 */
	private ViewSwitcher viewSwitcher;
	
	private ClearEditText wd_edit_name; // 昵称
	
	private TextView wd_edit_age ;   //年龄
	private TextView wd_edit_height ; //高度段
	
	private TextView wd_edit_city ; // 常驻城市
	private TextView wd_edit_collage ; // 常驻区域
	private RadioGroup wd_edit_sex ; //性别
	private RadioButton wd_edit_sex_nv ; //女
	private RadioButton wd_edit_sex_na ; //男
	
	private TextView wd_edit_offenSite;  // 常驻直播平台
	private EditText wd_edit_offenSite_address; // 常驻直播地址
	private TextView wd_edit_offenSite_address_link; // 图文教程
	
	private TextView btn_submit_1 ;  // 确定按钮
	private View basicView ;
	
	private View bsr_wd_edit_pz ;
	
	/**
	 * Holds the four photo slots in the order imageView1 to imageView4, so a list index equals
	 * choicePhotoPosition.
	 */
	private List<ImageView> imageViewList = null ;
	private ImageLoader imageLoader = null ;
	
	/**
	 * Slot index 0 to 3 set by the last photo tap. The delete, set-header and enlarge branches of
	 * the handler all read it as an index into avatars.
	 */
	private int choicePhotoPosition = 0 ;
	private ShowHomeWdEditDelPopHelper delPopHelper = null ;
	private ShowHomeWdAddPhotosPopHelper addPopHelper = null ;
	private ShowPhotosChoiceHelper photosChoiceHelpor = null ;
	/**
	 * The user's photo entries as fetched with the profile. Index 0 is treated as the header
	 * photo, which code -40 keeps true by moving the chosen entry to the front.
	 */
	private List<ShowNearPersonEntry> avatars = null ;
	private ShowPhotoFoldScalePopHelpor scalePopHelpor =null;
	
	private LxQiniuUploadUtils uploadUtils = null ;
	private String fileName ;  // 在七牛云上的新名字
	/**
	 * Local path of the cropped image, set in onActivityResult for request 11 and read by
	 * doLoadFileEvent.
	 */
	private String filePath ;
	
	private ShowSpinnerHelpor helpor = null ; // 助手
	
	private String lat ; // 纬度
	private String lng ; // 经度
	
	/**
	 * Option lists for the pick dialogs. The handler maps the returned index msg.arg1 back into
	 * the same list to get the code, so a list must not change between showing its dialog and the
	 * reply.
	 */
	private List<ShowCityEntry> heightList = null ;
	private List<ShowCityEntry> cityList = null ;
	private List<ShowCityEntry> areaList = null ;
	private List<ShowCityEntry> offensitList = null ;
	private List<ShowCityEntry> ageList = null ;

	/**
	 * Profile as last fetched. It stays null until a fetch succeeds, and the tutorial-link click
	 * checks it for null.
	 */
	private ShowOnePersonInforEntry entry = null  ;
	
	/**
	 * Form state sent on submit. The *_id fields and areaID hold codes, the matching names hold
	 * display text, and the pick handlers update each pair together.
	 */
	private String age_str ;
	private String height_str ;
	private String city_id ;
	private String city_name ;
	private String nickname ;
	private String school_id ;
	private String school_name ;
	private String sex_str ;
	private String areaID ;
	private String area ;
	private String account ;
	private String offenSite ;
	private String offenSiteAddress ;
	
	/**
	 * 预加载的内容
	 */
	private FlowLayout flowLayout ;
	private TextView wd_edit_start ; // 星座
	private TextView wd_edit_music ; // 音乐
	private TextView wd_edit_movie ; // 电影
	private View imageViewadd ; //选择标签
	
	/**
	 * Star sign, movie and music picks plus the comma-separated tag string, all sent as they are
	 * on submit.
	 */
	private String startStr , movieStr , musicStr , tagStr; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_home_wd_edit);
		
		// initView must run first, because addEvent registers listeners on the views it finds.
		this.initView();
		
		this.addEvent();
	}
	
	private void initView() {
		
		this.doSetTitleBar(true, "编辑资料", false);
		
		viewSwitcher = (ViewSwitcher) this.findViewById(R.id.viewSwitcher);
		wd_edit_name = (ClearEditText) this.findViewById(R.id.wd_edit_name);
		wd_edit_age = (TextView) this.findViewById(R.id.wd_edit_age);
		wd_edit_height = (TextView) this.findViewById(R.id.wd_edit_height);
		wd_edit_city = (TextView) this.findViewById(R.id.wd_edit_city);
		wd_edit_collage = (TextView) this.findViewById(R.id.wd_edit_collage);
		wd_edit_sex = (RadioGroup) this.findViewById(R.id.wd_edit_sex);
		wd_edit_sex_nv = (RadioButton) this.findViewById(R.id.wd_edit_sex_nv);
		wd_edit_sex_na = (RadioButton) this.findViewById(R.id.wd_edit_sex_na);
		wd_edit_offenSite = (TextView) this.findViewById(R.id.wd_edit_offenSite);
		wd_edit_offenSite.setOnClickListener(listener);
		wd_edit_offenSite_address = (EditText) this.findViewById(R.id.wd_edit_offenSite_address);
		wd_edit_offenSite_address_link = (TextView) this.findViewById(R.id.wd_edit_offenSite_address_link);
		// Underlines the tutorial link text by setting the paint flag directly.
		wd_edit_offenSite_address_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		wd_edit_offenSite_address_link.setOnClickListener(listener);
		
		btn_submit_1 = (TextView) this.findViewById(R.id.btn_sure);
		// The title bar view anchors every pop-up window shown from this screen.
		basicView = this.findViewById(R.id.show_title_layout);
		
		bsr_wd_edit_pz = this.findViewById(R.id.bsr_wd_edit_pz);
		bsr_wd_edit_pz.setOnClickListener(listener);
		
		// 初始化图片控制项
		imageViewList = new ArrayList<ImageView>();
		// This order fixes the slot-to-index mapping that itemClickListener and doShowImageView
		// rely on.
		imageViewList.add(this.getImageView(R.id.imageView1));
		imageViewList.add(this.getImageView(R.id.imageView2));
		imageViewList.add(this.getImageView(R.id.imageView3));
		imageViewList.add(this.getImageView(R.id.imageView4));
		
		imageLoader = ImageLoader.getInstance();
		// Both pop-ups get the shared handler, so their choices come back as message codes.
		delPopHelper = new ShowHomeWdEditDelPopHelper(context, handler) ;
		addPopHelper = new ShowHomeWdAddPhotosPopHelper(context, handler);
		photosChoiceHelpor = new ShowPhotosChoiceHelper(context);
		uploadUtils = new LxQiniuUploadUtils(handler);
		// Account id sent with every server request; it is an empty string if none is stored.
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		
		scalePopHelpor = new ShowPhotoFoldScalePopHelpor();
		
		// 预加载的内容控件初始化
		flowLayout = (FlowLayout) this.findViewById(R.id.flowlayout);
		wd_edit_start = (TextView) this.findViewById(R.id.wd_edit_start);
		wd_edit_movie=  (TextView) this.findViewById(R.id.wd_edit_movie);
		wd_edit_music = (TextView) this.findViewById(R.id.wd_edit_music);
		imageViewadd = this.findViewById(R.id.imageViewadd);
		
		
		// 获取经纬度地址信息
		new ShowGetLocalPointHelpor(context).doLocalPointStart();
	}
	
	private void addEvent(){
		
		wd_edit_start.setOnClickListener(listener);
		wd_edit_movie.setOnClickListener(listener);
		wd_edit_music.setOnClickListener(listener);
		imageViewadd.setOnClickListener(listener);
		
		wd_edit_age.setOnClickListener(listener);
		wd_edit_height.setOnClickListener(listener);
		wd_edit_city.setOnClickListener(listener);
		wd_edit_collage.setOnClickListener(listener);
		btn_submit_1.setOnClickListener(listener);
		
		// The sex group is display-only; doSetContent also disables both of its buttons.
		wd_edit_sex.setEnabled(false);
		
		// The fetch starts before helpor and the lists exist. Its reply code 61 is handled on the
		// main thread only after addEvent returns, so they exist by then.
		this.doLoadDataEvent();
		
		helpor = new ShowSpinnerHelpor();
		ageList = helpor.getAgeList();
		heightList = helpor.getArray2List(context, R.array.heightArrays);
	}
	
	/**
	 * Shows the loading view and fetches the profile off the main thread. If the profile comes
	 * back null, no 61 is sent, so the form stays unfilled and the loading view stays.
	 */
	private void doLoadDataEvent(){
		
		viewSwitcher.showNext();
		new Thread(){
			@Override
			public void run() {
				
				entry = ShowDataApplyHelpor.getInstalls().doGetPersonBasicInfor(handler, account, appVersion);
				
				if(entry != null){
					offensitList = ShowDataApplyHelpor.getInstalls().dogetLivePlatformList(handler, account, appVersion);
					handler.sendEmptyMessage(61) ;
				}
			}
			
		}.start();
	}
	
	/**
	 * Copies the fetched profile into the form fields and the String state. It runs only from code
	 * 61 on the main thread, after entry was checked non-null.
	 */
	private void doSetContent(){
		
		city_id = entry.getCityCode() ;
		school_id = entry.getSchoolCode() ;
		sex_str = entry.getSex() ;
		nickname = entry.getNickname();
		age_str = entry.getBirthday();
		height_str = entry.getHeight();
		city_name = entry.getCity();
		school_name = entry.getSchool();
		
		// A nickname starting with "1" and containing "**" gets the suffix （修改昵称） appended as a
		// prompt to change it, and dosubmitEvent strips it again. For example, "138**1234" shows
		// as "138**1234（修改昵称）".
		if(StringUtils.notEmpty(nickname)&&nickname.startsWith("1")&&nickname.contains("**")){
			wd_edit_name.setText(nickname+"（修改昵称）");
		}else{
			wd_edit_name.setText(nickname);
		}
		wd_edit_age.setText(age_str+"年");   //年龄
		wd_edit_height.setText(height_str+"以上"); //高度段
		
		wd_edit_city.setText(city_name); // 常驻城市
		// Sex "1" checks the 男 button; any other value, including null, checks 女.
		if("1".equals(sex_str)){
			wd_edit_sex_nv.setChecked(false);//性别
			wd_edit_sex_na.setChecked(true);
		}else{
			wd_edit_sex_nv.setChecked(true);//性别
			wd_edit_sex_na.setChecked(false);
		}
		this.wd_edit_sex_nv.setEnabled(false);
		this.wd_edit_sex_na.setEnabled(false);
		
		area = entry.getArea(); //常驻区域名称
		areaID = entry.getAreaID();  //常驻区域ID
		wd_edit_collage.setText(area); // 常驻区域
		
		offenSite = entry.getOffenSite(); //常驻直播平台名称 
		wd_edit_offenSite.setText(offenSite);
		
		offenSiteAddress = entry.getOffenSiteURL(); //常驻直播地址
		this.wd_edit_offenSite_address.setText(offenSiteAddress);
		
		avatars = entry.getAvatars();  // 用户的图片列表
	
		//预加载的内容填充
		
		startStr = entry.getStarTag(); //星座
		movieStr = entry.getMovieTag(); //电影
		musicStr = entry.getMusicTag() ; //音乐
		
		wd_edit_start.setText(entry.getStarTag());
		wd_edit_music.setText(entry.getMusicTag());
		wd_edit_movie.setText(entry.getMovieTag());
		
		//  预加标签
		tagStr = entry.getTag(); //个人选择的标签
		// Clearing first keeps tags from doubling when the profile is reloaded after an upload.
		flowLayout.removeAllViews();
		if (StringUtils.notEmpty(tagStr)) {
			String [] arrays = tagStr.split(",") ;
			for (int i = 0; i < arrays.length; i++) {
				TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.show_other_person_favourate_items, null);
				flowLayout.addView(textView);
				textView.setText(arrays[i]);
				// Background colours cycle through the 11 entries of images; for example, the 12th
				// tag (i = 11) gets images[0].
				textView.setBackgroundColor(getResources().getColor(images[i%images.length]));
			}
		}
	
		this.doShowImageView();
	}
	
	/**
	 * Loads cities near the stored coordinates in the background; code 50 then shows the city
	 * picker.
	 */
	private void doLoadCityList(){
		this.lat = this.shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "0") ;
		this.lng = this.shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "0") ;
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		new Thread(){
			@Override
            public void run() {
                
				cityList = ShowDataApplyHelpor.getInstalls().doGetCurrrentCityList(handler, account, lat, lng, appVersion);
                
				if(cityList!=null){
                	
					// Drops the first two entries. Index 1 is removed before index 0 so the first
					// removal does not shift the second target; [A, B, C, D] becomes [C, D].
					cityList.remove(1);
					cityList.remove(0);
					
                	handler.sendEmptyMessage(50) ;
                }
            }
			
		}.start();
		
	}
	
	/**
	 * Fetches the areas for the current city_id; the click handler calls it only when city_id is
	 * non-empty.
	 */
	private void doLoadCityAreaList(){
		
		pDialog = ProgressDialog.show(context, "", "数据正在加载中...");
		
		new Thread(){
			@Override
            public void run() {
                
				areaList = ShowDataApplyHelpor.getInstalls().doGetAreasByCity(handler, account, city_id, appVersion);
				
				if(areaList!=null){
                	handler.sendEmptyMessage(52) ;
                }
            }
			
		}.start();
	}
	
	/**
     * 页面控件的点击监听事件
     */
	private OnClickListener listener = new OnClickListener(){
        @Override
		public void onClick(View v) {
        	// The view is disabled while this method runs and re-enabled at its end. That blocks a
        	// second tap only during the call; the dialogs and threads started here continue
        	// afterwards.
        	v.setEnabled(false);
        	switch (v.getId()) {

			case R.id.wd_edit_age: //年龄
				// Dialog replies arrive on the handler under the code given last: -52 age, -53
				// height, -58 platform, -45 star sign, -46 movie, -47 music.
				helpor.doShowAlertDialog(context, "选择年份", ageList, handler, -52);
				break;
			case R.id.wd_edit_height: //身高
				helpor.doShowAlertDialog(context, "选择身高段", heightList, handler, -53);
				break;
			case R.id.wd_edit_city: // 常驻城市
				doLoadCityList();
				break;	
				
			case R.id.wd_edit_collage: // 常驻区域
				// Area codes depend on the city, so a city must be chosen before an area.
				if(StringUtils.empty(city_id)){
					doColsedDialog(context, "请先选择所在的城市，再选择区域！", null);
				}else{
					doLoadCityAreaList();
				}
				
				break;
				
			case R.id.wd_edit_offenSite: // 常驻直播平台
				// offensitList is set only by the initial load, and only when that load returned a
				// profile.
				helpor.doShowAlertDialog(context, "选择直播平台", offensitList, handler, -58);
				break;

			case  R.id.bsr_wd_edit_pz:
				addPopHelper.doShowPopWindow(basicView);
				hideSoftInputView() ; // 隐藏软键盘
				break; // 添加头像
				
			case R.id.wd_edit_offenSite_address_link: // 图文教程
				// Uses the tutorial URL from the profile when it has one, and otherwise a built-in
				// image page.
				if(entry!=null&&StringUtils.notEmpty(entry.getHowGetURL())){
					
					Intent zcgzIntent = new Intent(context,ShowWebViewActivity.class);
					zcgzIntent.putExtra("FLAG_TITLE_NAME", "获得直播连接");
					zcgzIntent.putExtra("FLAG_URL_TAG", entry.getHowGetURL());
					startActivity(zcgzIntent);
				}else{
					Intent zcgzIntent = new Intent(context,ShowBsrHomeZcDetailGzActivity.class);
            		zcgzIntent.putExtra("FLAG_TITLE_NAME", "获得直播连接");
        			zcgzIntent.putExtra("FLAG_CONTENT_RESOURCE_ID", R.drawable.live_introduce);
            		startActivity(zcgzIntent);
				}
				break;
				
			case R.id.wd_edit_start:
				v.setEnabled(false);
				helpor.doShowAlertDialog(context, "选择您的星座",helpor.getother2List(context, R.array.start_array), handler, -45);
				v.setEnabled(true);
				break; // 星座
				
			case R.id.wd_edit_movie:
				v.setEnabled(false);
				helpor.doShowAlertDialog(context, "请选择喜欢的电影",helpor.getother2List(context, R.array.move_array), handler, -46);
				v.setEnabled(true);
				break;
				
			case R.id.wd_edit_music:
				v.setEnabled(false);
				helpor.doShowAlertDialog(context, "请选择喜欢的音乐",helpor.getother2List(context, R.array.music_array), handler, -47);
				v.setEnabled(true);
				break;	
				
			case R.id.imageViewadd:
				v.setEnabled(false);
				Intent labIntent = new Intent(context, ShowWdChoiceLabActivity.class);
				labIntent.putExtra("FLAG_CHOICE_TAG", tagStr);
				// Request code 20 is read back in onActivityResult, which rebuilds the tag layout
				// from the returned FLAG_CHOICE_TAG.
				startActivityForResult(labIntent, 20);
				v.setEnabled(true);
				break;
			case R.id.btn_sure:
				dosubmitEvent() ;
				break;
			default:
				break;
			}
        	v.setEnabled(true);
		}
    };
    
    /**
     * Validates the nickname, strips the display-only suffix, reads the two platform fields and
     * posts all form state from a background thread. The submit button stays disabled until code
     * -1 re-enables it or the screen closes on success.
     */
    private void dosubmitEvent(){
		
    	nickname = wd_edit_name.getText().toString().trim();
    	
    	if(StringUtils.empty(nickname)){
    		
    		ShowFlagHelper.doShortToast(context, "请输入您的昵称！");
    	}else{
    		
    		// Strips both the full suffix and the form without its closing bracket. Only nicknames
    		// matching the same prefix rule as doSetContent are touched.
    		if(nickname.startsWith("1")&&nickname.contains("**")){
    			if(nickname.contains("（修改昵称）")){
    				nickname = nickname.replace("（修改昵称）", "") ;
    			}else if(nickname.contains("（修改昵称")){
    				nickname = nickname.replace("（修改昵称", "") ;
    			}
    		}
    		
    		offenSite = wd_edit_offenSite.getText().toString() ;
    		offenSiteAddress = wd_edit_offenSite_address.getText().toString() ;
    		
    		btn_submit_1.setEnabled(false);
        	
        	pDialog = ProgressDialog.show(context, "", "数据正在提交中...");
        	new Thread(){
				@Override
                public void run() {
					// Sends the codes and names gathered by the pickers; age_str and height_str
					// are the codes of the chosen list entries, not the displayed text.
					ShowDataApplyHelpor.getInstalls().doAddPersonBasicInfor
					(handler, account, nickname, age_str, sex_str, 
							height_str, city_name, city_id, areaID, area, 
							school_name, school_id, tagStr, //标签
							movieStr, musicStr, startStr,  // 电影, 音乐 ,星座
							offenSite, offenSiteAddress, appVersion, 1);
				}
				
			}.start();
    	}	
    }
    
    /**
     * 图片控件监听事件
     */
    private OnClickListener itemClickListener = new OnClickListener(){
		// Maps the tapped slot to its index and opens the delete/options pop-up; the default
		// branch falls back to slot 0.
		@Override
		public void onClick(View v) {
    		switch (v.getId()) {
    		case R.id.imageView1:
    			choicePhotoPosition = 0 ;
    			break;
    		case R.id.imageView2:
    			choicePhotoPosition = 1 ;
    			break;
    		case R.id.imageView3:
    			choicePhotoPosition = 2 ;
    			break;
    		case R.id.imageView4:
    			choicePhotoPosition = 3 ;
    			break;
    		default:
    			choicePhotoPosition = 0 ;
    			break;
    		}
    		delPopHelper.doShowPopWindow(basicView);
    	}
    };
    
    
	/**
	 * Finds a photo slot and attaches the slot listener, so every slot reports through
	 * itemClickListener.
	 */
	private ImageView getImageView(int id){
		ImageView imageView = (ImageView) this.findViewById(id);
		imageView.setOnClickListener(this.itemClickListener);
		return imageView ;
	}
	
	/**
	 * Camera or crop output URI as returned by photosChoiceHelpor, read back in onActivityResult.
	 */
	private Uri imageUri ;
	
	/**
	 * 消息接收处理器
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Error path: re-enables submit and shows the message text from msg.obj.
			if(msg.what==-1){  // 异常提示框
            	btn_submit_1.setEnabled(true);
            	// pDialog holds the progress dialog shown most recently; the first load shows none.
            	if(pDialog!=null) pDialog.dismiss();
            	doColsedDialog(context, ""+msg.obj.toString(), null);
            }else if(msg.what==50){
            	
            	// Dismisses the dialog opened by doLoadCityList before showing the picker.
            	pDialog.dismiss();
    			helpor.doShowAlertDialog(context, "请选择城市", cityList, handler, -4);
            }else if(msg.what==52){
            	pDialog.dismiss();
    			helpor.doShowAlertDialog(context,"请选择所在的区域", areaList, handler, -5);
            }else if(msg.what==-4){  // 选择城市回调处理
            	
            	// Picking the city that is already set changes nothing. A different city resets
            	// the area, because areas depend on city_id.
            	String choiceCityid = cityList.get(msg.arg1).getCityCode() ;
                if(StringUtils.notEmpty(city_id) && city_id.equals(choiceCityid)){
    					// 不执行任何操作！
    			}else{
    				city_name = msg.obj.toString();
    				city_id = choiceCityid ;
    				wd_edit_city.setText(city_name);
                    school_name = "";
                    areaID = area = "";
                    wd_edit_collage.setText("请选择区域");
    		    }
            }else if(msg.what==-5){ // 选择区域回调的处理
            
            	area = msg.obj.toString() ;
            	// arg1 indexes areaList, which must still be the list the dialog showed.
            	areaID = areaList.get(msg.arg1).getCityCode() ;
            	
            	wd_edit_collage.setText(area);
            	
            }else if(msg.what==-45){
            	
            	startStr = msg.obj.toString();
            	wd_edit_start.setText(startStr);
            }else if(msg.what==-46){
            	
            	movieStr = msg.obj.toString();
            	wd_edit_movie.setText(movieStr);
            }else if(msg.what==-47){
            	
            	musicStr = msg.obj.toString();
            	wd_edit_music.setText(musicStr);
            }else if(msg.what==1){  // 设置成功
            	
            	// Save succeeded: caches the new nickname and the first avatar URL, which is the
            	// header photo after code -40 reorders the list.
            	pDialog.dismiss(); 
            	SharedPreferences.Editor editor = shared.edit() ;
    			editor.putString(ShowFlagHelper.FLAG_USER_NAME, nickname);
    			if(avatars.size()!=0){
    				editor.putString(ShowFlagHelper.FLAG_USER_AVATAR, avatars.get(0).getAvatar());
    			}
    			
    			editor.commit();
    			
    			// 刷新用户的信息
    			new ShowLoginRongYunHelpor(shared).doReflushUserInfor();
    			
    			// Finishing goes through code -103, so it runs after the preferences write and the
    			// user-info refresh.
    			handler.sendEmptyMessage(-103) ;
            	
            }else if(msg.what==-103){
            	
            	setResult(RESULT_OK) ;
            	finish();
            }else if(msg.what==-61){ // 成功提示框
            	
            	ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), handler);
            }else if(msg.what==-200){
            	finish() ;
            }else if(msg.what==61){
            	
            	doSetContent() ;
        		// Swaps back from the loading view only after the form is filled.
        		viewSwitcher.showPrevious();
        		
            }else if (msg.what == -52) {  // 年龄
				
            	// Stores the code of the picked entry while the field shows its label.
            	age_str = ageList.get(msg.arg1).getCityCode();
            	wd_edit_age.setText(msg.obj.toString());
            }else if (msg.what == -53) {   // 选择身高段
            	
            	height_str = heightList.get(msg.arg1).getCityCode();
            	wd_edit_height.setText(msg.obj.toString());
			}
            else if (msg.what == -54) {  //  选择城市
				
                city_name = msg.obj.toString();
                city_id = cityList.get(msg.arg1).getCityCode();
				wd_edit_city.setText(city_name);
			}else if (msg.what == -55) { // 选择区域回调的处理
                
            	area = msg.obj.toString() ;
            	areaID = areaList.get(msg.arg1).getCityCode() ;
            	
            	wd_edit_collage.setText(school_name);
            	
			}
            else if (msg.what == -58) { // 切换到常驻直播平台
                
            	offenSite = msg.obj.toString() ;
            	wd_edit_offenSite.setText(offenSite);
            	
			}else if(msg.what == -10) {
				
				// The camera path passes request 10, which onActivityResult sends on to cropping
				// under request 11; the gallery path passes 11 and 12.
				photosChoiceHelpor.doChoicePhotosByCamera(10); // 获得选择图片的方式是从照相机
			}else if(msg.what == -11) {
				
				photosChoiceHelpor.doChoicePhotosByFolds(11, 12); //  选择本地图库的图片
			}else if(msg.what == 5) {
				
				// Code 5 is posted after a crop result, so the upload starts from the main thread.
				doLoadFileEvent() ;
				
			}else if(msg.what == -20){
				
				try {
					// avatars.get throws when the slot index is out of range or the list is null;
					// the catch turns that into a toast.
					doControlPhotoEvent(true, avatars.get(choicePhotoPosition).getAvatarID()+"");
				} catch (Exception e) {
					ShowFlagHelper.doShortToast(context, "删除失败") ;
				}
				
			}else if(msg.what == -21){
				
				try {
					doControlPhotoEvent(false, avatars.get(choicePhotoPosition).getAvatarID()+"");
				} catch (Exception e) {
					ShowFlagHelper.doShortToast(context, "头像设置失败") ;
				}
				
			}else if(msg.what == -22){
				
				// Shows the photos enlarged, starting at the chosen slot.
				scalePopHelpor.doShowPopWindowNearPersonEntry(context, basicView, avatars, choicePhotoPosition);
				
			}else if(msg.what == -30){ // 删除图片的控制
				
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "删除图片成功!") ;
				// Removes the photo locally only after the server confirmed, so the slots match
				// without a refetch.
				avatars.remove(choicePhotoPosition);
				doShowImageView() ;
				
			}else if(msg.what == -40){ // 设置头像控制
				
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, " 设置头像成功!") ;
				// Moves the new header photo to index 0; for [A, B, C] and slot 2 the list becomes
				// [C, A, B].
				ShowNearPersonEntry entry = avatars.get(choicePhotoPosition);
				if(choicePhotoPosition!=0){
					avatars.remove(choicePhotoPosition);
					avatars.add(0, entry);
				}
				
				doShowImageView() ;
			}else if(msg.what == -31){
				pDialog.dismiss(); 
                doColsedDialog(context, "删除图片失败！"+msg.obj.toString(), null);
            }else if(msg.what == -41){ // 设置头像失败
            	pDialog.dismiss(); 
                doColsedDialog(context, "头像设置失败！"+msg.obj.toString(), null);
			}
            else if(msg.what == 71){  // 首次上传的图片
            	// With no list or zero, one or two photos, the first-upload call runs. With three
            	// or more, code 81 is sent directly with "0", which skips the bonus toast.
            	if(avatars==null||avatars.size()==0||avatars.size()==1||avatars.size()==2){
            		new Thread(){
        				@Override
                        public void run() {
        					//第一次上传图片
        					ShowDataDtApplyHelpor.getInstalls().dofirstUploadAvatar(handler, account, appVersion);
        				}
        			}.start();
            	}else{
            		Message message = new Message() ;
            		message.what = 81 ;
            		message.obj = "0" ;
            		handler.sendMessage(message) ;
            	}
            	
            }else if(msg.what == 81){
            	pDialog.dismiss(); 
            	// "1" means the first-upload bonus applied. Either way the profile is reloaded so
            	// the new photo appears.
            	if("1".equals(msg.obj.toString())){
            		ShowFlagHelper.doShortToast(context, "首次上传头像获赠1金币") ;
            	}
            	ShowFlagHelper.doShortToast(context, "图片上传成功！") ;
                doLoadDataEvent() ;
            }
		}
	};
	
	/**
	 * Fills up to four slots from avatars and hides the rest. An entry with no URL shows a default
	 * picture chosen by sex.
	 */
	private void doShowImageView(){
		
		if(avatars.size()>0){
			
			// Ends as min(size, 4): six photos give 4, two give 2.
			int maxCount = 4 ;
			if(avatars.size()<4){
				maxCount = avatars.size() ;
			}
			
			for (int i = 0; i < maxCount; i++) {
				imageViewList.get(i).setVisibility(View.VISIBLE);
				String avater = avatars.get(i).getAvatar();
				if(StringUtils.empty(avater)){
					
					if("1".equals(sex_str)){
						imageViewList.get(i).setImageResource(R.drawable.bsr_default_photos);
					}else{
						imageViewList.get(i).setImageResource(R.drawable.cne_n00);
					}
				}else{
					// The view tag keeps the URL that was loaded into it.
					imageViewList.get(i).setTag(avater);
					imageLoader.displayImage(avater, imageViewList.get(i), ImageLoadOptions.getHeadOptions());
				}
			}
			
			if(avatars.size()<4){
				// Hides slots from index 3 down to the first unused one; with two photos, slots 3
				// and 2 are hidden.
				for (int i = 3; i >= avatars.size() ; i--) {
					imageViewList.get(i).setVisibility(View.GONE);
				}
			}
			
			
		}else{
			
			// With no photos, only slot 0 gets the default picture; slot visibility is not changed
			// here.
			if("1".equals(sex_str)){

				imageViewList.get(0).setImageResource(R.drawable.bsr_default_photos);
			}else{
				imageViewList.get(0).setImageResource(R.drawable.cne_n00);
			}
		}
		
		// The add-photo button disappears once all four slots are used.
		if(avatars.size()>=4){
			bsr_wd_edit_pz.setVisibility(View.GONE);
		}else{
			bsr_wd_edit_pz.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 提交本地上传图片到及云上的处理
	 */
	private void doLoadFileEvent(){
		
		// Requests an upload token, then uploads the cropped file off the main thread. Nothing
		// happens when filePath is empty or the file is missing.
		try {
			
			if(StringUtils.notEmpty(filePath)){
				File imageFile = new File(filePath) ;
				if(imageFile!=null&&imageFile.exists()){
					pDialog = ProgressDialog.show(this, "", "图片上传中，请等待...");
					new Thread(){
						@Override
                        public void run() {
							String tokenStr = ShowDataApplyHelpor.getInstalls().getUpLoadToken(handler, account, "-1", "U1000", appVersion);
							if(StringUtils.notEmpty(tokenStr)){
								// The token reply has two parts separated by ";;": the first is
								// passed as the upload token, and the second plus ".jpg" becomes
								// the remote file name.
								String [] arrays = tokenStr.split(";;") ;
								fileName = arrays[1]+".jpg" ; 
								uploadUtils.uploadPic(fileName, arrays[0], filePath);
							}
						}
					}.start();
				}
			}
			
		} catch (Exception e) {

			ShowFlagHelper.doColsedDialog(context, "提示", "在图片上传过程出现异常，上传失败！请稍后再试！",null);
		}
	}
	
	/**
	 * 删除以及设置头像 
	 * @param isDelete 为true时删除图片，否则设为头像
	 */
	private void doControlPhotoEvent(final boolean isDelete, final String photoId){
		
		// On success the thread posts -30 after a delete or -40 after a header change; a false
		// result sends no code from this method.
		pDialog = ProgressDialog.show(this, "", "数据正在刷新中，请等待...");
		new Thread(){
			@Override
            public void run() {
				
				if(isDelete){
					boolean isdeleteOK = ShowDataApplyHelpor.getInstalls().doDeleteAvater(handler, account, photoId, appVersion);
					if(isdeleteOK){
						handler.sendEmptyMessage(-30) ;
					}
				}else{
					boolean isSetHeaderOk = ShowDataApplyHelpor.getInstalls().doSetHeaderAvater(handler, account, photoId, appVersion);
					if(isSetHeaderOk){
						handler.sendEmptyMessage(-40) ;
					}
				}
			}
			
		}.start();
	}
    
    
    @Override
	protected void onActivityResult(int reqCode, int respCode, Intent data) {
		super.onActivityResult(reqCode, respCode, data);
		
		// Only RESULT_OK results are handled: 10 is a camera shot sent to crop as 11, 12 is a
		// gallery pick sent to crop as 11, 11 is a finished crop uploaded via code 5, and 20
		// returns tags.
		if(respCode==RESULT_OK){
			
			if(reqCode==10){
				
				try {
					
					imageUri = photosChoiceHelpor.getImageUri() ;
					if(imageUri!=null)
						photosChoiceHelpor.startPhotoZoom(imageUri, 11);
				} catch (Exception e) {
	
				}
			}else if(reqCode==11){
				
				try {
					imageUri = photosChoiceHelpor.getImageUri() ;
					if(imageUri!=null){
						filePath = imageUri.getPath() ;
						photosChoiceHelpor.saveImgToGallery(filePath) ;
						handler.sendEmptyMessage(5); 
					}else{
						ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！") ;
					}
				} catch (Exception e) {
					
					ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！") ;
				}
			}else if(reqCode==12){
				
				try {
					
					Uri uri = data.getData() ;
					if(uri!=null){
						
						photosChoiceHelpor.startPhotoZoom(uri, 11);
					}else{
						ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！") ;
					}
					
				} catch (Exception e) {
					
					ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！") ;
				}
				
			}else if(reqCode == 20){
				
				// Clears the old tag views before drawing the returned set, using the same colour
				// cycling as doSetContent.
				if(StringUtils.notEmpty(tagStr)){
					flowLayout.removeAllViews();
				}
				tagStr = data.getStringExtra("FLAG_CHOICE_TAG");
				if (StringUtils.notEmpty(tagStr)) {
					String [] arrays = tagStr.split(",") ;
					for (int i = 0; i < arrays.length; i++) {
						TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.show_other_person_favourate_items, null);
						flowLayout.addView(textView);
						textView.setText(arrays[i]);
						textView.setBackgroundColor(getResources().getColor(images[i%images.length]));
					}
				}
			}
		}
	}
	
	/**
	 * Holds whichever progress dialog was shown last; the handler branches dismiss this one.
	 */
	private ProgressDialog pDialog = null;
    /**
     * Tag background colours, cycled by tag index modulo 11.
     */
    private int[] images = { R.color.tag1, R.color.tag2, R.color.tag3, 
    		R.color.tag4, R.color.tag5, R.color.tag6, 
    		R.color.tag7, R.color.tag8, R.color.tag9,
    		R.color.tag11, R.color.tag12};
    
    @Override
	public void goReturn(View view) {
		// Leaving always reports RESULT_OK, even without a save.
		setResult(RESULT_OK);
		finish();
	}
    
    /**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSkip = false ;
		// Back is consumed after finishing with RESULT_OK; other keys go to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(RESULT_OK);
			finish();
			isSkip = true ;
		}else{
			isSkip = super.onKeyDown(keyCode, event);
		}
		return isSkip ;
	}
   
}
