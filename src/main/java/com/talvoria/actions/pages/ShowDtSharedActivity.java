/*
 * Shares a circle activity to the user's feed. It shows the activity's title, text and image from
 * the intent entry, and the screen closes if no entry was passed. When the title-bar publish
 * button is pressed, it posts the trimmed message together with the stored account, latitude and
 * longitude on a background thread. The handler receives code 1 on success, which shows a toast,
 * sets RESULT_OK and closes the screen. It receives code -1 on failure, which shows the text in
 * msg.obj in a dialog.
 */
package com.talvoria.actions.pages;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.entry.ShowZcShareInforEntry;
import com.talvoria.utils.ShowDataDtApplyHelpor;
import com.talvoria.utils.ShowFlagHelper;
import com.talvoria.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 班树人--动态--分享到动态
 * 
 */
public class ShowDtSharedActivity extends ShowModelActivity {

	private ProgressDialog pDialog = null;

	private String account;// 用户的账号
	/**
	 * lat and lng are read from shared preferences, and are empty strings when none are stored.
	 */
	private String lat;// 分享的纬度
	private String lng;// 分享的经度
	private String contentStr;// 分享留言内容
	/**
	 * Copied from the entry; it is the only item identifying what is being shared.
	 */
	private String activityID;// 分享的圈子活动的ID

	private EditText contentEditText;
	private TextView linkTextView;
	private ImageView linkImageView;
	private TextView titleTextView;
	private ImageLoader imageLoader;

	private ShowZcShareInforEntry entry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_dt_share_view);

		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "分享到动态", true);
		doSetTitleBarSettingImage(-1, "发布");

		account = shared.getString(ShowFlagHelper.FLAG_USER_ACCOUNT, "");
		lat = shared.getString(ShowFlagHelper.FLAG_LOCAL_LAT, "");
		lng = shared.getString(ShowFlagHelper.FLAG_LOCAL_LNG, "");

		entry = (ShowZcShareInforEntry) getIntent().getSerializableExtra("FLAG_SHARE_DATA_ENTRY");

		contentEditText = (EditText) findViewById(R.id.editText);
		linkTextView = (TextView) findViewById(R.id.dt_list_item_link_introduce);
		linkImageView = (ImageView) findViewById(R.id.dt_list_item_link_img);
		titleTextView = (TextView) findViewById(R.id.dt_list_item_link_title);

		imageLoader = ImageLoader.getInstance();
		// A missing entry leaves nothing to share, so the screen closes.
		if (entry != null) {
			activityID = entry.getActivityid();
			titleTextView.setText(entry.getTitle());
			linkTextView.setText(entry.getContent());
			String imageUrl = entry.getImageUrl();
			linkImageView.setTag(imageUrl);
			// No display options are passed, so the image loader's configured defaults apply,
			// unlike the avatar loading that uses head options.
			imageLoader.displayImage(imageUrl, linkImageView);
		} else {
			finish();
		}

	}

	private void addEvent() {
		View linkView = findViewById(R.id.dt_list_item_link_view);
		linkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Empty or whitespace-only text is rejected with a toast. Otherwise a progress dialog opens
	 * and the button is re-enabled.
	 */
	@Override
	public void goSetting(View view) {
		hideSoftInputView();
		view.setEnabled(false);
		contentStr = contentEditText.getText().toString().trim();
		if (StringUtils.empty(contentStr)) {
			ShowFlagHelper.doShortToast(context, "请输入您分享该动态的描述");
			view.setEnabled(true);
			return;
		}
		pDialog = ProgressDialog.show(context, "", "正在分享中...");
		view.setEnabled(true);
		// The trailing 1 is the code the handler below treats as success.
		new Thread() {
			public void run() {
				ShowDataDtApplyHelpor.getInstalls().doshareActivityToPost(handler, account, lat, lng, contentStr, activityID,
						appVersion, 1);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Failure text from msg.obj is shown in a dialog rather than a toast, and the screen
			// stays open so the user can retry.
			if (msg.what == -1) {
				pDialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString(), null);
			} else if (msg.what == 1) {// 分享动态的反馈消息
				pDialog.dismiss();
				ShowFlagHelper.doShortToast(context, "分享成功");
				setResult(RESULT_OK);
				finish();
			}
		}
	};

}
