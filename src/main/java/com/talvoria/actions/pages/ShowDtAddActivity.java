/*
 * Lets the user write a post with text, up to three photos and an order-post option, then
 * publishes it. Photos from the camera or gallery come back through onActivityResult as message 5,
 * fill the next free image slot, and their saved copies are appended to filePaths. Submitting
 * checks the text and photos, then creates the post on a worker thread. On message 44 the files
 * are uploaded one at a time, and each 71 triggers the next until message 81 ends the flow. The
 * single handler is shared by the popup helpers, the uploader and the worker threads, and all of
 * them report to it by message code.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.helpor.ShowHomeWdAddPhotosPopHelper;
import com.talvoria.helpor.ShowHomeWdEditDelPopHelper;
import com.talvoria.helpor.ShowPhotoFoldScalePopHelpor;
import com.talvoria.utils.LxQiniuUploadUtils;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.ShowPhotoSingleChoiceHelper;
import com.talvoria.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowDtAddActivity extends ShowModelActivity{

	/**
	 * Holds the title bar, which is the anchor view for every popup window shown here.
	 */
	private View basicView;
	private EditText contentEditText;
	/**
	 * Captured at submit time so the worker thread reads a fixed value.
	 */
	private String contentStr = "";
	
	
	/**
	 * Slot index equals the index of the matching entry in filePaths.
	 */
	private List<ImageView> imageViewList = null;
	/**
	 * Slot last tapped; the delete (-20) and zoom (-22) branches read it, and it stays -1 until a
	 * slot is tapped.
	 */
	private int choicePhotoPosition = -1;
	private ShowHomeWdEditDelPopHelper delPopHelper = null;
	private ShowHomeWdAddPhotosPopHelper addPopHelper = null;
	private ShowPhotoSingleChoiceHelper photosChoiceHelpor = null;
	private ShowPhotoFoldScalePopHelpor scalePopHelpor = null;
	
	private ProgressDialog pDialog = null;
	// 获取保存图片的路径
	private List<String> filePaths = new ArrayList<String>();
	/**
	 * Remote paths in upload order; its size is also the index of the next file to upload.
	 */
	private List<String> upLoadPaths = new ArrayList<String>();
	private LxQiniuUploadUtils uploadUtils;
	/**
	 * Set from arg1 of message 44; 1 selects the coin success text and is then reset to 0.
	 */
	private int isFristSendDtTag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_dt_add_view);
		initView();
		addEvent();
	}
	
	/**
	 * Mirrors the preference "FLAG_IS_FRISTIN_ADD_DT", which reads true when the key is absent.
	 */
	private boolean isFristInTag = true;
	private View bsr_dt_add_notice,bsr_dt_add_float_tip;
	private RadioGroup radioGroup;
	
	
	private void initView(){
		doSetTitleBar(true, "发布动态", true);
		doSetTitleBarSettingImage(-1, "发布");

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		bsr_dt_add_notice = findViewById(R.id.bsr_dt_add_notice);
		bsr_dt_add_float_tip = findViewById(R.id.bsr_dt_add_float_tip);
		// On a first visit the tip shows and the notice is INVISIBLE, keeping its space; otherwise
		// both are GONE.
		isFristInTag = shared.getBoolean("FLAG_IS_FRISTIN_ADD_DT", true);
		if(isFristInTag){
			bsr_dt_add_float_tip.setVisibility(View.VISIBLE);
			bsr_dt_add_notice.setVisibility(View.INVISIBLE);
		}else{
			bsr_dt_add_float_tip.setVisibility(View.GONE);
			bsr_dt_add_notice.setVisibility(View.GONE);
		}
		
		contentEditText = (EditText) findViewById(R.id.bsr_dt_add_content);

		// Insertion order must match the id-to-index switch in itemClickListener.
		imageViewList = new ArrayList<ImageView>();
		imageViewList.add(getImageView(R.id.imageView1));
		imageViewList.add(getImageView(R.id.imageView2));
		imageViewList.add(getImageView(R.id.imageView3));
		
		// Read once here; a missing key gives an empty string.
		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");
		basicView = findViewById(R.id.show_title_bar);
		
		// Stays "0" until the radio group reports a change.
		isOrderPost = "0";
	}
	private void addEvent(){
		// Each helper gets the same handler, so their results arrive as messages below.
		delPopHelper = new ShowHomeWdEditDelPopHelper(context, handler);
		addPopHelper = new ShowHomeWdAddPhotosPopHelper(context, handler);
		photosChoiceHelpor = new ShowPhotoSingleChoiceHelper(context);
		uploadUtils = new LxQiniuUploadUtils(handler);
		scalePopHelpor = new ShowPhotoFoldScalePopHelpor();
		
		bsr_dt_add_float_tip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFristInTag = false;
				bsr_dt_add_float_tip.setVisibility(View.GONE);
				bsr_dt_add_notice.setVisibility(View.INVISIBLE);
				// Persisting false means later visits start with both views hidden.
				shared.edit().putBoolean("FLAG_IS_FRISTIN_ADD_DT", false).commit();
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than radio1 resets the flag to "0"; choosing radio1 also uses up
				// the first-visit tip.
				if(checkedId == R.id.radio1){
					isOrderPost = "1";
					bsr_dt_add_notice.setVisibility(View.VISIBLE);
					if(isFristInTag){
						bsr_dt_add_float_tip.setVisibility(View.GONE);
						shared.edit().putBoolean("FLAG_IS_FRISTIN_ADD_DT", false).commit();
						isFristInTag = false;
					}
				}else{
					isOrderPost = "0";
					bsr_dt_add_notice.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public void goSetting(View view) {
		// Disabled against repeat taps; doSubmitEvent turns it back on on every path.
		view.setEnabled(false);
		doSubmitEvent(view);
	}
	
	public void doClickEvent(View view){
		// Keeping filePaths below three ensures message 5 always indexes an existing slot.
		if(filePaths.size() >= 3){
			ShowFlagHelper.doShortToast(context, "目前动态仅支持三张图片，如果需要更换图片可点击图片删除后在选择新图片");
		}else{
			view.setEnabled(false);
			addPopHelper.doShowPopWindow(basicView);
			hideSoftInputView();
			view.setEnabled(true);
		}
	}
	
	private void doSubmitEvent(View view){
		hideSoftInputView();
		contentStr = contentEditText.getText().toString();
		if (StringUtils.empty(contentStr)) {
			ShowFlagHelper.doShortToast(context, "请填写你的发布动态的描述");
			view.setEnabled(true);
			return;
		}
		
		// At least one photo is required before anything is sent.
		if(filePaths.size() == 0){
			ShowFlagHelper.doShortToast(context, "请选择你的相关动态图片");
			view.setEnabled(true);
			return;
		}
		
		// 显示等待提示框
		pDialog = ProgressDialog.show(context, "", "数据正在提交中...");
		view.setEnabled(true);
		
		new Thread(){
			@Override
			public void run() {
				// The photo count goes as a string, and the trailing 44 matches the handler branch
				// that reads the new post ID.
				ShowDataDtApplyHelpor.getInstalls().doreleasePost(handler, account, lat, lng, contentStr, filePaths.size()+"", isOrderPost, appVersion, 44);
			}
		}.start();
	}
	
	// 初始话图片列表框
	private ImageView getImageView(int imageViewId){
		ImageView imageView = (ImageView) findViewById(imageViewId);
		// Slots start hidden and are revealed as photos are added.
		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(itemClickListener);
		return imageView;
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unknown ids fall back to slot 0.
			switch (v.getId()) {
			case R.id.imageView1:
				choicePhotoPosition = 0;
				break;
			case R.id.imageView2:
				choicePhotoPosition = 1;
				break;
			case R.id.imageView3:
				choicePhotoPosition = 2;
				break;
			default:
				choicePhotoPosition = 0;
				break;
			}
			// The popup answers through the handler it was built with, and those branches use
			// choicePhotoPosition.
			delPopHelper.doShowPopWindowNoSetHeader(basicView);
		}
	};

	/**
	 * Created with no Looper argument, so it processes messages on the thread that built the
	 * activity, and worker threads reach the UI only through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				pDialog.dismiss();
				doColsedDialog(context, "" + msg.obj.toString(), null);
			} else if (msg.what == -200) {
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == -10) {// 启动相机拍照
				photosChoiceHelpor.doChoicePhotosByCamera(10);
			} else if (msg.what == -11) {// 启动本地相册选择
				photosChoiceHelpor.doChoicePhotosByFolds(12);
			}else if(msg.what == 5){
				// Before the add, filePaths.size() is the next free slot; with two photos, slot 2
				// gets the bitmap and the saved copy's path becomes the third entry.
				Bitmap bitmap = ShowFlagHelper.getLoacalBitmap(msg.obj.toString());
				imageViewList.get(filePaths.size()).setImageBitmap(bitmap);
				imageViewList.get(filePaths.size()).setVisibility(View.VISIBLE);
				filePaths.add(photosChoiceHelpor.doSavaPathImagView(bitmap));
			}else if(msg.what == -20){
				ShowFlagHelper.doShortToast(context, "删除图片成功!");
				// Removal shifts later paths down, so all slots are redrawn; deleting slot 0 of
				// three moves paths 1 and 2 into slots 0 and 1 and hides slot 2.
				filePaths.remove(choicePhotoPosition);
				doShowImageViewChange();
			}else if(msg.what == -21){
				
			}else if(msg.what == -22){//显示图片放大效果图片
				scalePopHelpor.doShowPopWindowLocalFile(context, basicView, filePaths, choicePhotoPosition);
			}else if(msg.what == -44){
				pDialog.dismiss();
				//不能发布动态
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), null);
			}else if(msg.what == 44){
				// Kept for the upload token request and for deleting the post if an upload fails.
				postID = msg.obj.toString();
				//得到动态的ID，然后上传图片资源
				isFristSendDtTag = msg.arg1;
				// With no photos the upload chain is skipped and the flow goes straight to
				// completion.
				if(filePaths.size() == 0){
					handler.sendEmptyMessage(81);
				}else{
					doLoadFileEvent(filePaths.get(0));
				}
				
			}else if(msg.what == 70){//七牛云上传图片失败
				
			}else if(msg.what == 71){
				//七牛云返回的是上传图片的全路径：线上路径+名字
				upLoadPaths.add(msg.obj.toString());
				// With three files, the first 71 gives size 1 and uploads filePaths.get(1); after
				// the third, sizes match and 81 follows.
				if(upLoadPaths.size() == filePaths.size()){//图片全部上传完成
					handler.sendEmptyMessage(81);
				}else{
					doLoadFileEvent(filePaths.get(upLoadPaths.size()));
				}
			}else if(msg.what == 81){
				//上传成功，然后，初始化弹出框为无选择设置
				pDialog.dismiss();
				
				// Resets the three stored post filter choices to empty.
				SharedPreferences.Editor editor = shared.edit();
				editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATESCHOOL, "");
				editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_SEX, "");
				editor.putString(ShowFlagHelper.FLAG_DT_CHOICE_FILTRATE, "");
				editor.commit();
				
				//然后提示发布成功
				if(isFristSendDtTag == 1){
					ShowFlagHelper.doColsedDialog(context, "提示", "发布动态成功，已获得1金币！", handler);
					isFristSendDtTag = 0;
				}else{
					ShowFlagHelper.doColsedDialog(context, "提示", "发布动态成功！", handler);
				}
			}else if(msg.what == -81){
				// Removes the already-created post; its result returns as message 82.
				doDeleteDtEvent();
			}else if(msg.what == -82){
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "发布动态失败！在图片上传过程出现异常！");
			}else if(msg.what == 82){//清除当前动态
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "发布动态失败！在图片上传过程出现异常！");
			}
		}
	};
	
	private void doLoadFileEvent(final String filePath) {
		try {
			// An empty path or a missing file sends no message, so the upload chain stops here.
			if (StringUtils.notEmpty(filePath)) {
				final File imageFile = new File(filePath);
				if (imageFile != null && imageFile.exists()) {
					new Thread() {
						@Override
						public void run() {
							// The reply has the form "token;;name"; "abc;;xyz" uploads under
							// "xyz.jpg" with token "abc".
							String tokenStr2Name = ShowDataDtApplyHelpor.getInstalls().getUpLoadToken(handler,account,"-1",postID,"U1002",appVersion);
							if (StringUtils.notEmpty(tokenStr2Name)) {
								String[] arrays = tokenStr2Name.split(";;");
								String fileName = arrays[1] + ".jpg";
								uploadUtils.uploadPic(fileName, arrays[0], filePath);
							}
						}
					}.start();
				} 
			} 
		} catch (Exception e) {
			// Catches only failures while preparing the thread; exceptions inside run() are not
			// routed here.
			handler.sendEmptyMessage(-81);
		}
	}
	
	//发布动态失败，需要清除动态接口
	public void doDeleteDtEvent(){
		new Thread(){
			public void run() {
				ShowDataDtApplyHelpor.getInstalls().dodeletePost(handler, account, postID, appVersion, 82);
				
			};
		}.start();
	}
	
	private String account;
	private String lat;
	private String lng;
	private String isOrderPost;
	//发布成功的动态ID
	private String postID = "";
	
	
	@Override
	protected void onActivityResult(int reqCode, int respCode, Intent data) {
		super.onActivityResult(reqCode, respCode, data);
		// Cancelled or failed picks are ignored; request codes 10 and 12 match those sent on -10
		// and -11.
		if(respCode == RESULT_OK){
			if (reqCode == 10) {// 拍照
				try{
					// The camera result is read from the URI the helper prepared, not from the
					// returned intent.
					Uri imageUri = photosChoiceHelpor.getImageUri();
					if(imageUri != null){
						Message msg = new Message();
						msg.what = 5;
						msg.obj = imageUri.getPath();
						handler.sendMessage(msg);
					}
				}catch(Exception e){}
			} else if (reqCode == 12) {// 本地文件上传
				Uri uri = null;
				try {
					// The gallery result comes from the intent; a null intent throws, and the
					// catch shows the same toast.
					uri = data.getData();
					if (uri != null) {
						String choicefilePath = photosChoiceHelpor.getPath(context, uri);
						Message msg = new Message();
						msg.what = 5;
						msg.obj = choicefilePath;
						handler.sendMessage(msg);
					} else {
						ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
					}
				} catch (Exception e) {
					ShowFlagHelper.doShortToast(context, "未能够正确获取其剪切的图片，上传失败！");
				}
			}
		}
	}

	
	@Override
	public void goReturn(View view) {
		// The back button and the title-bar return both report RESULT_OK, whether or not a post
		// was published.
		setResult(RESULT_OK);
		finish();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Deletes the saved copies listed in filePaths; a failed delete is ignored.
			if(filePaths != null && filePaths.size() > 0){
				for(String filePath:filePaths){
					 File image = new  File(filePath);
				     image.delete();
				}
			}
		}catch(Exception e){
			
		}
		
	}
	
	
	private void doShowImageViewChange(){
		// Rebuilds all three slots from filePaths, hiding those beyond its size.
		for(int i=0;i<3;i++){
			if(filePaths.size() > i){
				imageViewList.get(i).setImageBitmap(ShowFlagHelper.getLoacalBitmap(filePaths.get(i)));
				imageViewList.get(i).setVisibility(View.VISIBLE);
			}else{
				imageViewList.get(i).setVisibility(View.GONE);
			}
		}
	}
}
